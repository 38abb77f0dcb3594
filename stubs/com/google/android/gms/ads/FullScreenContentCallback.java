// Stand-in for Google Mobile Ads' FullScreenContentCallback (play-services-ads is not served); as in the
// SDK, each event does nothing unless the app overrides it.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdClicked and onAdImpression events.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
