// Stand-in for Google Analytics v4 (play-services-analytics): the served 8.4.0 needs the
// play-services-basement of its own day, which the newer Play and Firebase libraries replace.
// It hands out trackers that write each hit to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * The resource is never read, only logged, but the SDK loads tracker settings from it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }
}
