/*
 * Intercepts navigation in the home pages' WebView. A deeplink-scheme link with at least two path
 * segments is routed by its first segment to MainActivity's category or article opener, and
 * anything else loads normally.
 */
package web;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnonor.crafts.activity.MainActivity;

/**
 * The client of the home pages (onboarding/newhome.html, babyled/index.html): their links
 * deeplink://app/category/NAME and deeplink://app/article/ID open in the app.
 */
public class HomeWebViewClient extends WebViewClient {
    final Activity activity;

    public HomeWebViewClient(Context context, Activity activity, SharedPreferences prefs) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!"deeplink".equals(uri.getScheme()) || uri.getPathSegments().size() < 2) return false;
        String kind = uri.getPathSegments().get(0);
        String value = uri.getPathSegments().get(1);
        // The activity must be a MainActivity, or the cast throws ClassCastException.
        if (kind.equals("category")) {
            ((MainActivity) activity).openCategory(value, value, false, true);
        } else if (kind.equals("article")) {
            ((MainActivity) activity).openArticle(value, false);
        }
        // Any deeplink link with two segments is consumed, and one of another kind then does
        // nothing.
        return true;
    }
}
