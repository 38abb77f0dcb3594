// Stand-in for the Facebook SDK's AppEventsLogger (facebook-core is served, but it needs an app id and
// reaches Facebook's servers by itself): it writes each event to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }
}
