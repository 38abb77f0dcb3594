/*
 * Keeps app-wide state in static fields: premium status, country, title, tracking label, version
 * code, topic and price strings. Each instance reads the package version at construction, and init
 * fills the rest once. The instance also supplies the shared HTTP client and the request
 * parameters, sends analytics events to a Tracker and FirebaseAnalytics when they are present, and
 * stores the favourite videos in the app's preferences. The tracker and analytics objects are
 * static, so events sent through the static trackEvent reach whatever an earlier constructor
 * stored.
 */
package id;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnonor.crafts.others.VideoItem;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's link to its backend: the shared HTTP client, the query parameters every request
 * carries (package, language, version) and the analytics events.
 */
public class ApiClient {

    /**
     * The static fields are shared by all instances and callers, so the last value written wins.
     */
    public static boolean isPremium = false;
    public static String countryCode = "";
    public static String defaultTitle = "";
    public static String trackingLabel = "";
    public static int versionCode = 0;
    public static String appTopic = "";
    public static String premiumProductId = "";
    public static String premiumPrice = "";
    public static String premiumPriceMicros = "";

    private static Tracker tracker;
    private static FirebaseAnalytics analytics;

    /**
     * appVersion is per instance, but readVersion also writes the static versionCode.
     */
    public String appVersion = "";
    public final Session session = new Session();
    public final Repository repository = new Repository();

    private final Context context;
    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    public ApiClient(Context context, Tracker tracker, FirebaseAnalytics analytics) {
        this.context = context;
        // A null argument keeps the object an earlier instance stored, so a later instance built
        // without one still sends events.
        if (tracker != null) ApiClient.tracker = tracker;
        if (analytics != null) ApiClient.analytics = analytics;
        // The version is read at construction so that versionCode is set before any request
        // parameters are built.
        readVersion();
    }

    /** Reads the device country and the app's title; called once by the home screen. */
    public void init() {
        readVersion();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // When no SIM is present, getSimCountryIso can return an empty string; any exception
            // also leaves the country empty. A value such as "US" becomes "us".
            countryCode = tm.getSimCountryIso().toLowerCase();
        } catch (Exception e) {
            countryCode = "";
        }
        defaultTitle = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        // For example, package "a.b" at version name "1.2" gives "a.b 1.2", and version code 12
        // gives the topic "a.b_12".
        trackingLabel = context.getPackageName() + " " + appVersion;
        appTopic = context.getPackageName() + "_" + versionCode;
    }

    private void readVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    /** The query string that opens a URL: "?appname=..&language=..&versionCode=..". */
    public String getUrlParams(Context context) {
        // For example, this gives "?appname=a.b&language=en&versionCode=12".
        return "?" + params(context);
    }

    /** The same parameters, to follow a query that is already open: "&appname=..". */
    public String getCommonParams(Context context) {
        return "&" + params(context);
    }

    private static String params(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The language comes from the "languageset" preference, defaulting to "en"; versionCode is
        // the static value from the last readVersion.
        return "appname=" + context.getPackageName()
                + "&language=" + prefs.getString("languageset", "en")
                + "&versionCode=" + versionCode;
    }

    /**
     * With countConnecting true, a network that is still connecting also counts as online; if the
     * check throws, the device is treated as online.
     */
    public static boolean isOnline(Context context, boolean countConnecting) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && (countConnecting ? info.isConnectedOrConnecting() : info.isConnected());
        } catch (Exception e) {
            return true;
        }
    }

    public static void trackEvent(String category, String action, String label, boolean nonInteraction) {
        if (tracker != null) {
            Map<String, String> hit = new HashMap<>();
            // These keys are the Analytics hit parameters: type, category, action, label and
            // non-interaction flag, where "1" marks a non-interaction hit.
            hit.put("&t", "event");
            hit.put("&ec", category);
            hit.put("&ea", action);
            hit.put("&el", label);
            hit.put("&ni", nonInteraction ? "1" : "0");
            tracker.send(hit);
        }
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("label", label);
            // The category becomes the Firebase event name with every character other than a
            // letter, digit or underscore replaced, so "Video Play" becomes "Video_Play".
            analytics.logEvent(category.replaceAll("[^A-Za-z0-9_]", "_"), bundle);
        }
    }

    /** The requests this client started for its screen; released when the screen goes. */
    public class Session {
        public void release() {
            // The shared client cancels the requests that were started with this client's context,
            // and passing true interrupts ones already running.
            httpClient.cancelRequests(context, true);
        }
    }

    /** The saved (favourite) videos: a JSON array of videos in the app's prefs, "favoriteVideos". */
    public class Repository {
        /**
         * Malformed stored JSON throws, and no saved value gives an empty list.
         */
        public ArrayList<VideoItem> getVideos() throws Exception {
            JSONArray saved = new JSONArray(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                    .getString("favoriteVideos", "[]"));
            ArrayList<VideoItem> videos = new ArrayList<>();
            for (int i = 0; i < saved.length(); i++) {
                VideoItem video = new VideoItem();
                video.parseFrom(saved.getString(i));
                videos.add(video);
            }
            return videos;
        }

        /** Adds the video to the saved ones, unless one with its code is there already. */
        public void save(String code, String title, String channel) throws Exception {
            // Duplicates are found by code alone, so saving a known code with a new title changes
            // nothing.
            for (VideoItem video : getVideos()) {
                if (video.getCode().equals(code)) return;
            }
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            JSONArray saved = new JSONArray(prefs.getString("favoriteVideos", "[]"));
            // No imageUrl is written, so videos read back from this list have an empty imageUrl.
            saved.put(new JSONObject().put("code", code).put("title", title).put("channel", channel));
            prefs.edit().putString("favoriteVideos", saved.toString()).apply();
        }
    }
}
