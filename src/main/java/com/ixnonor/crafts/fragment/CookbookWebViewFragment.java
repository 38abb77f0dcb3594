/*
 * Hosts a web page in a fragment. onViewCreated builds the final URL from fragment arguments,
 * shared preferences and the host's ApiClient, reads behaviour flags out of that URL, configures
 * the WebView, and then either loads the page or shows a retry dialog when offline. Back presses
 * go to a callback registered in onCreate. It first tries the WebView's own history, but only when
 * the URL asked for that, and otherwise pops the activity's navigation back stack or finishes the
 * activity. The lifecycle methods, the screenshot share and the methods that call page JavaScript
 * functions all use the same WebView field, and onDestroyView destroys it and sets it to null.
 * Nearly every step catches and logs its own exceptions, so a failed step does not stop the ones
 * after it.
 */
package com.ixnonor.crafts.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.ixnonor.crafts.activity.SecondMainActivity;

import dance.lessons.children.learning.R;

import id.ApiClient;
import id.UrlWebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.Calendar;

public class CookbookWebViewFragment extends Fragment {

    /**
     * Read by tryGoBackInWebView; set only when the URL contains "backstack=true", so by default a
     * back press ignores the page history.
     */
    public boolean backStackEnabled = false;

    /**
     * Filled from the "cookingmode" argument; false when the argument is absent, since
     * Bundle.getBoolean defaults to false.
     */
    public boolean cookingMode = false;
    ProgressWheel progressWheel;
    String url;
    String pageTitle;
    /**
     * Supplies the URL parameters appended in onViewCreated and is also handed to
     * UrlWebViewClient.
     */
    ApiClient urlParamBuilder;
    /**
     * Assigned in onViewCreated and set to null in onDestroyView, so methods called after that
     * find null.
     */
    WebView webView;
    /**
     * Boolean objects that keep false unless the matching argument key exists; tabbed suppresses
     * the no-connection dialog.
     */
    Boolean videoMode = false;
    Boolean tabbed = false;
    public boolean backPressEnabled = true;
    boolean bannerAd = false;
    boolean saveInstance = false;
    private SharedPreferences prefs;
    boolean hideToolbar = false;
    /**
     * When true, the page loads even if ApiClient.isOnline reports no connection; also passed to
     * UrlWebViewClient.
     */
    boolean offlineAllowed = false;


