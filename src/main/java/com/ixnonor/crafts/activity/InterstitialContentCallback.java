/*
 * Captures the target of a category tap at construction and calls MainActivity.openVideoList with
 * it from both ad outcomes, so the user reaches the list whether the ad was closed or never shown.
 */
package com.ixnonor.crafts.activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Goes on to the category that was tapped once the interstitial is closed or can't be shown. */
public class InterstitialContentCallback extends FullScreenContentCallback {
    private final MainActivity activity;
    private final String category;
    private final String subCategory;
    private final boolean fromTag;
    private final boolean openSliding;

    public InterstitialContentCallback(MainActivity activity, String category, String subCategory, boolean fromTag, boolean openSliding) {
        this.activity = activity;
        this.category = category;
        this.subCategory = subCategory;
        this.fromTag = fromTag;
        this.openSliding = openSliding;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called once the user closes the ad, so the list opens only then and not while the ad
        // covers the screen.
        activity.openVideoList(category, subCategory, fromTag, openSliding);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        activity.openVideoList(category, subCategory, fromTag, openSliding);
    }
}
