/*
 * Shows the privacy policy or the terms of use in a full-screen WebView, chosen by which intent
 * extra is present. onCreate builds both page URLs from the server address, query parameters from
 * ApiClient and the app title, then passes the chosen one to loadPageIfOnline. That method loads
 * the page when a network is connected. Otherwise it shows a non-cancelable dialog whose retry
 * button repeats the check and whose cancel button finishes the activity.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import id.ApiClient;
import dance.lessons.children.learning.R;

public class PrivacyAndTerms extends AppCompatActivity {

    /**
     * Builds the dialog without showing it. Retry loads the URL if the network is back, or else
     * builds and shows a fresh dialog, so the user loops until online or cancels. Returns null if
     * building throws.
     */
    private AlertDialog createNoConnectionDialog(final Context context, final String url, final WebView webview) {
        AlertDialog result = null;
        try {
            result = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    webview.loadUrl(url);
                                } else {
                                    buildNoConnectionDialog(PrivacyAndTerms.this, context, url, webview).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Casts the context to an Activity; every caller in this class
                                // passes PrivacyAndTerms.this.
                                Activity activity = (Activity) context;
                                activity.finish();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Static entry point that forwards to the given instance, so the retry listener rebuilds the
     * dialog through the same code.
     */
    static AlertDialog buildNoConnectionDialog(PrivacyAndTerms privacyAndTerms, final Context context, final String url, final WebView webview) {
        return privacyAndTerms.createNoConnectionDialog(context, url, webview);
    }

    /**
     * True only when an active network reports itself connected; if the lookup throws, it returns
     * true so the page load is still attempted.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    public void loadPageIfOnline(final WebView webview, final String url, final Context context) {
        try {
            Log.d("theur", url);
            if (isNetworkAvailable(context)) {
                webview.loadUrl(url);
            } else {
                buildNoConnectionDialog(PrivacyAndTerms.this, context, url, webview).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be removed before setContentView, because requestWindowFeature
        // throws once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_privacy_and_terms);


        WebView webview = (WebView) findViewById(R.id.privacyandtermsWebview);
        Intent intent = getIntent();
        webview.getSettings().setJavaScriptEnabled(true);

        String termsUrl = "", privacyUrl = "";
        try {
            ApiClient apiClient = new ApiClient(this, null, null);
            // The apptitle parameter is joined with "&", so getUrlParams must already open the
            // query string. The fallback below starts it with "?" itself.
            termsUrl = getString(R.string.server_url) + "wellness/terms.php" + apiClient.getUrlParams(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = getString(R.string.server_url) + "wellness/privacy.php" + apiClient.getUrlParams(this) + "&apptitle=" + getResources().getString(R.string.app_name2);
        } catch (Exception ex) {
            // Any exception while building either URL replaces both with these shorter ones, so
            // the two pages always share the same form.
            termsUrl = getString(R.string.server_url) + "wellness/terms.php" + "?apptitle=" + getResources().getString(R.string.app_name2);
            privacyUrl = getString(R.string.server_url) + "wellness/privacy.php" + "?apptitle=" + getResources().getString(R.string.app_name2);
            ex.printStackTrace();
        }

        // The two extras are checked independently; when both are present and the device is
        // online, the privacy page starts loading and the terms load then replaces it, so the
        // terms page is what stays shown.
        if (intent.getStringExtra("privacy") != null) {
            loadPageIfOnline(webview, privacyUrl, PrivacyAndTerms.this);
        }
        if (intent.getStringExtra("termsofuse") != null) {
            loadPageIfOnline(webview, termsUrl, PrivacyAndTerms.this);
        }
    }
}
