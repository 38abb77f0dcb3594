/*
 * Drives a WebView that shows an in-app page. The progress wheel goes away when a page finishes,
 * links to the app's own deep links restart MainActivity with the link as an extra, and every
 * other link loads in the page as usual.
 */
package id;

import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ixnonor.crafts.activity.MainActivity;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * The in-app page's web client: hides the wheel once a page has loaded, and hands the app's own
 * links (deeplink.example, deeplink://app) to the home screen, which opens them as it opens a
 * notification's link.
 */
public class UrlWebViewClient extends WebViewClient {
    /**
     * The activity that both builds the intent and starts it.
     */
    private final FragmentActivity activity;
    private final ProgressWheel progressWheel;

    public UrlWebViewClient(FragmentActivity context, FragmentActivity activity, String url, WebView webView,
                            ProgressWheel progressWheel, boolean offlineAllowed, ApiClient apiClient) {
        this.activity = activity;
        this.progressWheel = progressWheel;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String link = request.getUrl().toString();
        // Returning false lets the WebView load an ordinary link itself. This is a substring
        // check, so deeplink.example anywhere in a link, even inside a query, diverts it.
        if (!link.contains("deeplink.example") && !link.startsWith("deeplink://app")) return false;
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("link", link));
        return true;
    }
}
