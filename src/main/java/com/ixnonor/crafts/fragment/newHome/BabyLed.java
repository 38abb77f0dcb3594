/*
 * Shows a home page built from bundled HTML assets in a WebView, with a floating assistant image
 * and a voice search button over it. onViewCreated reads the shared preferences, wires both
 * buttons and calls loadWebContent. When online, that call runs setupWebView; when offline, it
 * shows a retry dialog that can call setupWebView later. setupWebView adds query parameters from
 * an ApiClient to the page address and loads it. It also fetches a category list and saves one
 * random pick to preferences under "randomCategory". The assistant image hides while the page
 * scrolls down and returns on scrolling up if the "showAssistant" preference allows.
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
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import cz.msebera.android.httpclient.Header;

import dance.lessons.children.learning.R;

import id.ApiClient;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import web.HomeWebViewClient;

public class BabyLed extends Fragment {

    /**
     * Assigned in setupWebView, so it stays null while only the offline dialog has been shown.
     */
    WebView webView;

    /**
     * Visible only while the "showAssistant" preference is true; the scroll listener in
     * setupWebView hides it and brings it back.
     */
    ImageView assistantImageView;

    HomeWebViewClient webViewClient;

    /**
     * Taken from MainActivity when that activity has one, otherwise created here; it supplies the
     * URL parameters and the HTTP client.
     */
    ApiClient appUrlHelper;

    /**
     * Bundled asset page. setupWebView rewrites this field with query parameters, so it holds the
     * last address built.
     */
    String pageUrl = "file:///android_asset/babyled/index.html";
    /**
     * The app's private preferences file named after the package. It is assigned in onViewCreated,
     * before any listener here reads it.
     */
    SharedPreferences preferences = null;

    public FloatingActionButton voiceFab;

    /**
     * Builds the offline dialog for the page load. Retry checks the network again and either loads
     * the page through setupWebView or shows a fresh copy of this dialog. Cancel dismisses the
     * dialog, navigates to the track home destination and selects that tab in the bottom
     * navigation, so the screen and the tab stay in step.
     */
    private AlertDialog createWebRetryDialog(final Context context, View v) {
        try {
            return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        if (isNetworkAvailable(context)) {
                            setupWebView(v);
                        } else {
                            createWebRetryDialog(context, v).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {

                        dialog.dismiss();
                        try {
                            ((MainActivity) requireActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                            BottomNavigationView navView = ((MainActivity) requireActivity()).findViewById(R.id.nav_view_keto);
                            navView.setSelectedItemId(R.id.newTrackHomeFragment);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the offline dialog for the assistant. Retry opens the onboarding screen with the
     * "fromRemyAssistant" marker once the network is back, or else shows another copy of this
     * dialog; Cancel only dismisses it.
     */
    private AlertDialog createRetryDialog(final Context context) {
        try {
            return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        if (isNetworkAvailable(context)) {
                            try {
                                Intent intent = new Intent(requireActivity(), OnBoardingMainActivity.class);

                                intent.putExtra("fromCardView", "fromRemyAssistant");
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            createRetryDialog(context).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).create();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflation only; all wiring waits for onViewCreated, where the view already exists.
        return inflater.inflate(R.layout.fragment_new_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Drawing the system bar backgrounds lets the blue status bar colour take effect. This
        // changes the hosting activity's window, not only this fragment.
        Window window = requireActivity().getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLUE);

        // Same file, named after the package, that setupWebView hands to HomeWebViewClient and
        // that fetchRandomCategory writes to.
        preferences = requireContext().

                getSharedPreferences(requireContext().getPackageName(), Context.MODE_PRIVATE);
        assistantImageView = view.findViewById(R.id.assistantImageView);

        try {
            // A missing preference means hidden, since the default is false.
            if (preferences.getBoolean("showAssistant", false)) {
                assistantImageView.setVisibility(View.VISIBLE);
            } else {
                assistantImageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        assistantImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onAssistantClicked(requireActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        try {
            //show voice search fab
            voiceFab = view.findViewById(R.id.main_fab_voice);
            // The voice button is hidden for packages whose name contains "kids" and for one
            // specific package name, and shown for all others.
            if (requireActivity().getPackageName().contains("kids") || requireActivity().getPackageName().equals("baby.led.weaning.cookbook")) {
                voiceFab.hide();
            } else {
                voiceFab.show();
            }

            voiceFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens SecondMainActivity with the searchFragment flag set.
                        Intent intentAssist = new Intent(requireActivity(), SecondMainActivity.class);
                        intentAssist.putExtra("searchFragment", true);
                        requireActivity().startActivity(intentAssist);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Either loads the page now or shows the offline dialog, whose Retry loads it later.
        loadWebContent(requireContext(), view);
    }


    /**
     * Loads the home page into the WebView and starts the category fetch. It is called from
     * loadWebContent and from the offline dialog's Retry, so it can run more than once on the same
     * view, each time replacing the scroll listener, the client and the address.
     */
    private void setupWebView(View v) {
        try {
            webView = v.findViewById(R.id.newHome_webView);

            try {
                webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Check if scrolling down or up
                        try {
                            // Only the direction matters: a larger scrollY than before means
                            // scrolling down, and equal values change nothing.
                            if (scrollY > oldScrollY) {
                                // Scrolling down, hide the assistant image

                                try {
                                    // Only a visible image is animated out, so scroll events that
                                    // arrive while it is hidden do nothing.
                                    if (assistantImageView.getVisibility() == View.VISIBLE) {
                                        Animation animation = AnimationUtils.loadAnimation(requireContext(), R.anim.push_down_out);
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
                                // Scrolling up, show the assistant image
                                try {
                                    // Scrolling up restores the image only when the preference
                                    // allows it, so an assistant that is turned off never appears
                                    // here.
                                    if (preferences.getBoolean("showAssistant", false)) {

                                        assistantImageView.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Reuses MainActivity's helper. If the cast fails because another activity hosts
                // this fragment, or the field is null, a local ApiClient with null arguments is
                // built instead.
                appUrlHelper = ((MainActivity) requireActivity()).appHelper;
                if (appUrlHelper == null) {
                    appUrlHelper = new ApiClient(requireActivity(), null, null);
                }
            } catch (Exception e) {
                appUrlHelper = new ApiClient(requireActivity(), null, null);
            }
            // The parameters go on the page address without those a previous view added.
            pageUrl = pageUrl.split("\\?")[0] + appUrlHelper.getUrlParams(requireActivity());


            // Check if the device is in night mode
            try {
                // uiMode packs several flags, and masking with UI_MODE_NIGHT_MASK keeps only the
                // night bits; in night mode "&dark" is appended after whatever getUrlParams
                // returned.
                int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    pageUrl = pageUrl + "&dark";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Built anew on each call with the current activity and preferences, and attached
            // after loadUrl below.
            webViewClient = new HomeWebViewClient(requireActivity(), requireActivity(), preferences);


            WebSettings webSettings = webView.getSettings();

            try {
                // Both settings are switched on before the first loadUrl, so the page's scripts
                // and their storage work from the start.
                webSettings.setDomStorageEnabled(true);
                webSettings.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // firstHomeLoad is one-shot. The first load after it is set uses LOAD_DEFAULT and
                // clears it. Later loads, or a failure reading it, prefer the cache.
                if (((MainActivity) requireActivity()).firstHomeLoad) {
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    // Only the first load after the flag is set bypasses the cache preference
                    ((MainActivity) requireActivity()).firstHomeLoad = false;
                } else {
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
            } catch (Exception e) {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                e.printStackTrace();
            }


            Log.d("newhomeopenb", "url: " + pageUrl);

            webSettings.setAllowContentAccess(true);

            webView.loadUrl(pageUrl);
            webView.setWebViewClient(webViewClient);


            // The category address joins the homeurl string, the app version code and the common
            // parameters; it is fetched once per setupWebView call.
            String randomCategoryApi = getString(R.string.homeurl) + "?versionCode=" + ApiClient.versionCode + appUrlHelper.getCommonParams(requireActivity());

            fetchRandomCategory(randomCategoryApi);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Logs a "newHomeopened" event with the stored language, which defaults to "en" when
            // "languageset" was never saved. This has its own try block, so it runs even when the
            // page setup above failed.
            Bundle bundle = new Bundle();
            bundle.putString("language", requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
            FirebaseAnalytics.getInstance(requireActivity()).

                    logEvent("newHomeopened", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a JSON array of objects that each carry a "category" field and stores one of them,
     * picked at random, under "randomCategory". A failed request stores nothing, so any value
     * saved earlier stays in place.
     */
    void fetchRandomCategory(String url) {
        try {
            appUrlHelper.getHttpClient().get(requireContext(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        SharedPreferences sharedPreferences
                                = requireActivity().getSharedPreferences(requireActivity().getPackageName(), Context.MODE_PRIVATE);
                        String responseBodyResults = new String(response);


                        JSONArray categories = new JSONArray(responseBodyResults);

                        try {
                            int categoriesCount = categories.length();
                            Random random = new Random();
                            // nextInt(n) returns 0 to n-1, so with 5 categories any index from 0
                            // to 4 can be picked. With an empty array nextInt throws, the fallback
                            // below then fails on index 0, and nothing is stored.
                            int randomIndex = random.nextInt(categoriesCount);

                            JSONObject randomCategory = categories.getJSONObject(randomIndex);
                            String categoryName = randomCategory.getString("category");
                            sharedPreferences.edit().putString("randomCategory", categoryName).apply();

                        } catch (Exception e) {
                            // Falls back to the first entry when the random pick fails, for
                            // instance when the chosen object has no "category" string.
                            sharedPreferences.edit().putString("randomCategory", categories.getJSONObject(0).getString("category")).apply();
                            e.printStackTrace();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Checks the active network info. If the check itself throws, it answers true, so callers go
     * ahead and load instead of showing a dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * When online, opens the onboarding screen marked "fromRemyAssistant"; otherwise shows the
     * assistant retry dialog, whose Retry repeats this same check.
     */
    public void onAssistantClicked(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                try {
                    Intent intent = new Intent(requireActivity(), OnBoardingMainActivity.class);

                    intent.putExtra("fromCardView", "fromRemyAssistant");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                createRetryDialog(context).show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Starts the page load: when online it runs setupWebView at once, and when offline it shows
     * the page retry dialog, which can call setupWebView later on the same view.
     */
    public void loadWebContent(final Context context, View v) {
        try {
            if (isNetworkAvailable(context)) {
                setupWebView(v);
            } else {
                createWebRetryDialog(context, v).show();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
