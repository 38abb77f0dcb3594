// Stand-in for Google Analytics v4's Tracker (see GoogleAnalytics): it writes each hit to the log.
package com.google.android.gms.analytics;

import android.util.Log;
import java.util.Map;

/**
 * Lacks the SDK's set and setScreenName.
 */
public class Tracker {
    private final int configResId;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void send(Map<String, String> hit) {
        Log.i("Tracker", configResId + " " + hit);
    }
}
