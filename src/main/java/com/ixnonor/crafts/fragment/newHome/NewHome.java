/*
 * Shows the home screen as a WebView that loads a bundled HTML page, with a query string built
 * from ApiClient parameters, dark mode, an animation flag and a saved plan preference.
 * onViewCreated picks an assistant image by package name and sets its visibility from the
 * "showAssistant" preference or a package list. It also wires the assistant and voice buttons to
 * analytics events and new activities, then calls initHomeContent. initHomeContent either builds
 * the WebView or shows a retry dialog when offline. setUpWebView also toggles the buttons on
 * scroll and starts a category fetch that stores one random pick as "randomCategory" in the same
 * preferences file that onViewCreated loads into prefs.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import dance.lessons.children.learning.R;

import id.ApiClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import web.HomeWebViewClient;

/**
 * Home tab fragment. Its fields are filled in onViewCreated and setUpWebView, and they live until
 * the view is destroyed.
 */
public class NewHome extends Fragment {
    WebView webView;
    /**
     * Starting value only. setUpWebView resets url to this base before appending parameters, so a
     * second set-up from the retry dialog does not stack query strings.
     */
    String url = "file:///android_asset/onboarding/newhome.html";
    HomeWebViewClient webViewClient;
    /**
     * Loaded in onViewCreated from the private preferences file named after the package. The
     * scroll listener and setUpWebView read it later, so it must be set before either runs.
     */
    SharedPreferences prefs = null;
    /**
     * Either the host activity's appHelper or a fresh ApiClient, chosen in setUpWebView.
     * loadRandomCategory uses its HTTP client, so it must be assigned before that call.
     */
    ApiClient urlHelper;
    /**
     * The scroll listener null-checks this before hiding or showing it, because the listener can
     * fire even if the lookup in onViewCreated failed.
     */
    public FloatingActionButton voiceFab;
    /**
     * Points at whichever of the layout's assistant images matched the package name. Visibility
     * changes and animations touch only this one.
     */
    ImageView assistantImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain newHome_webView, main_fab_voice and the assistant image
        // ids looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_new_home, container, false);

    }

    @Override
    public void onDestroyView() {
        // The WebView goes with the view; onViewCreated makes the next one.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These calls sit outside any try, so they need the fragment attached to an activity. A
        // null getActivity here throws out of onViewCreated.
        Window window = getActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);
        // First and main read of prefs. The click handlers and loadRandomCategory reopen the same
        // file by the same package-name key.
        prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

        // The hair package group binds the hair image. The next branch binds the beauty image for
        // the beauty group, and one package gets the anime image.
        if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("men.hairstyle.haircut") ||
                getActivity().getPackageName().equals("short.hairstyles.steps") || getActivity().getPackageName().equals("african.braids.hairstyle")
        || getActivity().getPackageName().equals("com.ixnonor.haircare")) {
            assistantImageView = view.findViewById(R.id.assistantImageViewHair);

        } else if (getActivity().getPackageName().equals("beauty.skin.care.app") || getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")
                || getActivity().getPackageName().equals("com.ixnonor.beautyvideos") || getActivity().getPackageName().equals("com.ixnonor.beautycare")
                || getActivity().getPackageName().equals("men.grooming.tips.skincare")|| getActivity().getPackageName().equals("face.yoga.glowing.skin") ||
                getActivity().getPackageName().equals("korean.skin.care.face.routine")) {
            assistantImageView = view.findViewById(R.id.assistantImageViewBeauty);
        }
        else if (getActivity().getPackageName().equals("learn.all.anime.drawing")) {
            assistantImageView = view.findViewById(R.id.assistantImageViewAnime);
        }else if (getActivity().getPackageName().equals("book.summaries.read.novel") || getActivity().getPackageName().equals("summaries.self.help.books")) {
            // This branch and the default branch bind the same generic assistant image id.
            assistantImageView = view.findViewById(R.id.assistantImageView);
        } else {
            assistantImageView = view.findViewById(R.id.assistantImageView);
        }

        try {
            // The image is hidden only when showAssistant is false and the package is none of the
            // listed ones. For example, a listed beauty package with showAssistant false still
            // shows the image, and an unlisted package shows it only if the preference was set
            // true.
            if (!prefs.getBoolean("showAssistant", false)&& !getActivity().getPackageName().equals("com.ixnonor.hairstyles")&& !getActivity().getPackageName().equals("beauty.skin.care.app")
                    && !getActivity().getPackageName().equals("men.hairstyle.haircut")&& !getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")
                    && !getActivity().getPackageName().equals("korean.skin.care.face.routine")&& !getActivity().getPackageName().equals("com.ixnonor.beautyvideos")
                    && !getActivity().getPackageName().equals("com.ixnonor.beautycare")&& !getActivity().getPackageName().equals("men.grooming.tips.skincare")
                    && !getActivity().getPackageName().equals("face.yoga.glowing.skin")&& !getActivity().getPackageName().equals("short.hairstyles.steps")
                    && !getActivity().getPackageName().equals("african.braids.hairstyle")&& !getActivity().getPackageName().equals("com.ixnonor.haircare")
                    && !getActivity().getPackageName().equals("book.summaries.read.novel")&& !getActivity().getPackageName().equals("summaries.self.help.books")) {
                assistantImageView.setVisibility(View.GONE);
            } else {
                assistantImageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // There are three routes. The anime package opens the generator activity. The listed hair,
        // beauty and book packages open NewAIActivity. Any other package goes to onboarding or the
        // no-connection dialog. On each route analytics and navigation sit in separate try blocks,
        // so a failed log does not block the screen change.
        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getPackageName().equals("learn.all.anime.drawing")) {
                    try {
                        Bundle bundle = new Bundle();
                        // The language reported to analytics falls back to "en" when no
                        // languageset value was saved.
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
                        mFirebaseAnalytics.logEvent("AnimeGeneratorAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Intent intent = new Intent(getActivity(), AnimeGeneratorActivity.class);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (getActivity().getPackageName().equals("com.ixnonor.hairstyles") || getActivity().getPackageName().equals("beauty.skin.care.app")
                        || getActivity().getPackageName().equals("men.hairstyle.haircut") || getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial")
                        || getActivity().getPackageName().equals("korean.skin.care.face.routine") || getActivity().getPackageName().equals("com.ixnonor.beautyvideos")
                        || getActivity().getPackageName().equals("com.ixnonor.beautycare") || getActivity().getPackageName().equals("men.grooming.tips.skincare")
                        || getActivity().getPackageName().equals("face.yoga.glowing.skin") || getActivity().getPackageName().equals("short.hairstyles.steps")
                        || getActivity().getPackageName().equals("african.braids.hairstyle") || getActivity().getPackageName().equals("com.ixnonor.haircare")
                        || getActivity().getPackageName().equals("book.summaries.read.novel") || getActivity().getPackageName().equals("summaries.self.help.books")) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext());
                        mFirebaseAnalytics.logEvent("SparkleAssistantOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The openAIPage extra is set true for the receiving activity to read. The
                        // activity is started from the fragment rather than the host activity.
                        Intent intent = new Intent(requireContext(), NewAIActivity.class);
                        intent.putExtra("openAIPage", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        openOnboardingOrDialog(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        try {
            // Any package name containing "kids" gets the voice button hidden. All others show it.
            voiceFab = view.findViewById(R.id.main_fab_voice);
            if (getActivity().getPackageName().contains("kids")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        // This local prefs shadows the field but opens the same file, so it reads
                        // the same languageset value.
                        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                        bundle.putString("language", prefs.getString("languageset", "en"));
                        // The package name goes in as app_id next to the language, so each event
                        // records which app build sent it.
                        bundle.putString("app_id", getContext().getPackageName());
                        FirebaseAnalytics mFirebaseAnalytics =FirebaseAnalytics.getInstance(getContext());
                        mFirebaseAnalytics.logEvent("searchButtonClickHome", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        Intent intent = new Intent(getActivity(), SecondMainActivity.class);
                        // The searchFragment extra is set true on the intent to
                        // SecondMainActivity.
                        intent.putExtra("searchFragment", true);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called last, after both buttons are bound, because the scroll listener that setUpWebView
        // installs refers to voiceFab and assistantImageView.
        initHomeContent(getContext(), view);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Fetches a JSON array from categoryUrl asynchronously and stores one random element's
     * "category" under randomCategory. With five elements the index falls in 0..4. If that element
     * has no "category", the inner catch stores the first element's instead. On an empty array,
     * nextInt(0) throws, getJSONObject(0) then throws too, and the outer catch leaves the stored
     * value unchanged. A failed request does nothing.
     */
    void loadRandomCategory(String categoryUrl) {
        try {

            // Needs urlHelper already assigned. setUpWebView sets it before calling here.
            urlHelper.getHttpClient().get(getContext(), categoryUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Runs when the response arrives. If the fragment has detached by then,
                        // getActivity is null, and the outer catch absorbs the resulting
                        // exception.
                        SharedPreferences prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);

                        // The bytes are decoded with the platform default charset before JSON
                        // parsing.
                        String response = new String(responseBody);

                        JSONArray jsonArray = new JSONArray(response);

                        try {
                            int arrayLength = jsonArray.length();
                            Random random = new Random();
                            // nextInt returns 0 to arrayLength minus 1, which is always a valid
                            // index for a non-empty array.
                            int randomIndex = random.nextInt(arrayLength);

                            JSONObject randomObject = jsonArray.getJSONObject(randomIndex);
                            String category = randomObject.getString("category");
                            prefs.edit().putString("randomCategory", category).apply();
                        } catch (Exception e) {
                            // Fallback for a random pick that failed. It throws again on an empty
                            // array or a missing key, and the outer catch handles that.
                            JSONObject firstObject = jsonArray.getJSONObject(0);

                            String category = firstObject.getString("category");
                            prefs.edit().putString("randomCategory", category).apply();

                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when there is no active network or it is not connected. If the lookup
     * throws, the initial true is returned, so callers then go ahead as if online.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean available = true;
        try {
            ConnectivityManager connectivityMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                available = true;
            } else
                available = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    /**
     * When online, starts onboarding with the fromCardView extra. When offline, shows a dialog
     * whose retry button repeats the same check.
     */
    public void openOnboardingOrDialog(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // createNoConnectionDialog returns null if building failed. show then throws, and
                // the outer catch takes it.
                createNoConnectionDialog(context).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point from onViewCreated. When offline, the dialog's retry calls setUpWebView directly
     * with the same view, not this method.
     */
    public void initHomeContent(Context context, View view) {
        try {
            if (isNetworkAvailable(context)) {
                setUpWebView(view);
            } else {
                createNoConnectionDialogWithView(context, view).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the WebView, installs the scroll listener, picks urlHelper, builds the page URL, sets
     * cache and JavaScript settings, loads the page, starts the category fetch and finally logs
     * newHomeopened. The analytics step has its own try, so it runs even if the set-up stops
     * partway. The retry dialog may call this again on the same view.
     */
    private void setUpWebView(View view) {
        try {
            webView = view.findViewById(R.id.newHome_webView);

            try {
                // Scrolling down hides both buttons and scrolling up shows them. A change with
                // equal scrollY, such as a horizontal-only scroll, changes nothing.
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // A larger scrollY than before means the user moved further down the page.
                        if (scrollY > oldScrollY) {
                            try {
                                if (voiceFab != null) {
                                    voiceFab.hide();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // Scrolling down
                                if(assistantImageView.getVisibility() == View.VISIBLE) {
                                    // The push-down animation starts and the view is set GONE
                                    // right after, in the same call.
                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                    assistantImageView.startAnimation(animation);

                                    try {
                                        assistantImageView.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (scrollY < oldScrollY) {
                            // Scrolling up
                            try {
                                if (voiceFab != null) {
                                    voiceFab.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // This is the exact condition onViewCreated used to make the image
                                // visible. Scrolling up therefore shows the assistant only where
                                // it was allowed, and it never reveals an image that onViewCreated
                                // hid.
                                if (prefs.getBoolean("showAssistant", false) || getActivity().getPackageName().equals("com.ixnonor.hairstyles")
                                        || getActivity().getPackageName().equals("beauty.skin.care.app") || getActivity().getPackageName().equals("men.hairstyle.haircut")
                                        || getActivity().getPackageName().equals("makeup.app.artist.tips.tutorial") || getActivity().getPackageName().equals("korean.skin.care.face.routine")
                                        || getActivity().getPackageName().equals("com.ixnonor.beautyvideos") || getActivity().getPackageName().equals("com.ixnonor.beautycare")
                                        || getActivity().getPackageName().equals("men.grooming.tips.skincare") || getActivity().getPackageName().equals("face.yoga.glowing.skin")
                                        || getActivity().getPackageName().equals("short.hairstyles.steps") || getActivity().getPackageName().equals("african.braids.hairstyle")
                                        || getActivity().getPackageName().equals("com.ixnonor.haircare")|| getActivity().getPackageName().equals("book.summaries.read.novel")
                                        || getActivity().getPackageName().equals("summaries.self.help.books")) {
                                    assistantImageView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If the host is not MainActivity, the cast throws and the catch builds a
                // standalone ApiClient with null arguments, the same as the appHelper-null branch.
                if (((MainActivity) getActivity()).appHelper == null) {
                    urlHelper = new ApiClient(getActivity(), null, null);
                } else {
                    urlHelper = ((MainActivity) getActivity()).appHelper;
                }
            } catch (Exception e) {
                urlHelper = new ApiClient(getActivity(), null, null);
            }

            // Reset to the base so each call builds its query string from scratch.
            url = "file:///android_asset/onboarding/newhome.html";
            // The flags added below ("&dark", "&showanimation", "&prefs=") are joined with "&", so
            // they attach to whatever query string getUrlParams returns for this activity.
            url = url + urlHelper.getUrlParams(getActivity());

            try {
                // Masking uiMode keeps only the night bits, so a dark system theme adds "&dark".
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    url = url + "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The client is built with the activity passed twice plus prefs. It is attached after
            // loadUrl on the same thread.
            webViewClient = new HomeWebViewClient(getActivity(), getActivity(), prefs);
            WebSettings webSettings = webView.getSettings();
            try {
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setLoadsImagesAutomatically(true);
                // Cache-first is the default here. The firstHomeLoad check below may override it for a
                // single load.
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When MainActivity's firstHomeLoad is set, this one load bypasses the cache with
            // LOAD_DEFAULT. The flag is then cleared, so every later home load goes back to cache
            // first.
            try {
                // A failed cast lands in the catch, which also picks cache-first.
                if (((MainActivity) getActivity()).firstHomeLoad) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    ((MainActivity) getActivity()).firstHomeLoad = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }
            // The showHomeCardAnimation preference adds "&showanimation" to the URL. The page
            // reads this flag, and this code never changes the preference.
            if (prefs.getBoolean("showHomeCardAnimation", false)) {
                url = url + "&showanimation";
            }
            Log.d("newhomeopens", "url: " + url);
            // A plan that is blank or only whitespace is skipped. Any other value is appended as
            // stored, without trimming or URL encoding.
            if (!prefs.getString("prefsPlan", "").trim().equals("")) {
                url = url + "&prefs=" + prefs.getString("prefsPlan", "");

            }

            Log.d("prefsplan", "url: " + prefs.getString("prefsPlan", ""));
            Log.d("newhomeopens", "url: " + url);
            webSettings.setAllowContentAccess(true);
            webView.loadUrl(url);
            webView.setWebViewClient(webViewClient);
            // This local shadows the url field, which keeps the page URL. The category request
            // goes to the homeurl string resource, with "?versionCode=" plus ApiClient.versionCode
            // and then the common parameters appended.
            String url = getString(R.string.homeurl);
            loadRandomCategory(url + "?versionCode=" + ApiClient.versionCode + urlHelper.getCommonParams(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            // Reads the language straight from the activity's preferences file rather than from
            // the field, with the same "en" default.
            bundle.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-connection dialog for the assistant path. It cannot be cancelled, so only its buttons
     * close it. Retry checks the network again and either launches onboarding or builds and shows
     * a new dialog, which lets the user keep retrying. The method returns null if building throws.
     */
    private AlertDialog createNoConnectionDialog(Context context) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // This is the same launch as the online branch of
                                // openOnboardingOrDialog, including the fromRemyAssistant extra.
                                if (isNetworkAvailable(context)) {
                                    try {
                                        Intent intent = new Intent(getActivity(), OnBoardingMainActivity.class);
                                        intent.putExtra("fromCardView", "fromRemyAssistant");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    createNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * The no-connection dialog for the home content. Retry calls setUpWebView with the captured
     * view once online, or shows a fresh dialog of this kind if still offline. Cancel leaves this
     * screen for newTrackHomeFragment.
     */
    private AlertDialog createNoConnectionDialogWithView(Context context, View view) {
        AlertDialog dialog = null;
        try {
            dialog = new AlertDialog.Builder(context).setCancelable(false)
                    .setTitle(getString(R.string.no_connection))
                    .setMessage(getString(R.string.no_internet))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (isNetworkAvailable(context)) {
                                    setUpWebView(view);
                                } else {
                                    createNoConnectionDialogWithView(context, view).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // Navigation needs a MainActivity host. If the cast fails, the
                                // exception is caught here and the dialog has already been
                                // dismissed.
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView navView = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
                                    // Selecting the same destination id on the bottom bar keeps
                                    // its highlighted item in step with the navigation just
                                    // performed.
                                    navView.setSelectedItemId(R.id.newTrackHomeFragment);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

}
