// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads is not served); the app reads none of it.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
