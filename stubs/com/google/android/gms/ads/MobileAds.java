// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served): initialising finds no ad network.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back before initialize returns, unlike the SDK's later callback.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }
}