    /**
     * tryGoBackInWebView returns false when it moved the WebView back a page, and then nothing
     * more happens. Otherwise the host's speech player is stopped, and the nav host pops one entry
     * if its child back stack has any. The activity finishes if that stack is empty, or if the
     * cast or the nav host lookup fails.
     */
    private void handleBackPress() {
        try {
            Log.e("webviewbackpress", "backpress start");
            backPressEnabled = false;
            if (!tryGoBackInWebView()) {
                return;
            }
            Log.e("webviewbackpress", "backpress 1");
            try {
                NavHostFragment mainContentFragment2 = (NavHostFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
                // The speech stop has its own try so that a failure there does not skip the
                // navigation below.
                try {
                    ((SecondMainActivity) getActivity()).speechPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: with two destinations on the child back stack this navigates back one;
                // with zero, the activity finishes.
                if (mainContentFragment2.getChildFragmentManager().getBackStackEntryCount() > 0) {
                    ((SecondMainActivity) getActivity()).navigationController.navigateBack();
                } else {
                    getActivity().finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Reached when the cast, lookup or navigation throws, so the back press still
                // leaves the screen.
                getActivity().finish();
            }
        } catch (Exception e) {
            Log.e("webviewbackpress", "error is : "+e.getMessage() );
            e.printStackTrace();
        }

    }

    /**
     * Turns on DOM storage, file and content-URI access, and the default cache mode, which uses a
     * cached response while it is valid and the network otherwise. A failure leaves the WebView
     * defaults in place.
     */
    private void configureWebSettings(WebView webView) {
        try {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setAllowContentAccess(true);

        } catch (Exception e) {
        }
    }

    /**
     * Compares calendar day and year in the default time zone, not a 24-hour window. Example: a
     * timestamp from 23:50 yesterday gives false at 00:10 today, and the unset default 0 falls in
     * 1969 or 1970, so it gives false too.
     */
    private boolean isSameDay(long timestamp) {
        Calendar todayCal = Calendar.getInstance();
        int todayOfYear = todayCal.get(Calendar.DAY_OF_YEAR);
        int todayYear = todayCal.get(Calendar.YEAR);
        Calendar thatCal = Calendar.getInstance();
        thatCal.setTimeInMillis(timestamp);
        int thatDayOfYear = thatCal.get(Calendar.DAY_OF_YEAR);
        return todayOfYear == thatDayOfYear && todayYear == thatCal.get(Calendar.YEAR);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick Retry or Cancel. Retry checks
     * connectivity again and loads the current url, or shows a fresh dialog, repeating until a
     * connection exists. Cancel calls the activity's onBackPressed, which reaches this fragment's
     * callback and so handleBackPress.
     */
    private AlertDialog buildNoConnectionDialog(String message) {
        return new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(message).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (ApiClient.isOnline(getActivity(), true) || offlineAllowed) {
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(url);
                    } else {
                        buildNoConnectionDialog(getString(R.string.no_internet)).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).create();
    }

    private Bitmap captureWebView(WebView webView) { // Enable drawing cache for the WebView
        webView.setDrawingCacheEnabled(true);
        // Build the drawing cache
        webView.buildDrawingCache(true);
        // Get the bitmap of the WebView
        Bitmap bitmap = Bitmap.createBitmap(webView.getDrawingCache());
        // Disable drawing cache for the WebView
        webView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; finding views and loading the page happen in onViewCreated
        // once the view exists.
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    /**
     * Media and speech are stopped before the WebView is destroyed, because stopSpeech runs
     * JavaScript in that WebView. Setting the field to null afterwards makes stopSpeech and
     * tryGoBackInWebView skip it.
     */
    @Override
    public void onDestroyView() {
        try {
            ((SecondMainActivity) getActivity()).stopMedia();
            stopSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        // If the host is not a SecondMainActivity, the cast throws, and the catch then skips
        // stopSpeech as well.
        try {
            ((SecondMainActivity) getActivity()).stopMedia();
            stopSpeech();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        try {
            webView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Applied on each resume, so returning to this fragment restores its title.
            getActivity().setTitle(pageTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (videoMode) {

        }

        super.onResume();
        try {
            Log.e("onResume", "webviewfragment");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            ((SecondMainActivity) getActivity()).setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Uses the host's shared ApiClient when the host is a SecondMainActivity; otherwise,
            // or if reading it throws, builds a new one with null extras.
            urlParamBuilder = getActivity() instanceof SecondMainActivity ? ((SecondMainActivity) getActivity()).apiClient : new ApiClient(getActivity(),null,null);
        } catch (Exception e){
            urlParamBuilder = new ApiClient(getActivity(),null,null);
        }
        try {
            // With no arguments Bundle this throws and leaves url null; each later url check then
            // throws inside its own try block.
            url = getArguments().getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cookingMode = getArguments().getBoolean("cookingmode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                boolean addParams = getArguments().getBoolean("params");
                // Appends the common parameters when the URL already has a "?" query and the full
                // URL parameters otherwise. This is skipped when "params" is false or absent, or
                // when the package name contains the excluded marker.
                if (!(getContext().getPackageName().contains("thaiRecipesNew"))&& addParams) {
                    if(url.contains("?"))
                        url += urlParamBuilder.getCommonParams(getActivity());
                    else
                        url += urlParamBuilder.getUrlParams(getActivity());
                }
                try{
                    // Each marker check is separate, so a URL matching several of them gets
                    // several appname parameters.
                    if(url.contains("&aerobicdanceforlearn"))
                        url+="&appname="+"aerobics.workout.weightloss";;
                    if(url.contains("&babyLedRecipeVideo"))
                        url+="&appname="+"baby.led.weaning.cookbook_ingredients";;
                    if(url.contains("fromVideoPlan"))
                        url +="&appname="+getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentAppName","");
                    // The course id is appended only when one is stored and it is not empty.
                    if(url.contains("fromLessonModule") && !getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId","").equals(""))
                        url +="&appname="+getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId","");
                    // Opening any of these three player pages updates the video streak. Example:
                    // with count 3 and a last open yesterday, the count becomes 4 and
                    // streakIncreased is set; a second open the same day keeps 4. Because
                    // isSameDay compares only the calendar day, a gap of several days also adds
                    // just one.
                    if(url.contains("playVertical.html")||url.contains("playUnified.html")|| url.contains("playRstream.html") ){
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
                        int videoStreakCount = sharedPreferences.getInt("VideoStreakCount", 0);

                        String lastClickTimeKey = "StreakLastClickTime";
                        long lastClickTime = sharedPreferences.getLong(lastClickTimeKey, 0);
                        boolean playedToday = isSameDay(lastClickTime);
                        if(playedToday){
                        }else{
                            videoStreakCount ++;
                            // Written with its own apply and never cleared here.
                            sharedPreferences.edit().putBoolean("streakIncreased", true).apply();
                        }
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("VideoStreakCount", videoStreakCount);
                        // Refreshed on every open, so the next isSameDay check compares against
                        // this open.
                        editor.putLong(lastClickTimeKey, System.currentTimeMillis());
                        editor.apply();
                    }
                    if(url.contains("playVertical.html"))
                        url+="&appname="+getActivity().getPackageName()+"_shorts";
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                Log.d("afewfawaw","url_passed: "+url);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView = view.findViewById(R.id.webView_main);
        try {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            // From 19:00 to 05:59 local time the WebView gets the night background colour, which
            // shows behind and before the page content.
            if (hour >= 19 || hour < 6){
                webView.setBackgroundColor(getResources().getColor(R.color.night_webview_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressWheel = view.findViewById(R.id.progress_wheel);
        try {
            prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WebSettings webSettings = webView.getSettings();
            // JavaScript must be on for the page itself and for the functions called by the notify
            // methods and stopSpeech.
            webSettings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {

                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }
            });
            configureWebSettings(webView);
            // Exposes a PageBridge holding this fragment to page scripts under the global name
            // "Android", for pages loaded after this call.
            webView.addJavascriptInterface(new PageBridge(this), "Android");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Falls back to the app name when there is no title argument. pageTitle must be set
            // before the nameinapp step below and before onResume's setTitle.
            pageTitle = getArguments().containsKey("title") ? getArguments().getString("title") : getString(R.string.app_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getArguments().containsKey("video")) {
                videoMode = getArguments().getBoolean("video");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getArguments().containsKey("tabbed")) {
                tabbed = getArguments().getBoolean("tabbed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            //Toggle save state
            try {
                // These flags match plain substrings anywhere in the URL. They are read after all
                // the appends above, so appended parameters count too.
                if (url.contains("saveinstance=true")) {
                    saveInstance = true;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            try {
                if (url.contains("hidetoolbar=true")) {
                    hideToolbar = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (url.contains("backstack=true")) {
                    backStackEnabled = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (url.contains("bannerad=true")) {
                    bannerAd = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set before loadUrl, so navigation from the first load on goes through
            // UrlWebViewClient, which receives the final url, the progress wheel and
            // offlineAllowed.
            webView.setWebViewClient(new UrlWebViewClient(getActivity(), getActivity(), url, webView, progressWheel, offlineAllowed, urlParamBuilder));
            try {
                // A WebView holds only one chrome client, so this replaces the one set earlier.
                // Returning true marks console messages as handled.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        return true;
                    }
                });
                // Lets page media start playing without a user tap.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Add the page app name to the url
            try {
                // The one-argument URLEncoder.encode uses the platform default charset; a null
                // pageTitle throws here and skips this step.
                String appNameStr = "&nameinapp=" + URLEncoder.encode(pageTitle);
                // Example: "page.html?a=1" has no "&" and gets no nameinapp, while
                // "page.html?a=1&b=2" gets it.
                if (url.contains("&")) {
                    url += appNameStr;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // In tabbed mode no dialog is shown and the progress wheel is left as it is.
            if (ApiClient.isOnline(getActivity(), true) || offlineAllowed) {
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            } else {
                if (!tabbed) {
                    progressWheel.setVisibility(View.INVISIBLE);
                    buildNoConnectionDialog(getString(R.string.no_internet)).show();
                }
            }
        } catch (Exception e) {
            // Any failure in this block leaves the screen through the activity's back handling.
            try {
                getActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    @SuppressLint("SetWorldReadable")
    public void shareImage() {
        // The first capture only decides whether to share; the bitmap written to the file comes
        // from a second capture.
        final Bitmap bitmap2 = captureWebView(webView);
        if (bitmap2 != null) {
            try {
                Bitmap bitmap = captureWebView(webView);
                // The file name is fixed, so each share overwrites the previous image in the
                // external cache.
                File mydir = new File(getContext().getExternalCacheDir(), "my_images/");
                mydir.mkdirs();
                String fileName = "Image_123" + ".png";
                File file = new File(mydir, fileName);
                FileOutputStream out = new FileOutputStream(file);
                // Check if bitmap is not null before using it
                if (bitmap != null) {
                    // PNG is lossless, so compress ignores the quality value 90.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                }
                out.flush();
                out.close();
                file.setReadable(true, false);
                // The authority must match a FileProvider declared in the manifest with a path
                // covering this folder, or getUriForFile throws into the catch below.
                Uri fileUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".my.package.name.provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND); // set the Intent action to ACTION_SEND
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Gives the receiving app read access to the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(intent, "Share via"));
            } catch (Exception e) {
                Log.d("aewfca", "errorshare : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the page's shortLinkCreated() function. Posting to the WebView's queue runs the call
     * on the UI thread, as WebView methods require, whatever thread calls this. A null webView
     * throws at post, and the outer catch handles it.
     */
    public void notifyShortLinkCreated(Uri url)
    {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String javascript = "javascript:shortLinkCreated()";
                        webView.evaluateJavascript(javascript, null);
                    } catch (Exception e) {
                        Log.d("fewafew","webview error:"+e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Calls the page's speechComplete() function by the same posting pattern; a null webView is
     * caught at post.
     */
    public void notifySpeechComplete() {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String javascript = "javascript:speechComplete()";
                        webView.evaluateJavascript(javascript, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the page's stop() function, or does nothing once the WebView is gone.
     */
    public void stopSpeech() {
        try {
            if (webView != null) {
                // Called at once, on the main thread of its callers: posted, it would come after
                // onDestroyView has destroyed the WebView.
                String javascript = "javascript:stop()";
                webView.evaluateJavascript(javascript, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the back press was not handled here and false when it moved the WebView
     * back one page. It acts only when backStackEnabled is set and the WebView exists, is shown
     * and has history.
     */
    public boolean tryGoBackInWebView() {
        boolean notHandled = true;
        try {
            if (backStackEnabled) {
                if (webView != null && webView.isShown() && webView.canGoBack()) {
                    webView.goBack();
                    notHandled = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notHandled;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Enabled from creation, so it receives every back press while this fragment is at
            // least started.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    try {
                        handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            try {
                // With this fragment as lifecycle owner, the callback is removed when the fragment
                // is destroyed.
                requireActivity()
                        .getOnBackPressedDispatcher()
                        .addCallback(this, callback);
            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
