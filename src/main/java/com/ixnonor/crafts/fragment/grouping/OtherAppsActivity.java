/*
 * Shows a bundled HTML page in a WebView and passes ApiClient parameters, the app name from the
 * launching Intent and a dark-mode flag in its URL. onCreate sets up preferences and an ApiClient,
 * then calls loadPageOrRetry. loadPageOrRetry loads the page if a network is reported; otherwise
 * it shows a non-cancelable dialog whose Retry checks again and whose Cancel finishes the
 * activity. loadWebPage builds the URL, configures the WebView and installs an AppWebViewClient
 * given the same preferences and app name.
 */
package com.ixnonor.crafts.fragment.grouping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import appgroups.AppWebViewClient;

import dance.lessons.children.learning.R;

import id.ApiClient;

import java.net.URLEncoder;

public class OtherAppsActivity extends AppCompatActivity {
    WebView webView;
    /**
     * The base asset page. loadWebPage appends to this field in place, and it is reached at most
     * once per instance, either directly from onCreate or from one successful Retry.
     */
    String url = "file:///android_asset/onboarding/newhome.html";
    ApiClient appHelper;
    SharedPreferences preferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_apps);
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        try {
            // If this throws, appHelper stays null and the getUrlParams call in loadWebPage throws
            // inside its catch, so no page is loaded.
            appHelper = new ApiClient(this, null, null);
        } catch (Exception e){
            e.printStackTrace();
        }

        webView = (WebView)findViewById(R.id.newHome_webView);

        loadPageOrRetry(this);
    }

    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A check that throws counts as connected, so the page load is attempted.
        return true;
    }

    public void loadPageOrRetry(Context context) {
        try {
            if (isNetworkAvailable(context)){
                loadWebPage();
            }else{
                AlertDialog alertDialog = buildNoConnectionDialog(context);
                alertDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AlertDialog buildNoConnectionDialog(final Context context) {
        AlertDialog alertDialog = null;
        try {
            final AlertDialog.Builder alertBuilder;
            alertBuilder = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)){
                                    loadWebPage();
                                }else{
                                    // A fresh dialog replaces the dismissed one until a connection
                                    // appears or the user cancels.
                                    buildNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog = alertBuilder.create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    public void loadWebPage(){
        try{
            String appName = getIntent().getStringExtra("appName");

            AppWebViewClient webViewClient = new AppWebViewClient(this, this, preferences, appName);
            // Resulting URL: the base page, then the ApiClient parameters, then "&appname=" plus
            // the extra, URL-encoded. A missing extra appends the text "null".
            url += appHelper.getUrlParams(this);
            url += "&appname="+URLEncoder.encode(String.valueOf(appName));

            try {
                // Only UI_MODE_NIGHT_YES adds "&dark"; NIGHT_NO and an undefined mode leave the
                // URL unchanged. For example, an appName of Paint in dark mode gives base page,
                // then params, then "&appname=Paint&dark".
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (nightModeFlags){
                    case Configuration.UI_MODE_NIGHT_YES:
                        url += "&dark";
                        break;
                    case Configuration.UI_MODE_NIGHT_NO:
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            Log.d("fafewa", url);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            // Serves cached responses even when they are stale and goes to the network only when
            // nothing is cached.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
