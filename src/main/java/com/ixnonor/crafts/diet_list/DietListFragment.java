/*
 * Shows the diet plans of the selected course, or of no course, from a JSON document fetched from
 * the server and cached in the app's private SharedPreferences. Phones get a one-column list and
 * other devices a two-column grid. onViewCreated resets the row lists, picks an ApiClient, starts
 * loading an interstitial ad and calls checkNetworkAndLoad. That method either fetches fresh data
 * or renders the cache through loadSavedDiets; it fetches when the cache for the current key is
 * empty or the stored day string is not today's. The cache key is "dietListJson" when
 * "currentCourseId" is empty and "dietListJson_" plus that id otherwise, and both kinds of key
 * share one "courseDataSeed" day string. Every path that renders parses home.plans into DietItem
 * objects, appends matching entries to viewTypes and itemPositions, hides the spinner and calls
 * setupAdapter.
 */
package com.ixnonor.crafts.diet_list;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.activity.MainActivity;

import cz.msebera.android.httpclient.Header;

import dance.lessons.children.learning.R;

import id.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import diet.DietGridAdapter;
import diet.DietItem;
import diet.DietListAdapter;

public class DietListFragment extends Fragment {
    /**
     * Set by setupAdapter when isPhone is true; the ad load callback hands its ad to this adapter
     * if it has already been built.
     */
    DietListAdapter listAdapter;
    /**
     * Grid counterpart of listAdapter, built by setupAdapter only when isPhone is false, and given
     * a late-arriving ad the same way.
     */
    DietGridAdapter gridAdapter;
    /**
     * The app's private preferences file named after the package. It holds the cached JSON, the
     * selected course id, the daily refresh seed and the course visibility list. It is assigned in
     * onViewCreated, and the load and render methods read it without a null check, so they need
     * the view to have been created first.
     */
    SharedPreferences prefs;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    ApiClient apiClient;
    /**
     * Null until the ad load callback succeeds, and set back to null when a load fails;
     * setupAdapter passes whatever it holds at that moment, which may still be null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Read from the is_phone boolean resource and used by setupAdapter to choose list or grid;
     * stays true if the resource read throws on first creation.
     */
    boolean isPhone = true;
    /**
     * Set on a successful ad load so loadInterstitialAd does not request another ad; reset to
     * false on a failed load so a later call can try again.
     */
    public boolean adLoaded = false;
    /**
     * Plan items in the order the plans were parsed; unlike viewTypes and itemPositions it has no
     * header entry, so it holds one element fewer than they do.
     */
    ArrayList<DietItem> dietItems = new ArrayList<>();
    /**
     * Holds, per adapter row, the plan's index within home.plans, with 0 for the header row.
     * Example with three plans: viewTypes is coursesSelect, newDietData, newDietData, newDietData
     * and itemPositions is 0, 0, 1, 2.
     */
    ArrayList<Integer> itemPositions;
    /**
     * Row kinds passed to the adapters alongside itemPositions: "coursesSelect" first, then one
     * "newDietData" per parsed plan.
     */
    ArrayList<String> viewTypes;
    /**
     * Written by both getCourseVisibilityNames and getCourseVisibilityPackageNames, so after both
     * have run it holds whichever list was built last.
     */
    ArrayList<String> courseVisibilityList = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attach because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_diet_list, container, false);
    }

    /**
     * Reads the "courseVisibility" preference, a JSON array of objects, and returns each object's
     * "name" in array order. It returns null when the preference is absent, empty or exactly "[]",
     * and also on any exception, since the empty catch falls through to the null return; that
     * includes a parse failure or an object without "name". Example:
     * [{"name":"A","package_name":"p.a"}] gives a one-element list holding A.
     */
    public ArrayList<String> getCourseVisibilityNames() {
        try {
            String jsonString = prefs.getString("courseVisibility", "");

            if (!jsonString.equals("") && !jsonString.equals("[]")) {
                JSONArray jsonArray = new JSONArray(jsonString);
                // A new list on every call, so a list returned earlier stays separate even though
                // the field now points elsewhere.
                courseVisibilityList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    courseVisibilityList.add(i, jsonArray.getJSONObject(i).getString("name"));
                }
                return courseVisibilityList;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // On failure isPhone keeps its previous value, which is true on first creation.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Must run before checkNetworkAndLoad and the load methods, which all read prefs.
        prefs = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
        try {
            // The language preference defaults to "en". The analytics event records it along with
            // the package name, and any failure here is only logged so the list still loads.
            String language = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Bundle bundle = new Bundle();
            bundle.putString("language", language);
            bundle.putString("app_id",getActivity().getPackageName());
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            firebaseAnalytics.logEvent("CourseFragmentOpened", bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A view made again on the same fragment starts its rows afresh, all three lists together.
        dietItems = new ArrayList<>();
        viewTypes = new ArrayList<>();
        itemPositions = new ArrayList<>();
        // The header row takes adapter position 0, which is why the grid's span lookup gives
        // position 0 both columns.
        viewTypes.add("coursesSelect");
        itemPositions.add(0);

        // The spinner's visibility also signals whether anything has rendered yet: every render
        // path sets it to GONE, and onFailure only shows its dialog while it is still visible.
        progressBar = view.findViewById(R.id.dietListProgress);
        recyclerView = view.findViewById(R.id.dietListRv);


        /**
         * Getting Api Client
         */
        try {
            // Reuses the activity's shared client. A null field, or a host that is not
            // MainActivity (the cast throws), both fall back to a new client built with null for
            // its last two arguments.
            apiClient = ((MainActivity) getActivity()).appHelper;
            if (apiClient == null) {
                apiClient = new ApiClient(getActivity(), null, null);
            }
        } catch (Exception e) {
            apiClient = new ApiClient(getActivity(), null, null);
        }

        /**
         * Loading Interstitial Ad
         */
        loadInterstitialAd();


        /**
         * Calling Diet Api If Network is Available
         */
        checkNetworkAndLoad(getActivity());

    }

    /**
     * Parses the same "courseVisibility" array as getCourseVisibilityNames but collects each
     * object's "package_name". It also overwrites courseVisibilityList and returns null on the
     * same empty, "[]" or failing input.
     */
    public ArrayList<String> getCourseVisibilityPackageNames() {
        try {
            String jsonString = prefs.getString("courseVisibility", "");

            if (!jsonString.equals("") && !jsonString.equals("[]")) {
                JSONArray jsonArray = new JSONArray(jsonString);
                courseVisibilityList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    courseVisibilityList.add(i, jsonArray.getJSONObject(i).getString("package_name"));
                }
                return courseVisibilityList;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Starts an asynchronous GET for the home plan list and then, without waiting, calls
     * loadSavedDiets so any cached copy renders at once. If the cache for the current key was
     * empty, loadSavedDiets renders nothing and onSuccess later stores and renders the response.
     * If a cache existed, the cached list is shown and onSuccess only stores a changed response,
     * which appears the next time the list renders from cache.
     */
    public void loadDietList() {
        try {
            // The URL is server_url plus the series endpoint with page=home&type=home, then
            // whatever getCommonParams appends; a selected course adds &appname= with its id.
            String appUrl = getString(R.string.server_url) + "app-console/get-learn-series-api.php?page=home&type=home" + apiClient.getCommonParams(getActivity());
            if (!prefs.getString("currentCourseId", "").equals("")) {
                appUrl = appUrl + "&appname=" + prefs.getString("currentCourseId", "");
            }
            Log.d("newbasevalues", "url: " + appUrl);

            try {
                // The callbacks run after loadDietList has returned, reading prefs and the row
                // lists as they stand at that later time.
                apiClient.getHttpClient().get(appUrl, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Nothing rendered yet (the spinner still shows): the user gets the retry
                        // or cancel dialog.
                        try {
                            if (progressBar.getVisibility() == View.VISIBLE) {
                                buildNoConnectionDialog(getActivity()).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        try {
                            // Decodes the body with the platform default charset; the result is
                            // compared as raw text with the cached string, so any textual
                            // difference counts as a change.
                            String newData = new String(response);
                            JSONArray dietData = new JSONArray();
                            // With a course selected the cache key is dietListJson_ plus its id;
                            // an empty body or literally "[]" is ignored and changes nothing.
                            if (!prefs.getString("currentCourseId", "").equals("")) {
                                if (!newData.equals("") && !newData.equals("[]")) {
                                    // An identical response is neither stored nor rendered,
                                    // leaving whatever loadSavedDiets already showed.
                                    if (!newData.equals(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""))) {
                                        try {
                                            Log.d("afawefaw", "before dietListJson top");
                                            Log.d("afawefaw", "before dietListJson id: " + "dietListJson_" + prefs.getString("currentCourseId", ""));
                                            // Only a first fetch for this course renders from the
                                            // response. It stores the text and reads it back from
                                            // prefs, which apply() has already updated in memory,
                                            // before parsing.
                                            if (prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                                Log.d("afawefaw", "before dietListJson_ item top: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                                prefs.edit().putString("dietListJson_" + prefs.getString("currentCourseId", ""), newData).apply();
                                                Log.d("afawefaw", "before dietListJson_ item bottom: " + prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), ""));
                                                // Expects an object whose "home" object holds a
                                                // "plans" array. Any other shape throws
                                                // JSONException, caught below after the text has
                                                // been stored and without rendering.
                                                dietData = new JSONObject(prefs.getString("dietListJson_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                                                for (int i = 0; i < dietData.length(); i++) {
                                                    // This per-plan try skips only the failing plan; the
                                                    // other render loops have no such guard, so there
                                                    // one bad plan ends the whole render.
                                                    try {
                                                        ArrayList<String> goalsList = new ArrayList<>();
                                                        // Each missing key leaves its field as the empty
                                                        // string rather than throwing.
                                                        String name = ""; if (dietData.getJSONObject(i).has("name")) {name = dietData.getJSONObject(i).getString("name");}
                                                        String packageName = ""; if (dietData.getJSONObject(i).has("package_name")) {packageName = dietData.getJSONObject(i).getString("package_name");}
                                                        String coverImage = ""; if (dietData.getJSONObject(i).has("coverImage")) {coverImage = dietData.getJSONObject(i).getString("coverImage");}
                                                        String description = ""; if (dietData.getJSONObject(i).has("description")) {description = dietData.getJSONObject(i).getString("description");}
                                                        // desc is read from the same "description" key, so
                                                        // DietItem receives that text twice.
                                                        String desc = ""; if (dietData.getJSONObject(i).has("description")) {desc = dietData.getJSONObject(i).getString("description");}
                                                        String quote = ""; if (dietData.getJSONObject(i).has("quote")) {quote = dietData.getJSONObject(i).getString("quote");}

                                                        // Goals are copied in array order as strings; a plan
                                                        // without "goals" gets an empty list.
                                                        if (dietData.getJSONObject(i).has("goals")) {
                                                            JSONArray goalsArray = dietData.getJSONObject(i).getJSONArray("goals");
                                                            for (int g = 0; g < goalsArray.length(); g++) {
                                                                try {
                                                                    goalsList.add(g, goalsArray.getString(g));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                        String badgeText = "";

                                                        try {
                                                            // nextInt(6) yields 0 to 5. Cases 1 to 4 each pick
                                                            // one label, and both 0 and 5 fall to trending, so
                                                            // trending comes up one time in three and each other
                                                            // label one time in six. The label is drawn anew on
                                                            // every render, so it can differ between visits.
                                                            int badgeTextRandInt = new Random().nextInt(6);
                                                            switch (badgeTextRandInt) {
                                                                case 1:
                                                                    badgeText = getActivity().getResources().getString(R.string.featured);
                                                                    break;
                                                                case 2:
                                                                    badgeText = getActivity().getResources().getString(R.string.our_favorites);
                                                                    break;
                                                                case 3:
                                                                    badgeText = getActivity().getResources().getString(R.string.try_something_new);
                                                                    break;
                                                                case 4:
                                                                    badgeText = getActivity().getResources().getString(R.string.newly_added);
                                                                    break;
                                                                default:
                                                                    badgeText = getActivity().getResources().getString(R.string.trending);
                                                                    break;
                                                            }
                                                        } catch (Exception e) {
                                                            Log.d("grher", "error: " + e.getMessage());
                                                            e.printStackTrace();
                                                        }
                                                        // The row kind and the plan index are added together
                                                        // with the item, keeping the three lists in step; a
                                                        // plan that throws while its fields are read adds
                                                        // nothing to any of them.
                                                        viewTypes.add("newDietData");
                                                        itemPositions.add(i);

                                                        dietItems.add(new DietItem(name,
                                                                packageName,
                                                                coverImage,
                                                                description,
                                                                badgeText,
                                                                desc,
                                                                quote,
                                                                goalsList,
                                                                dietData.getJSONObject(i).toString()));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                                progressBar.setVisibility(View.GONE);
                                                setupAdapter(dietItems);
                                                // The return skips the store below, which would
                                                // otherwise write the same text a second time.
                                                return;
                                            }
                                            // Reached when this course already had a different
                                            // cached copy. The ternary always yields the course
                                            // key here, because currentCourseId is non-empty on
                                            // this branch. The new text waits for the next render
                                            // from cache, and nothing is redrawn now.
                                            prefs.edit().putString(!prefs.getString("currentCourseId", "").equals("") ? "dietListJson" + "_" + prefs.getString("currentCourseId", "") : "dietListJson", newData).apply();

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            } else {
                                // No course is selected, so the plain dietListJson key is
                                // compared; empty or "[]" bodies are again ignored.
                                if (!newData.equals("") && !newData.equals("[]")) {
                                    if (!newData.equals(prefs.getString("dietListJson", ""))) {
                                        try {
                                            // An existing, different plain cache is replaced and
                                            // nothing is redrawn, matching the course branch; the
                                            // ternary picks the plain key because currentCourseId
                                            // is empty here.
                                            if (!prefs.getString("dietListJson", "").equals("")){
                                                prefs.edit().putString(!prefs.getString("currentCourseId", "").equals("") ? "dietListJson" + "_" + prefs.getString("currentCourseId", "") : "dietListJson", newData).apply();
                                                return;
                                            } else {
                                                // With currentCourseId empty the condition is false,
                                                // so this first response goes under the plain
                                                // dietListJson key.
                                                prefs.edit().putString(!prefs.getString("currentCourseId", "").equals("") && !prefs.getString("dietListJson" + "_" + prefs.getString("currentCourseId", ""), "").equals("") ? "dietListJson" + "_" + prefs.getString("currentCourseId", "") : "dietListJson", newData).apply();
                                            }
                                            // For the same reason the ternary reads back the plain
                                            // key; its text must hold home.plans or the outer
                                            // catch ends the render.
                                            dietData = (!prefs.getString("currentCourseId", "").equals("") ? new JSONObject(prefs.getString("dietListJson" + "_" + prefs.getString("currentCourseId", ""), "")) : new JSONObject(prefs.getString("dietListJson", ""))).getJSONObject("home").getJSONArray("plans");
                                            for (int i = 0; i < dietData.length(); i++) {
                                                ArrayList<String> goalsList = new ArrayList<>();
                                                String name = ""; if (dietData.getJSONObject(i).has("name")) {name = dietData.getJSONObject(i).getString("name");}
                                                String packageName = ""; if (dietData.getJSONObject(i).has("package_name")) {packageName = dietData.getJSONObject(i).getString("package_name");}
                                                String coverImage = ""; if (dietData.getJSONObject(i).has("coverImage")) {coverImage = dietData.getJSONObject(i).getString("coverImage");}
                                                String description = ""; if (dietData.getJSONObject(i).has("description")) {description = dietData.getJSONObject(i).getString("description");}
                                                String desc = ""; if (dietData.getJSONObject(i).has("description")) {desc = dietData.getJSONObject(i).getString("description");}
                                                String quote = ""; if (dietData.getJSONObject(i).has("quote")) {quote = dietData.getJSONObject(i).getString("quote");}
                                                if (dietData.getJSONObject(i).has("goals")) {
                                                    JSONArray goalsArray = dietData.getJSONObject(i).getJSONArray("goals");
                                                    for (int g = 0; g < goalsArray.length(); g++) {
                                                        try {
                                                            goalsList.add(g, goalsArray.getString(g));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                String badgeText = "";
                                                try {
                                                    // Same one-in-three trending draw as the course
                                                    // branch; any exception, for instance from a null
                                                    // context, leaves the badge as the empty string.
                                                    int badgeTextRandInt = new Random().nextInt(6);
                                                    switch (badgeTextRandInt) {
                                                        case 1:
                                                            badgeText = getContext().getResources().getString(R.string.featured);
                                                            break;
                                                        case 2:
                                                            badgeText = getContext().getResources().getString(R.string.our_favorites);
                                                            break;
                                                        case 3:
                                                            badgeText = getContext().getResources().getString(R.string.try_something_new);
                                                            break;
                                                        case 4:
                                                            badgeText = getContext().getResources().getString(R.string.newly_added);
                                                            break;
                                                        default:
                                                            badgeText = getContext().getResources().getString(R.string.trending);
                                                            break;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                viewTypes.add("newDietData");
                                                itemPositions.add(i);
                                                dietItems.add(new DietItem(name,
                                                        packageName,
                                                        coverImage,
                                                        description,
                                                        badgeText,
                                                        desc,
                                                        quote,
                                                        goalsList,
                                                        dietData.getJSONObject(i).toString()));
                                            }
                                            // This branch and the course branch above both render
                                            // a first response; later changes only update the
                                            // cache.
                                            progressBar.setVisibility(View.GONE);
                                            setupAdapter(dietItems);


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            Log.d("artilceitem", "error in async: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached when the get call itself throws, since that catch only logs.
            loadSavedDiets();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns false only when there is no active network or it is not connected. Any exception,
     * such as a null ConnectivityManager, makes it return true so that loading is attempted
     * anyway.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean netconnection;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected())
                netconnection = false; // data not connected
            else
                netconnection = true;
        } catch (Exception e) {
            e.printStackTrace();
            netconnection = true;
        }
        return netconnection;
    }

    /**
     * Requests an interstitial unless an earlier request already succeeded. setupAdapter may run
     * before the ad arrives, so the success callback stores the ad and also hands it to any
     * adapter already built. A failure clears the stored ad and lets a later call retry.
     */
    public void loadInterstitialAd() {
        try {
            if (!adLoaded){
                AdRequest adRequest = new AdRequest.Builder().build();
                String adUnit = getResources().getString(R.string.interstitial_ad_id);
                InterstitialAd.load(getActivity(), adUnit, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                setInterstitialAd(interstitialAd);
                                if (listAdapter != null){
                                    listAdapter.setInterstitialAd(interstitialAd);
                                }

                                if (gridAdapter != null){
                                    gridAdapter.setInterstitialAd(interstitialAd);
                                }

                                adLoaded = true;
                                Log.i("learnads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.d("learnads", loadAdError.toString());
                                setInterstitialAd(null);
                                adLoaded = false;
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses between fetching and rendering the cache. With no connection it shows the
     * no-connection dialog. Otherwise, for the active key (course or plain), an empty cache always
     * fetches. A non-empty cache fetches only when today's day string differs from courseDataSeed,
     * storing today's string first; on a day that matches it renders from cache.
     */
    public void checkNetworkAndLoad(Context context) {
       try {
        if (isNetworkAvailable(context)) {
            if (!prefs.getString("currentCourseId", "").equals("")){
                if (prefs.getString("dietListJson" + "_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                    loadDietList();
                } else {
                    try {
                        Date date = Calendar.getInstance().getTime();
                        // Formatted in the default locale as day, short month name and year, so a
                        // locale change alters the string and also causes a fetch. The seed is
                        // written before the request is made, so later opens on the same day
                        // render the cache whatever the request's outcome.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String dateString = simpleDateFormat.format(date);

                        // One seed serves every key. Refreshing one course on a given day makes
                        // another course with a non-empty cache render from cache without a fetch
                        // that day.
                        if (!prefs.getString("courseDataSeed", "").equals(dateString)) {
                            prefs.edit().putString("courseDataSeed", dateString).apply();
                            loadDietList();
                        } else {
                            loadSavedDiets();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                // The no-course path mirrors the course path above with the plain dietListJson
                // key.
                if (prefs.getString("dietListJson", "").equals("")) {
                    loadDietList();
                } else {
                    try {
                        Date date = Calendar.getInstance().getTime();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String dateString = simpleDateFormat.format(date);

                        if (!prefs.getString("courseDataSeed", "").equals(dateString)) {
                            prefs.edit().putString("courseDataSeed", dateString).apply();
                            loadDietList();
                        } else {
                            loadSavedDiets();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The dialog is not cancelable, so it stays until retry or cancel is tapped.
            buildNoConnectionDialog(context).show();
        }
       } catch (Exception e) {
           e.printStackTrace();
       }

    }

    /**
     * Builds, without showing, a modal dialog. Retry repeats checkNetworkAndLoad's decision for
     * the given context and shows a fresh dialog if still offline; cancel navigates to the home
     * track destination. Returns null if building throws.
     */
    private AlertDialog buildNoConnectionDialog(final Context context) {
        AlertDialog alertDialog = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            alertDialog = builder.setCancelable(false)
                    .setTitle(context.getString(R.string.no_connection))
                    .setMessage(context.getString(R.string.no_internet))
                    .setPositiveButton(context.getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Same decision tree as checkNetworkAndLoad, including writing
                                // today's seed before fetching.
                                if (isNetworkAvailable(context)) {
                                    if (!prefs.getString("currentCourseId", "").equals("")){
                                        if (prefs.getString("dietListJson" + "_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                                            loadDietList();
                                        } else {
                                            try {
                                                Date date = Calendar.getInstance().getTime();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String dateString = simpleDateFormat.format(date);

                                                if (!prefs.getString("courseDataSeed", "").equals(dateString)) {
                                                    prefs.edit().putString("courseDataSeed", dateString).apply();
                                                    loadDietList();
                                                } else {
                                                    loadSavedDiets();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }else {
                                        if (prefs.getString("dietListJson", "").equals("")) {
                                            loadDietList();
                                        } else {
                                            try {
                                                Date date = Calendar.getInstance().getTime();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                                String dateString = simpleDateFormat.format(date);

                                                if (!prefs.getString("courseDataSeed", "").equals(dateString)) {
                                                    prefs.edit().putString("courseDataSeed", dateString).apply();
                                                    loadDietList();
                                                } else {
                                                    loadSavedDiets();
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                } else {
                                    // Each failed retry opens a new dialog, since the tapped one
                                    // closes on click.
                                    buildNoConnectionDialog(context).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.dismiss();
                                // Navigates the activity's NavController to newTrackHomeFragment
                                // and selects the same id in the bottom navigation so the
                                // highlighted tab matches; a host that is not MainActivity throws
                                // here and is only logged.
                                try {
                                    ((MainActivity) getActivity()).navController.navigate(R.id.newTrackHomeFragment, null);
                                    BottomNavigationView navView = ((MainActivity) getActivity()).findViewById(R.id.nav_view_keto);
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
        return alertDialog;
    }

    /**
     * Renders the cached plan list for the current key without any network use. With a course
     * selected only that course's copy is used, so a course with no copy renders nothing even when
     * the plain copy exists. Without a course the plain copy is parsed.
     */
    public void loadSavedDiets() {
        // Nothing is rendered while both the plain "dietListJson" and the selected course's copy
        // are empty.
        if (prefs.getString("dietListJson", "").equals("") && prefs.getString("dietListJson" + "_" + prefs.getString("currentCourseId", ""), "").equals("")) {
            Log.d("dietitem", " empty ");
        } else {

            try {
                JSONArray dietData = new JSONArray();
                if (!prefs.getString("currentCourseId", "").equals("")) {
                    if (!prefs.getString("dietListJson" + "_" + prefs.getString("currentCourseId", ""), "").equals("")) {
                        // Same home.plans shape as the server response; a parse failure ends in
                        // the outer catch with the spinner still showing.
                        dietData = new JSONObject(prefs.getString("dietListJson" + "_" + prefs.getString("currentCourseId", ""), "")).getJSONObject("home").getJSONArray("plans");
                        for (int i = 0; i < dietData.length(); i++) {

                            ArrayList<String> goalsList = new ArrayList<>();
                            String name = ""; if (dietData.getJSONObject(i).has("name")) {name = dietData.getJSONObject(i).getString("name");}
                            String packageName = ""; if (dietData.getJSONObject(i).has("package_name")) {packageName = dietData.getJSONObject(i).getString("package_name");}
                            String coverImage = ""; if (dietData.getJSONObject(i).has("coverImage")) {coverImage = dietData.getJSONObject(i).getString("coverImage");}
                            String description = ""; if (dietData.getJSONObject(i).has("description")) {description = dietData.getJSONObject(i).getString("description");}
                            String desc = ""; if (dietData.getJSONObject(i).has("description")) {desc = dietData.getJSONObject(i).getString("description");}
                            String quote = ""; if (dietData.getJSONObject(i).has("quote")) {quote = dietData.getJSONObject(i).getString("quote");}
                            if (dietData.getJSONObject(i).has("goals")) {
                                JSONArray goalsArray = dietData.getJSONObject(i).getJSONArray("goals");
                                for (int g = 0; g < goalsArray.length(); g++) {
                                    try {
                                        goalsList.add(g, goalsArray.getString(g));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            String badgeText = "";

                            try {
                                int badgeTextRandInt = new Random().nextInt(6);
                                switch (badgeTextRandInt) {
                                    case 1:
                                        badgeText = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        badgeText = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        badgeText = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        badgeText = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        badgeText = getContext().getResources().getString(R.string.trending);
                                        break;
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            viewTypes.add("newDietData");
                            itemPositions.add(i);


                            // Inserting at the plan index equals appending while dietItems starts
                            // empty, as it does after onViewCreated's reset.
                            dietItems.add(i, new DietItem(name,
                                    packageName,
                                    coverImage,
                                    description,
                                    badgeText,
                                    desc,
                                    quote,
                                    goalsList,
                                    dietData.getJSONObject(i).toString()));


                        }
                        // Hiding the spinner also stops onFailure from opening the no-connection
                        // dialog for a request still in flight.
                        progressBar.setVisibility(View.GONE);

                        setupAdapter(dietItems);

                    }
                } else {
                        // With no course selected this reads the plain key; if that copy is empty
                        // the JSONObject constructor throws and the outer catch ends the render.
                        dietData = new JSONObject(prefs.getString("dietListJson", "")).getJSONObject("home").getJSONArray("plans");
                        for (int i = 0; i < dietData.length(); i++) {

                            ArrayList<String> goalsList = new ArrayList<>();
                            String name = ""; if (dietData.getJSONObject(i).has("name")) {name = dietData.getJSONObject(i).getString("name");}
                            String packageName = ""; if (dietData.getJSONObject(i).has("package_name")) {packageName = dietData.getJSONObject(i).getString("package_name");}
                            String coverImage = ""; if (dietData.getJSONObject(i).has("coverImage")) {coverImage = dietData.getJSONObject(i).getString("coverImage");}
                            String description = ""; if (dietData.getJSONObject(i).has("description")) {description = dietData.getJSONObject(i).getString("description");}
                            String desc = ""; if (dietData.getJSONObject(i).has("description")) {desc = dietData.getJSONObject(i).getString("description");}
                            String quote = ""; if (dietData.getJSONObject(i).has("quote")) {quote = dietData.getJSONObject(i).getString("quote");}
                            if (dietData.getJSONObject(i).has("goals")) {
                                JSONArray goalsArray = dietData.getJSONObject(i).getJSONArray("goals");
                                for (int g = 0; g < goalsArray.length(); g++) {
                                    try {
                                        goalsList.add(g, goalsArray.getString(g));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            String badgeText = "";

                            try {
                                int badgeTextRandInt = new Random().nextInt(6);
                                switch (badgeTextRandInt) {
                                    case 1:
                                        badgeText = getContext().getResources().getString(R.string.featured);
                                        break;
                                    case 2:
                                        badgeText = getContext().getResources().getString(R.string.our_favorites);
                                        break;
                                    case 3:
                                        badgeText = getContext().getResources().getString(R.string.try_something_new);
                                        break;
                                    case 4:
                                        badgeText = getContext().getResources().getString(R.string.newly_added);
                                        break;
                                    default:
                                        badgeText = getContext().getResources().getString(R.string.trending);
                                        break;
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                            viewTypes.add("newDietData");
                            itemPositions.add(i);


                            // Same index-based insert as the course branch above.
                            dietItems.add(i, new DietItem(name,
                                    packageName,
                                    coverImage,
                                    description,
                                    badgeText,
                                    desc,
                                    quote,
                                    goalsList,
                                    dietData.getJSONObject(i).toString()));


                        }
                        progressBar.setVisibility(View.GONE);

                        setupAdapter(dietItems);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter over the shared lists on every call and replaces any previous one.
     * Phones get a vertical LinearLayoutManager with DietListAdapter, and other devices a
     * two-column grid with DietGridAdapter. Both adapters receive the same lists, the current ad
     * (possibly null), the client, both course visibility lists and this fragment.
     */
    public void setupAdapter(ArrayList<DietItem> dietItems) {
        // Keeps up to 20 off-screen rows bound before they are recycled.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        RecyclerView.Adapter adapter;
        if (isPhone) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            // getCourseVisibilityNames runs before getCourseVisibilityPackageNames, so
            // courseVisibilityList ends up holding the package names.
            listAdapter = new DietListAdapter(getActivity(), getActivity(), dietItems, interstitialAd, apiClient, getCourseVisibilityNames(), getCourseVisibilityPackageNames(), this, viewTypes, itemPositions);
            adapter = listAdapter;
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header at position 0 spans both columns and each plan row takes one, so
                    // positions 1 and 2 share a row, then 3 and 4, and so on.
                    return (position == 0) ? 2 : 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            gridAdapter = new DietGridAdapter(getActivity(), getActivity(), dietItems, interstitialAd, apiClient, getCourseVisibilityNames(), getCourseVisibilityPackageNames(), this, viewTypes, itemPositions);
            adapter = gridAdapter;
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Only refreshes the flag; the current adapter and layout manager stay until
            // setupAdapter runs again.
            isPhone = getResources().getBoolean(R.bool.is_phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called from both ad callbacks; later setupAdapter calls pass on whatever ad is stored here.
     */
    private void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

}
