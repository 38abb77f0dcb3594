/*
 * Lets the WebView load every ordinary URL itself and intercepts only URLs starting with
 * "deeplink:", which it turns into a store listing for appName.
 */
package appgroups;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of another app's home page (OtherAppsActivity): its content lives in that app, so
 * a link opens the app's store listing.
 */
public class AppWebViewClient extends WebViewClient {
    final Activity activity;
    final String appName;

    public AppWebViewClient(Context context, Activity activity, SharedPreferences prefs, String appName) {
        this.activity = activity;
        this.appName = appName;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false hands the URL back to the WebView to load normally.
        if (!url.startsWith("deeplink:")) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }
        return true;
    }
}
