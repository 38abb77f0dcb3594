/*
 * Hosts the main screen and drives everything that happens on launch. onCreate applies the saved
 * theme and language, checks for an in-app update and schedules reminder work. It picks and trims
 * the navigation views for the package and purchase state, connects to Play Billing and refreshes
 * cached server lists. Last, it routes the "link" extra and decides whether a full-app dialog, a
 * splash promotion or premium onboarding appears. Most state is shared through the
 * SharedPreferences file named after the package and through static fields on ApiClient and this
 * class. openCategory, openVideoList and openArticle start SecondMainActivity, while
 * handleDeepLink turns link paths into those calls or into webview, share and purchase actions.
 */
package com.ixnonor.crafts.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocaleManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.fragment.NavHostFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigation.NavigationView;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.AnalyticsApplication;
import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.fragment.newAI.NewAIActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;
import com.ixnonor.crafts.onboarding_activity.PrivacyAndTerms;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;
import com.ixnonor.crafts.others.VideoItem;
import com.ixnonor.crafts.work_manager.OnboardingNotifications;
import com.ixnonor.crafts.work_manager.WmPremiumNewNotify;
import com.ixnonor.crafts.work_manager.WmPremiumlNotify;
import com.ixnonor.crafts.work_manager.WmStreakNotify;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.google.android.gms.analytics.Tracker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cz.msebera.android.httpclient.Header;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import app.streak.StreakDialog;
import he.PurchaseHelper;
import id.ApiClient;
import id.DeepLinkPatterns;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import od.LocaleContextWrapper;
import sd.AppState;

import dance.lessons.children.learning.R;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.facebook.appevents.AppEventsLogger;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

/**
 * Implements PurchasesUpdatedListener because onCreate passes this activity to
 * BillingClient.setListener, so every purchase flow started from here, including those launched by
 * PurchaseHelper with this activity, reports back to onPurchasesUpdated and then handlePurchase.
 */
public class MainActivity extends AppCompatActivity
        implements PurchasesUpdatedListener {
    /**
     * Static, so it spans every MainActivity instance in the process. While it is false,
     * openCategory may show a loaded interstitial before opening a category; this class only ever
     * reads it.
     */
    private static boolean firstTimeAdsShown = false;
    /**
     * Static guard for loadInterstitialAd: a load is requested only while it is false. The load
     * callback sets it true when an ad arrives and false again when loading fails, so a failed
     * load allows a later retry.
     */
    private static boolean adLoaded = false;
    /**
     * Static flag that gates the one-time offer in onCreate. It starts true for a new process, is
     * forced true by the one-time notification, article and promo extras, and is cleared once the
     * "introductoryshow" preference is true.
     */
    public static boolean firstLaunchFlag = true;
    /**
     * Set by openArticle and openVideoList from pageOpenCount before each page opens; it is
     * static, so any screen can read the latest decision.
     */
    public static boolean interstitialPending = false;
    /**
     * Static count of pages opened in this process, starting at 2. Each open reads it modulo 3 and
     * then increments it. Trace for openVideoList: 2 gives a remainder of 2, so
     * interstitialPending becomes true; 3 gives 0, so it becomes false; 4 gives true again.
     */
    public static int pageOpenCount = 2;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    public boolean activeFlag = true;
    public boolean firstHomeLoad = true;
    public boolean pendingFlag = false;
    /**
     * Static list of category and tag names in the order openCategory last opened them, most
     * recent at index 0; it lives for the whole process, not per activity.
     */
    public static ArrayList<String> recentTags = new ArrayList<String>();
    /**
     * Created and initialised in onCreate. fetchNotifications, fetchCourseList, fetchAppLanguages
     * and FetchSplashTask all use its HTTP client or URL parameters, so they must not run before
     * that point.
     */
    public ApiClient appHelper = null;
    public JsonObject remoteConfig = null;
    /**
     * Holds the "link" extra once onCreate has read it; it stays an empty string otherwise, which
     * lets the later contains checks run without a null test.
     */
    public String deepLink = "";
    /**
     * Written by FetchSplashTask from the chosen splash item's "unlimited" field, and reset to
     * "false" when that field is missing.
     */
    String unlimited = "false";
    String currentPackage = "";
    boolean destroyed = false;
    String pendingTitle = "";
    String pendingSubtitle = "";
    String pendingImage = "";
    String pendingButton = "";
    String pendingType = "";
    String pendingUrl = "";
    String pendingPrice = "0";
    /**
     * True when the resource bool is_phone says so. It selects the bottom bar on phones and the
     * side NavigationView otherwise, both when menus are trimmed and when views are hidden. It is
     * read again on configuration change and on resume.
     */
    boolean isPhone = true;
    /**
     * Assigned only late in onCreate, after the intent extras are handled. Code earlier in
     * onCreate reads getSharedPreferences directly, and the methods that use this field run from
     * callbacks that fire after it is set.
     */
    SharedPreferences prefs;
    /**
     * Built in onCreate with this activity as the purchase listener. queryPurchases and
     * loadPurchaseDetails use it once the connection reports OK, and handlePurchase uses it to
     * acknowledge purchases.
     */
    private BillingClient billingClient = null;
    private FirebaseAnalytics analytics;
    private InterstitialAd interstitialAd;
    /**
     * Passed to acknowledgePurchase in handlePurchase; the acknowledgement result is not examined.
     */
    AcknowledgePurchaseResponseListener purchaseAckListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        }
    };
    /**
     * Set in onPause and cleared in onResume. The splash image callback shows the dialog only
     * while this is false, so a splash that finishes loading in the background stays hidden.
     */
    private boolean paused = false;
    /**
     * Created in onCreate only when the saved "updateVersionCode" differs from the installed
     * version code. onResume resumes an in-progress immediate update only when this is non-null.
     */
    AppUpdateManager updateManager = null;
    /**
     * Static, so the splash promotion is requested at most once per process, however many times
     * MainActivity is recreated.
     */
    static boolean splashShown = false;
    /**
     * Registered in a field initializer because the activity result API only accepts registration
     * before the activity reaches STARTED. The grant result is dropped; the
     * "NotifyPermissionAsked" preference is what stops a second request.
     */
    private ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            isGranted -> ignoreResult(isGranted)
    );

    /**
     * Holds the most recently posted delayed action, whether that is a page open or an exit
     * dialog. Each new post overwrites it, and it is never removed from the handler.
     */
    Runnable pendingRunnable;
    public NavController navController;
    BottomNavigationView bottomNav;
    /**
     * Built by FetchSplashTask and kept here so that onPause can dismiss it if it is still
     * showing.
     */
    public Dialog splashDialog;
    /**
     * Set by the first back press on the start page. Afterwards a back press from other tabs skips
     * straight to the tab-switching branches, and a back press on the start page shows the dialog
     * without posting.
     */
    boolean exitAttempted = false;

    /**
     * Enqueues one reminder for the next 10:00 local time, once per install. Trace: at 09:30 the
     * delay is 30 minutes. At 11:00 today's 10:00 is already past, so tomorrow's 10:00 is used and
     * the delay is 23 hours, or 1380 minutes.
     */
    private void scheduleNewPremiumWork() {

        Calendar notifyTime = Calendar.getInstance();
        notifyTime.set(Calendar.HOUR_OF_DAY, 10);
        notifyTime.set(Calendar.MINUTE, 0);
        notifyTime.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();
        Calendar tomorrowTime = Calendar.getInstance();
        tomorrowTime.set(Calendar.HOUR_OF_DAY, 10);
        tomorrowTime.set(Calendar.MINUTE, 0);
        tomorrowTime.set(Calendar.SECOND, 0);
        tomorrowTime.add(Calendar.DATE, 1);
        // Once today's 10:00 has passed, schedule for tomorrow's 10:00.
        if (notifyTime.getTimeInMillis() - now.getTimeInMillis() <= 0) {
            notifyTime = tomorrowTime;
        }

        // The delay is measured against a fresh Calendar, taken a moment after "now". Integer
        // division then truncates it to whole minutes, so 29 minutes and 59.9 seconds becomes 29.
        long delayInMillis = notifyTime.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

        long delayInMinutes = delayInMillis / 1000 / 60;

        // The flag is cleared before the request is enqueued, so this runs at most once per
        // install even if enqueueing fails afterwards.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("newPremiumNotify", true)) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newPremiumNotify", false).apply();

            OneTimeWorkRequest morningWorkRequest =
                    new OneTimeWorkRequest.Builder(WmPremiumNewNotify.class)
                            .setInitialDelay(delayInMinutes, TimeUnit.MINUTES)
                            .setConstraints(Constraints.NONE)
                            .addTag("newPremiumNotify")
                            .build();

            WorkManager.getInstance(this).enqueue(morningWorkRequest);
        }
    }

    /**
     * Enqueues a repeating request every 3 days, the first after 2 days, once per install. It uses
     * plain enqueue, not unique work, so the one-shot "premiumNotifyEvening" preference is all
     * that prevents duplicate periodic work.
     */
    private void schedulePremiumEveningWork() {
        try {


            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("premiumNotifyEvening", true)) {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumNotifyEvening", false).apply();

                PeriodicWorkRequest eveningWorkRequest =
                        new PeriodicWorkRequest.Builder(WmPremiumlNotify.class, 3, TimeUnit.DAYS)
                                .setInitialDelay(2, TimeUnit.DAYS)
                                .setConstraints(Constraints.NONE)
                                .addTag("premiumNotifyEvening")
                                .build();

                WorkManager.getInstance(this).enqueue(eveningWorkRequest);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void openUrlExternally(String url, Context context) {
        if (!url.contains("deeplink://app")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * A package name of "share" opens the system chooser. Any other value targets that package
     * directly; if it is not installed, ActivityNotFoundException is caught and the method returns
     * without telling the user.
     */
    public static void shareViaPackage(Context context, String packageName, String textToSend) {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, textToSend);
            mIntent.setType("text/plain");
            try {

                if (packageName.equals("share")) {
                    Intent chooser = android.content.Intent.createChooser(mIntent, "Share Lune");
                    context.startActivity(chooser);
                } else {
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mIntent.setPackage(packageName);
                    context.startActivity(mIntent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Builds its own chooser. It takes one explicit ACTION_SEND intent for each resolved activity,
     * drops some packages, orders the rest, and puts the first as the chooser target with the
     * others as EXTRA_INITIAL_INTENTS. If no activity is left, get(0) throws and the outer catch
     * swallows it, so nothing is shown.
     */
    public static void shareWithAllApps(Context context, String item) {
        try {
            Resources resources = context.getResources();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);
            List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
            for (int i = 0; i < resInfo.size(); i++) {
                ResolveInfo ri = resInfo.get(i);
                String packageName = ri.activityInfo.packageName;
                // Packages whose names contain any of these three substrings are left out of the
                // list entirely.
                if (packageName.contains("riatech") || packageName.contains("translate") || packageName.contains("nfc")) {
                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);


                    // Each intent gets the same text; only the MIME type and, for the two mail
                    // packages matched below, an extra subject line differ.
                    if (packageName.contains("facebook") || packageName.contains("twitter")) {
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, item);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, item);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app");
                        intent.setType("message/rfc822");
                    } else {
                        try {
                            intent.setType("text/plain");
                        } catch (Exception exception) {
                            intent.setType("text/plain");
                            exception.printStackTrace();
                        }

                        intent.putExtra(Intent.EXTRA_TEXT, item);
                    }


                    // Bluetooth goes first, messengers right after the first entry.
                    if (packageName.contains("bluetooth")) {
                        intentList.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon));
                    } else if (intentList.size() > 0 && (packageName.contains("messaging")
                            || packageName.contains("whatsapp")
                            || packageName.contains("android.talk")
                            || packageName.contains("com.facebook.orca")
                            || packageName.contains("telegram.messenger")
                            || packageName.contains("com.bsb.hike")
                            || packageName.contains("viber.voip")

                            || packageName.contains("com.tencent.mm")
                            || packageName.contains("line.android")
                            || packageName.contains(".android.talk"))) {
                        // Inserting at index 1 is only valid once the list is non-empty, which the
                        // size check guarantees. Later messengers push earlier ones down: [bt, a]
                        // plus m1 gives [bt, m1, a], and then m2 gives [bt, m2, m1, a].
                        intentList.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon));
                    } else {
                        intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon));
                    }

                }
            }

            // The head of the ordered list becomes the chooser's main intent and is removed so it
            // is not offered twice.
            Intent openInChooser = Intent.createChooser(intentList.get(0), resources.getString(dance.lessons.children.learning.R.string.share_with_friends));
            intentList.remove(0);

            LabeledIntent[] extraIntents = intentList.toArray(
                    new LabeledIntent[intentList.size()]);
            openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
            context.startActivity(openInChooser);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Maps a short app key to a fixed package name and shares through it; "all" or any unknown key
     * falls back to shareWithAllApps. The referral event is tracked for every key, whether or not
     * the share succeeded.
     */
    public static void shareToApp(Context context, String app, String item) {

        try {
            switch (app) {
                case "whatsapp":
                    shareViaPackage(context, "com.whatsapp", item);
                    break;
                case "facebook":
                    shareViaPackage(context, "com.facebook.katana", item);
                    break;
                case "instagram":
                    shareViaPackage(context, "com.instagram.android", item);
                    break;
                case "messenger":
                    shareViaPackage(context, "com.facebook.orca", item);
                    break;
                case "line":
                    shareViaPackage(context, "jp.naver.line.android", item);
                    break;
                case "wechat":
                    shareViaPackage(context, "com.tencent.mm", item);
                    break;
                case "telegram":
                    shareViaPackage(context, "org.telegram.messenger", item);
                    break;
                case "viber":
                    shareViaPackage(context, "com.viber.voip", item);
                    break;
                case "imo":
                    shareViaPackage(context, "com.imo.android.imoim", item);
                    break;
                case "snapchat":
                    shareViaPackage(context, "com.snapchat.android", item);
                    break;
                case "hangout":
                    shareViaPackage(context, "com.google.android.talk", item);
                    break;
                case "skype":
                    shareViaPackage(context, "com.skype.raider", item);
                    break;
                case "BBM":
                    shareViaPackage(context, "com.bbm", item);
                    break;
                case "tumbler":
                    shareViaPackage(context, "com.tumblr", item);
                    break;
                case "twitter":
                    shareViaPackage(context, "com.twitter.android", item);
                    break;
                case "kick":
                    shareViaPackage(context, "kik.android", item);
                    break;
                case "pinterest":
                    shareViaPackage(context, "com.pinterest", item);
                    break;
                case "vk":
                    shareViaPackage(context, "com.vkontakte.android", item);
                    break;
                case "flicker":
                    shareViaPackage(context, "com.yahoo.mobile.client.android.flickr", item);
                    break;
                case "plus":
                    shareViaPackage(context, "com.google.android.apps.plus", item);
                    break;
                case "gmail":
                    shareViaPackage(context, "com.google.android.gm", item);
                    break;
                case "all":
                default:
                    shareWithAllApps(context, item);
                    break;
            }

            try {
                ApiClient.trackEvent("Referral", "User shared referal url", app, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Runs at most once per calendar day by storing today's date string as "streakNotifySeed". The
     * unique work uses REPLACE, so each day's first launch pushes the reminder back to 24 hours
     * from then. For example, opening at 08:00 on one day schedules 08:00 the next day, and an
     * earlier open that next day replaces it.
     */
    private void scheduleStreakWork() {
        try {


            Calendar myCalendar = Calendar.getInstance();
            Date date1 = myCalendar.getTime();
            String myFormat = "dd-MMM-yyyy";
            // The date text uses the default locale, and it is only ever compared with the text
            // this same code stored earlier.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

            String todayDate = sdf.format(date1);
            String notifyTargetSeed = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("streakNotifySeed", "");
            if (!notifyTargetSeed.equals(todayDate)) {

                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("streakNotifySeed", todayDate).apply();

                OneTimeWorkRequest streakWorkRequest =
                        new OneTimeWorkRequest.Builder(WmStreakNotify.class)
                                .setInitialDelay(24, TimeUnit.HOURS)
                                .setConstraints(Constraints.NONE)
                                .addTag("StreakNotify")
                                .build();

                WorkManager.getInstance(this).enqueueUniqueWork("uniqueStreakNotify", ExistingWorkPolicy.REPLACE, streakWorkRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks Play Billing for owned in-app purchases. Any purchased item whose first product id
     * contains "premium" marks the app premium in both the preferences and ApiClient.isPremium.
     * The welcome-back dialog appears only when isPremium was still false and "premiumrestart" is
     * already true.
     */
    private void queryPurchases() {
        try {
            // A one-element array lets the anonymous listener below assign it, which a plain local
            // variable would not allow.
            final boolean[] premiumPurchased = {false};
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                            .setProductType("inapp")
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
                            for (Purchase purchase : purchaseList) {

                                // Only the first product id of each purchase is checked; a
                                // multi-product purchase is judged by that id alone.
                                String product = purchase.getProducts().get(0);

                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                        && product != null && !product.isEmpty()
                                        && product.contains("premium")) {
                                    try {
                                        premiumPurchased[0] = true;

                                        prefs.edit().putBoolean("premiumapp", true).apply();


                                        if (!ApiClient.isPremium) {
                                            ApiClient.isPremium = true;
                                            if (prefs.getBoolean("premiumrestart", false)) {
                                                try {

                                                    prefs.edit().putBoolean("premiumrestart", true).apply();

                                                } catch (Exception ignored) {
                                                    ignored.printStackTrace();
                                                }

                                                AlertDialog Transaction_Failed_dialog = new AlertDialog.Builder(MainActivity.this)
                                                        .setCancelable(true)
                                                        .setTitle(dance.lessons.children.learning.R.string.welcome_premium_back)
                                                        .setMessage(dance.lessons.children.learning.R.string.welcome_premium_message)
                                                        .setPositiveButton(getString(dance.lessons.children.learning.R.string.ok_button), new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {

                                                                try {

                                                                    // Accepting the welcome-back dialog restarts at
                                                                    // SplashScreen with CLEAR_TOP and NEW_TASK and
                                                                    // finishes this activity, so the app reloads in its
                                                                    // premium state.
                                                                    Intent i = new Intent(MainActivity.this, SplashScreen.class);
                                                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    i.putExtra("target", "none");
                                                                    finish();
                                                                    startActivity(i);
                                                                } catch (Exception exception) {
                                                                    exception.printStackTrace();
                                                                }
                                                            }
                                                        }).create();


                                                Transaction_Failed_dialog.show();
                                            }
                                        }
                                        ApiClient.isPremium = true;
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                }

                                try {

                                    // Tracked once for every purchase in the returned list,
                                    // whether it matched premium or not.
                                    ApiClient.trackEvent("Premium user open the app", ApiClient.countryCode, "PREMIUM", false);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }

                            }

                        }
                    });
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Creates the two notification channels on Android 8.0 and later. Each sits in its own try
     * block, so a failure on the first does not skip the second. Creating a channel that already
     * exists only updates its name and description.
     */
    private void createNotificationChannels() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String channelName = "Tips and Suggestions";
                String description = "Weekely Tips";

                NotificationChannel notificationChannel = new NotificationChannel("BeautyTips", channelName, NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setDescription(description);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String channelName = "Others";
                String description = "All other notifications";

                NotificationChannel notificationChannel = new NotificationChannel("Others", channelName, NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setDescription(description);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Downloads the language list for a fixed app suffix and caches the "languages" array under
     * "aerobicLangs". The cache is written only when the array holds more than one entry, so a
     * one-language answer, a failure or bad JSON leaves the previous value in place.
     */
    private void fetchLanguages() {
        try {

            String url = getString(dance.lessons.children.learning.R.string.language_url) + "aerobics.workout.weightloss";
            Log.d("thelangval", "success url: " + url);
            appHelper.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String theVal = new String(response);
                        Log.d("thelangval", "success val: " + theVal);

                        JSONObject languagesResult = new JSONObject(theVal);

                        if (languagesResult.has("languages")) {
                            JSONArray languages = languagesResult.getJSONArray("languages");
                            if (languages.length() > 1) {
                                Log.d("thelangval", "success languages: " + languages.toString());

                                prefs.edit().putString("aerobicLangs", languages.toString()).apply();
                            }
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }

            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Fetches this package's language list through Ion and caches the raw result under
     * "appLanguages", except for the four packages listed. "multiplelanguages" is only ever set to
     * true here, when the array has more than one entry; it is never turned back off.
     */
    private void fetchAppLanguages() {
        try {
            String url = getString(dance.lessons.children.learning.R.string.language_url) + getPackageName() + appHelper.getUrlParams(this);

            Ion.with(this).load(url)
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            try {


                                if (result != null && !getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                                    prefs.edit().putString("appLanguages", result.toString()).apply();



                                    JSONObject languagesResult = new JSONObject(result.toString());

                                    if (languagesResult.getJSONArray("languages").length() > 1) {

                                        prefs.edit().putBoolean("multiplelanguages", true).apply();

                                    }
                                }
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }

                        }
                    });

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns the first locale of the configuration, or null if that lookup throws; applyLocale
     * reads null as "leave the locale alone".
     */
    private Locale getPrimaryLocale(Configuration config) {
        try {
            return config.getLocales().get(0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * The permission result is deliberately unused; whether or not the user granted it, the stored
     * asked-flag keeps the request from repeating.
     */
    private static void ignoreResult(Boolean granted) {
    }

    private static void onAdsInitialized(@NonNull InitializationStatus initializationStatus) {
    }

    /**
     * Runs on the background thread started in onCreate; the initialisation callback does nothing,
     * and the interstitial load is started without waiting for it.
     */
    private void initMobileAds() {
        MobileAds.initialize(this, MainActivity::onAdsInitialized);
    }

    /**
     * When an update is available, starts the immediate update flow and records the installed
     * version code. On later launches onCreate compares that code and skips the check until a
     * different version is installed. Trace: installed 50, saved 0, so the check runs and stores
     * 50; the next launch sees 50 and makes no check.
     */
    private void handleUpdateInfo(int versionCode, AppUpdateInfo updateInfo) {
        if (updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, 167);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            try {
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("updateVersionCode", versionCode).apply();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Called from onResume so an immediate update that is already running is shown again after the
     * user returns to the app.
     */
    private void handleUpdateResume(AppUpdateInfo updateInfo) {

        try {
            if (updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                updateManager.startUpdateFlowForResult(updateInfo, AppUpdateType.IMMEDIATE, this, 167);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Requests one interstitial using the ad unit id from resources. The static adLoaded flag
     * stops repeated requests, and the callback stores the loaded ad in interstitialAd for
     * openCategory to use.
     */
    public void loadInterstitialAd() {

        try {


            if (!adLoaded) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this,
                        getResources().getString(dance.lessons.children.learning.R.string.interstitial_ad_id),
                        adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.d("showads", loadAdError.toString());
                                interstitialAd = null;
                                adLoaded = false;
                            }

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                interstitialAd = ad;
                                adLoaded = true;
                                Log.i("showads", "onAdLoaded");
                            }
                        });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void handleDeepLink(String link, String propTitle, Context context) {

        try {
            Log.d("shareitems", link + " -url " + propTitle);
            String deeplink = link;
            String title = propTitle;
            if (deeplink.contains("http://recipes.example/")) {
                deeplink = deeplink.replace("http://recipes.example/", "deeplink.example/");
            }

            if (deeplink.contains("deeplink://app")) {
                deeplink = deeplink.replace("deeplink://app", "deeplink.example");
            }

            try {

                if (deeplink.contains("catdisplayname=")) {
                    // Takes everything after "catdisplayname=" and URL-decodes it:
                    // "...catdisplayname=Paper%20Crafts" yields the title "Paper Crafts". Any
                    // parameters after it stay part of the title.
                    title = URLDecoder.decode(deeplink.split("catdisplayname=")[1]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            try {
                ApiClient.trackEvent("Deeplink", deeplink, ApiClient.countryCode, false);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if (deeplink.contains("deeplink.example")) {
                if (deeplink.contains("deeplink.example/referralurl/")) {
                    Pattern pattern = DeepLinkPatterns.referral;

                    // Pattern.split returns the text around each match, so index 1 is what follows
                    // the referral prefix, the target URL.
                    String[] mSplitString = pattern.split(deeplink);

                    if (mSplitString != null && mSplitString.length > 1) {

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mSplitString[1]);
                        try {
                            // This title is overwritten further down by the link's own title, or
                            // ApiClient.defaultTitle when that is empty, so the page ends up with
                            // the latter.
                            args.putString("title", context.getString(dance.lessons.children.learning.R.string.referFriendsTitle));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // A "#noparams" marker anywhere in the target stores params=false in the
                        // arguments; every other URL stores true.
                        if (mSplitString[1].contains("#noparams")) {
                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }
                        args.putBoolean("referal", true);
                        if (title == null || title.isEmpty())
                            title = ApiClient.defaultTitle;
                        args.putString("title", title);
                        intent.putExtra("args", args);
                        context.startActivity(intent);
                    } else {
                        throw new Exception();
                    }
                } else if (deeplink.contains("deeplink.example/share/")) {
                    Pattern pattern = DeepLinkPatterns.share;

                    String[] mSplitString = pattern.split(deeplink);

                    if (mSplitString != null && mSplitString.length > 1) {
                        // The part after the share prefix is split as "key/text":
                        // ".../share/all/Hello" gives key "all" and text "Hello", and that goes to
                        // shareWithAllApps. Text with no slash after the key gives a single piece,
                        // and nothing happens.
                        String[] mSplitString2 = mSplitString[1].split("/");
                        if (mSplitString2 != null && mSplitString2.length > 1) {
                            shareToApp(context, mSplitString2[0], mSplitString[1].replace(mSplitString2[0] + "/", ""));
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (deeplink.contains("deeplink.example/category/")) {
                    Pattern pattern = DeepLinkPatterns.category;

                    String[] mSplitString = pattern.split(deeplink);

                    if (mSplitString != null && mSplitString.length > 1) {
                        // Java's split drops trailing empty strings, so ".../category/knitting/"
                        // gives one piece and opens nothing; a further non-empty segment is
                        // needed. The first segment is then both the category and the subcategory.
                        String[] mSplitString2 = mSplitString[1].split("/");
                        if (mSplitString2 != null && mSplitString2.length > 1) {
                            String value = mSplitString2[0];
                            openCategory(value, value, false, true);
                        }
                    } else {
                        throw new Exception();
                    }
                } else if (deeplink.contains("deeplink.example/article/")) {
                    Pattern pattern = DeepLinkPatterns.article;

                    String[] mSplitString = pattern.split(deeplink);

                    if (mSplitString != null && mSplitString.length > 1) {
                        // Same rule as the category path: the article id is the first segment, and
                        // a second non-empty segment must follow it.
                        String[] mSplitString2 = mSplitString[1].split("/");
                        if (mSplitString2 != null && mSplitString2.length > 1) {
                            openArticle(mSplitString2[0], false);
                        }


                    } else {
                        throw new Exception();
                    }
                } else if (deeplink.contains("deeplink.example/articles")) {

                    try {
                        // An empty id is passed on to SecondMainActivity as the "id" extra, just
                        // like an article id.
                        openArticle("", false);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }


                } else if (deeplink.contains("deeplink.example/fullAppConsumable")) {

                    try {
                        // Launches the consumable full-app purchase. Its product id comes from
                        // "fullAppConsumable_premiumId", with a built-in default, and the result
                        // arrives in onPurchasesUpdated. Any failure shows a short toast.
                        PurchaseHelper premiumOneTime = new PurchaseHelper(this, MainActivity.this);

                        premiumOneTime.launchPurchase(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");

                    } catch (Exception ignored) {
                        Toast.makeText(this, "Try again later", Toast.LENGTH_SHORT).show();
                        ignored.printStackTrace();

                    }

                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("fullAppConsumableDeeplinkSplash", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (deeplink.contains("deeplink.example/buypremium") || deeplink.contains("deeplink.example/premium")) {
                    try {
                        // The argument is passed through to openPremiumOnboarding, which records
                        // where the purchase came from and starts OnBoardingMainActivity.
                        openPremiumOnboarding(ApiClient.premiumProductId);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                } else if (deeplink.contains("deeplink.example/openurl/")) {
                    Pattern pattern = DeepLinkPatterns.openUrl;

                    String[] mSplitString = pattern.split(deeplink);

                    if (mSplitString != null && mSplitString.length > 1) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mSplitString[1]);
                        if (mSplitString[1].contains("#noparams")) {

                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }

                        if (title == null || title.isEmpty())
                            title = ApiClient.defaultTitle;

                        args.putString("title", title);
                        intent.putExtra("args", args);
                        context.startActivity(intent);
                    } else {
                        throw new Exception();
                    }
                } else if (deeplink.contains("deeplink.example/openurl2/")) {
                    Pattern pattern = DeepLinkPatterns.openUrl2;

                    String[] mSplitString = pattern.split(deeplink);
                    if (mSplitString != null && mSplitString.length > 1) {
                        Log.d("shareitems", " mSplitString: " + mSplitString[1]);
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("fragment", "webview");
                        Bundle args = new Bundle();
                        args.putString("url", mSplitString[1]);
                        if (mSplitString[1].contains("#noparams")) {

                            args.putBoolean("params", false);
                        } else {
                            args.putBoolean("params", true);
                        }

                        if (title == null || title.isEmpty())
                            title = ApiClient.defaultTitle;

                        args.putString("title", title);
                        intent.putExtra("args", args);
                        context.startActivity(intent);
                    } else {
                        throw new Exception();
                    }
                } else if (deeplink.contains("deeplink.example/openurlexternally/")) {
                    Pattern pattern = DeepLinkPatterns.openUrlExternally;

                    String[] mSplitString = pattern.split(deeplink);
                    if (mSplitString != null && mSplitString.length > 1) {

                        openUrlExternally(mSplitString[1], context);
                    } else {
                        throw new Exception();
                    }
                } else if (deeplink.contains("deeplink.example/review")) {
                    Uri appStoreUri;
                    Intent reviewIntent;
                    try {
                        // A market URI opens this package's store listing. The toast is shown
                        // before launching, and a failed launch, such as no store app, is
                        // swallowed silently.
                        appStoreUri = Uri.parse("market://details?id=" + context.getPackageName());

                        reviewIntent = new Intent(Intent.ACTION_VIEW, appStoreUri);
                        Toast.makeText(context, context.getString(dance.lessons.children.learning.R.string.review_on_play), Toast.LENGTH_LONG).show();
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                        return;
                    }
                    try {
                        context.startActivity(reviewIntent);
                    } catch (Exception ignored) {
                    }


                } else if (deeplink.contains("deeplink.example/feedback")) {

                    // Opens the webview fragment in feedback mode with an empty URL, through a new
                    // MainActivity that onCreate routes by its "fragment" extra.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("fragment", "webview");
                    Bundle args = new Bundle();
                    args.putBoolean("feedback", true);
                    args.putString("url", "");
                    args.putString("title", "Feedback");
                    intent.putExtra("args", args);
                    context.startActivity(intent);
                } else if (deeplink.contains("deeplink.example/goback")) {

                    try {

                        // Works only when the context is an Activity; when an application context
                        // is passed, as from the splash dialog, the cast throws and is printed.
                        Activity activity = ((Activity) context);
                        activity.onBackPressed();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Unrecognised paths under the in-app domain fall through to
                    // openUrlExternally, as do links outside it.
                    openUrlExternally(deeplink, context);
                }
            } else {
                openUrlExternally(deeplink, context);
            }
        } catch (Exception exception) {

            exception.printStackTrace();
        }
    }


    /**
     * Decides the ad flag for non-premium users, bumps pageOpenCount for everyone, and opens the
     * article screen in SecondMainActivity. Pushed articles always mark an interstitial as
     * pending. Otherwise every count divisible by 3 skips it: at count 3 a normal open sets false
     * and a push sets true, and the count becomes 4.
     */
    public void openArticle(String targetId, boolean pushNotify) {


        try {
            if (!ApiClient.isPremium) {
                try {
                    if (!pushNotify && pageOpenCount % 3 == 0) {
                        interstitialPending = false;
                    } else {

                        try {
                            interstitialPending = true;

                            Random rand = new Random();


                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            pageOpenCount++;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {

            pendingRunnable = new Runnable() {
                public void run() {
                    try {
                        Log.d("articlePageClick", "5");

                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("articlefragment", true);
                        intent.putExtra("id", targetId);
                        intent.putExtra("push", pushNotify);
                        startActivity(intent);
                    } catch (Exception exception) {
                        Log.d("articlePageClick", "7: " + exception.getMessage());
                        exception.printStackTrace();
                    }
                }
            };
            // The Handler binds to the calling thread's looper, so callers on the main thread get
            // the start about 10 ms later, after the current event is handled.
            new Handler().postDelayed(pendingRunnable, 10);

        } catch (Exception ignored) {
            Log.d("articlePageClick", "6: " + ignored.getMessage());
            ignored.printStackTrace();
        }

        try {
            // Tracked even if the post above failed, since it sits in its own try block.
            ApiClient.trackEvent("Article page opened", targetId, "category page", false);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }


    }

    public void onItemSelected(String url, String category, VideoItem item) {

    }

    /**
     * Only a response of OK with a non-null list is processed; cancellations and errors end here
     * with no message to the user.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else {
                billingResult.getResponseCode();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Shows the interstitial first when ads are enabled and the user has no purchase.
    public void openCategory(String category, String subCategory, boolean from_tag, boolean openSliding) {
        // The tags search finds: the ones opened, newest first, each once.
        recentTags.remove(category);
        // With the remove above, a repeated name moves to the front instead of appearing twice:
        // opening B on [A, B] gives [B, A].
        recentTags.add(0, category);

        // Reads the package-named preferences directly rather than the prefs field, so this works
        // no matter where in onCreate it is called.
        SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        Log.d("showads", interstitialAd != null ? "mInterstitialAd not null" : "mInterstitialAd is null");
        Log.d("showads", "firstTimeAdsShown: " + (!firstTimeAdsShown));
        Log.d("showads", "showAds: " + sharedPreferences.getBoolean("showAds", false));

        // The interstitial needs a loaded ad, the static firstTimeAdsShown still false, "showAds"
        // true (FetchSplashTask writes it from the server), and none of the purchase flags. On
        // that path the list is not opened here; the content callback gets the same four
        // arguments.
        if (interstitialAd != null && !firstTimeAdsShown) {
            if (sharedPreferences.getBoolean("showAds", false)
                    && !sharedPreferences.getBoolean("purchased", false)
                    && !sharedPreferences.getBoolean("monthlySubscribed", false)
                    && !sharedPreferences.getBoolean("sixMonthSubscribed", false)
                    && !sharedPreferences.getBoolean("ConsumablePremiumFullApp", false)
                    && !sharedPreferences.getBoolean("removeAdsPurchased", false)) {


                Log.d("showads", "interstetial listeners ");
                interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(MainActivity.this, category, subCategory, from_tag, openSliding));
                interstitialAd.show(MainActivity.this);

            } else {
                Log.d("showads", "else case");
                openVideoList(category, subCategory, from_tag, openSliding);
            }
        } else {
            Log.d("showads", "else case");
            openVideoList(category, subCategory, from_tag, openSliding);
        }
    }

    /**
     * Loads the font from assets on every call, so each caller gets a new Typeface object.
     */
    public Typeface loadRobotoTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    /**
     * Binds both the bottom bar and the side view to the nav host's controller and hides the one
     * that does not suit the device. It must run after onCreate has assigned bottomNav and
     * navigationView. For the listed packages, custom listeners send the sparkles item to
     * NewAIActivity. A missing host fragment throws here and leaves navigation unbound.
     */
    public void setupNavigation() {
        try {
            Log.d("NavigationCheck", "set up navigation");
            NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            NavigationUI.setupWithNavController(bottomNav, navHostFragment.getNavController());
            NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());

            if (isPhone) {
                navigationView.setVisibility(View.GONE);
            } else {
                bottomNav.setVisibility(View.GONE);
                Log.d("fwefwea", "set up navigation");
            }
            if (getPackageName().equals("beauty.skin.care.app")
                    || getPackageName().equals("com.ixnonor.hairstyles")
                    || getPackageName().equals("com.ixnonor.haircare")
                    || getPackageName().equals("makeup.app.artist.tips.tutorial")
                    || getPackageName().equals("korean.skin.care.face.routine")
                    || getPackageName().equals("com.ixnonor.beautyvideos")
                    || getPackageName().equals("com.ixnonor.beautycare")
                    || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin")
                    || getPackageName().equals("short.hairstyles.steps")
                    || getPackageName().equals("african.braids.hairstyle")
                    || getPackageName().equals("men.hairstyle.haircut")) {
                Log.d("NavigationCheck", "set custom navigation");
                bottomNav.setOnItemSelectedListener(
                        new NavigationBarView.OnItemSelectedListener() {
                            @Override
                            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                                Log.d("NavigationCheck", "clicked item: " + item.getItemId() + " , sparkle id: " + R.id.sparklesFragment);

                                // The sparkles tab opens a separate activity instead of a destination.
                                if (item.getItemId() == R.id.sparklesFragment) {
                                    try {

                                        Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                        intent.putExtra("openAIPage", true);
                                        startActivity(intent);
                                        // Returning false leaves the previously selected tab
                                        // highlighted, because the sparkles item opens an activity
                                        // rather than a destination.
                                        return false;
                                    } catch (Exception e) {
                                        Log.d("NavigationCheck", "Error: " + e.getMessage());
                                        return true;
                                    }
                                } else {
                                    // The result of onNavDestinationSelected is ignored; the
                                    // listener returns true either way, so the tapped item is
                                    // shown as selected.
                                    NavigationUI.onNavDestinationSelected(item, navController);
                                }
                                return true;
                            }
                        });
                navigationView.setNavigationItemSelectedListener(
                        new NavigationView.OnNavigationItemSelectedListener() {
                            @Override
                            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                                Log.d("NavigationCheck", "1.clicked item: " + item.getItemId() + " , sparkle id: " + R.id.sparklesFragment);
                                if (item.getItemId() == R.id.sparklesFragment) {
                                    try {
                                        Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                                        intent.putExtra("openAIPage", true);
                                        startActivity(intent);
                                        return false;
                                    } catch (Exception ignored) {
                                        return true;
                                    }
                                } else {
                                    NavigationUI.onNavDestinationSelected(item, navController);
                                }
                                return true;
                            }
                        });
            } else {
                Log.d("NavigationCheck", "set default navigation");
                // Replaces the listeners installed at the top of this method with the standard
                // ones that only navigate.
                NavigationUI.setupWithNavController(bottomNav, navController);
                NavigationUI.setupWithNavController(navigationView, navHostFragment.getNavController());
            }


        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Non-cancelable, so only the buttons close it. Exit calls finishAffinity, which finishes
     * every activity below this one with the same affinity, and falls back to finish() if that
     * throws.
     */
    public void showExitDialog() {

        try {
            AlertDialog exitDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(dance.lessons.children.learning.R.string.sure_to_exit)
                    .setPositiveButton(getString(dance.lessons.children.learning.R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                finishAffinity();
                            } catch (Exception exception) {
                                finish();
                                exception.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton(getString(dance.lessons.children.learning.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                dialog.cancel();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    }).create();

            exitDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the seven-day full-app offer to non-premium users. Tapping either card launches the
     * consumable purchase, logs a tap and closes the dialog. A dismiss that is not a tap is logged
     * as "fullAppPopupDismissed", told apart by the flag array. The dialog is built every time but
     * shown only when a price is known.
     */
    public void showPremiumDialog() {
        Log.e("secondmain", "showing premium options");

        if (!ApiClient.isPremium) {
            try {

                // A one-element array lets the click listeners mark a purchase tap, which the
                // dismiss listener then reads to skip the dismissal event.
                final boolean[] purchasePopupClosed = {false};
                try {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics.getInstance(this).logEvent("premiumDialogMainActivity", bundle1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ApiClient.trackEvent("premium_iap", "premium dialog shown", " Country- " + ApiClient.countryCode, true);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                final Dialog dialog = new Dialog(this);
                dialog.setCancelable(true);

                try {


                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                dialog.setContentView(dance.lessons.children.learning.R.layout.flash_dialog_premium);


                CardView premiumcardview = dialog.findViewById(R.id.premiumcardview);
                CardView premiumcardImage = dialog.findViewById(R.id.premiumcardImage);

                CardView maincardview = dialog.findViewById(R.id.maincardview);


                TextView textFlash = dialog.findViewById(R.id.textFlash);
                textFlash.setTypeface(loadRobotoTypeface(this));

                TextView textFlash2 = dialog.findViewById(R.id.textFlash2);
                textFlash2.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));


                textFlash2.setText(getResources().getString(dance.lessons.children.learning.R.string.and_all_other_premium_features) + "\n" + getResources().getString(dance.lessons.children.learning.R.string.for_seven_days));

                TextView textView = dialog.findViewById(R.id.textView);
                textView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));

                textView.setText(getResources().getString(dance.lessons.children.learning.R.string.get_gold) + " " + getResources().getString(dance.lessons.children.learning.R.string.for_seven_days));

                ((TextView) dialog.findViewById(R.id.topchiptext)).setTypeface(loadRobotoTypeface(this));
                ((TextView) dialog.findViewById(R.id.textPrice)).setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Black_2.ttf"));
                TextView textPriceOff = dialog.findViewById(R.id.textPriceOFF);
                textPriceOff.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"));
                // ORs the strike-through flag into the existing paint flags so the original price
                // is crossed out without losing other flags.
                textPriceOff.setPaintFlags(textPriceOff.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                ((TextView) dialog.findViewById(R.id.textPriceOFFpercentage)).setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                premiumcardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            purchasePopupClosed[0] = true;
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                            mFirebaseAnalytics.logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            PurchaseHelper premiumOneTime = new PurchaseHelper(MainActivity.this, MainActivity.this);

                            premiumOneTime.launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");


                        } catch (Exception ignored) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            ignored.printStackTrace();
                        }



                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                });
                maincardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            purchasePopupClosed[0] = true;
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                            mFirebaseAnalytics.logEvent("FullAppConsumableDoneClicked", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            PurchaseHelper premiumOneTime = new PurchaseHelper(MainActivity.this, MainActivity.this);

                            premiumOneTime.launchPurchase(getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumable_premiumId", "unlockappfull_7_iap_ios4"), "fullAppConsumable");


                        } catch (Exception ignored) {
                            Toast.makeText(MainActivity.this, "Try again later", Toast.LENGTH_SHORT).show();
                            ignored.printStackTrace();
                        }



                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    }
                });
                // ApiClient.premiumPrice is filled by loadPurchaseDetails, which runs only after
                // the billing connection succeeds. A call made during onCreate therefore sees
                // whatever value an earlier run left, and an empty or "0" price means no dialog.
                if (ApiClient.premiumPrice != null && !ApiClient.premiumPrice.isEmpty() && !ApiClient.premiumPrice.equals("0")) {
                    dialog.show();
                }
                // Set after show(), yet it still fires on any later dismiss, including the dismiss
                // that follows a card tap.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        try {
                            if (!purchasePopupClosed[0]) {
                                try {

                                    Bundle bundle = new Bundle();
                                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(MainActivity.this);
                                    mFirebaseAnalytics.logEvent("fullAppPopupDismissed", bundle);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

        }
    }

    /**
     * Wraps the base context with the saved language before any resources load, so strings and
     * layouts use that locale from the start; the default is "en".
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        try {
            String language = newBase.getSharedPreferences(newBase.getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");

            Locale locale = new Locale(language);

            Context updatedContext = LocaleContextWrapper.wrap(newBase, locale);

            super.attachBaseContext(updatedContext);

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Records "PremiumBuyFrom" so the onboarding knows the entry point, then starts
     * OnBoardingMainActivity with the "fromCardView" card variant.
     */
    void openPremiumOnboarding(String productId) {
        try {
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("PremiumBuyFrom", "BuyPremiumIntentMainActivity").apply();

            Intent intent = new Intent(this, OnBoardingMainActivity.class);
            intent.putExtra("fromCardView", "fromCardView");
            startActivity(intent);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Works like openArticle, but the ad flag is set whatever the premium state: counts divisible
     * by 3 skip the interstitial. It then opens the video list in SecondMainActivity after about
     * 10 ms, passing category as "code", subCategory as "name" and from_tag as "tag".
     */
    public void openVideoList(String category, String subCategory, boolean from_tag, boolean openSliding) {

        try {


            Log.d("itemopen", "the code is: " + category);
            Log.d("itemopen", "the effect_name is: " + subCategory);
            try {

                if (pageOpenCount % 3 == 0) {
                    interstitialPending = false;
                } else {

                    try {
                        interstitialPending = true;

                        Random rand = new Random();


                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                pageOpenCount++;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            pendingRunnable = new Runnable() {
                public void run() {
                    Log.d("showads", "on going to video list page ");
                    try {
                        Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                        intent.putExtra("videofragment", true);
                        intent.putExtra("code", category);
                        intent.putExtra("name", subCategory);
                        intent.putExtra("sliding", "true");
                        intent.putExtra("tag", from_tag);
                        startActivity(intent);
                    } catch (Exception ignored) {

                        ignored.printStackTrace();
                    }
                }
            };

            new Handler().postDelayed(pendingRunnable, 10);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Changes the app locale only when the current primary language is English and the requested
     * locale differs. Current en-US with requested "fr" switches to French; a current German
     * locale is left alone. Android 13 and later use the per-app LocaleManager, and older versions
     * update the resources configuration.
     */
    public void applyLocale(Context context, Locale locale) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale currentLocale = getPrimaryLocale(configuration);

            if (currentLocale != null && !currentLocale.equals(locale)) {
                if (currentLocale.getLanguage().equals((new Locale("en")).getLanguage())) {
                    Locale.setDefault(locale);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        LocaleManager localeManager = (LocaleManager) context.getSystemService(Context.LOCALE_SERVICE);
                        android.os.LocaleList localeList = new android.os.LocaleList(locale);
                        if (localeManager != null) {
                            localeManager.setApplicationLocales(localeList);
                        }
                    } else {
                        Configuration newConfig = new Configuration(configuration);
                        android.os.LocaleList localeList = new android.os.LocaleList(locale);
                        newConfig.setLocales(localeList);
                        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Sets ApiClient.premiumProductId from "lifeTime_premiumId", using a built-in default, before
     * querying, so the id is set even if the query fails. On OK, the matching one-time offer
     * stores its formatted price as ApiClient.premiumPrice and "monthlyPrice", and its micros as
     * "price_macro". 1990000 micros means 1.99 in the store currency.
     */
    public void loadPurchaseDetails() {

        try {
            ApiClient.premiumProductId = prefs.getString("lifeTime_premiumId", "rstream_premium__iap_ios3");

            ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(ApiClient.premiumProductId)
                            .setProductType("inapp")
                            .build()
            );
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();

            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                          @NonNull List<ProductDetails> productDetailsList) {

                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {


                                    for (ProductDetails details : productDetailsList) {

                                        if (details.getOneTimePurchaseOfferDetails() != null) {


                                            String productTitle = details.getProductId();
                                            String price = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                            String price_micros = String.valueOf(details.getOneTimePurchaseOfferDetails().getPriceAmountMicros());

                                            if (productTitle.equals(ApiClient.premiumProductId)) {
                                                ApiClient.premiumPrice = price;
                                                prefs.edit().putString("monthlyPrice", price).apply();
                                                ApiClient.premiumPriceMicros = price_micros;

                                                prefs.edit().putString("price_macro", price_micros).apply();
                                            }


                                        }
                                    }
                                }
                            }
                        }
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * Only passes the result on; the result of the update flow started with request code 167 is
     * not examined here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Handles back presses from the top-level tabs. The four course packages treat
     * dietListFragment as the start page, and the others treat newTrackHomeFragment that way. On
     * the start page the first press posts the exit dialog; other top tabs return to the start
     * page, and anything else gets the default back. If a looked-up menu item was removed in
     * onCreate, findItem yields null and the catch performs the default back.
     */
    @Override
    public void onBackPressed() {
        try {
            Log.d("backitem", "inside top exitAttempeted : " + exitAttempted);
            // These apps use the course list as their start page.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                // Either view's state counts, because only the visible one reflects the user's
                // taps; the same pattern repeats in every check below.
                if ((bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) && !exitAttempted) {
                    Log.d("backitem", "inside first");
                    exitAttempted = true;

                    try {
                        pendingRunnable = new Runnable() {
                            public void run() {
                                try {
                                    showExitDialog();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        };
                        // Posting the dialog with a 1 ms delay lets this back event finish first;
                        // pendingRunnable is overwritten by the post.
                        new Handler().postDelayed(pendingRunnable, 1);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (bottomNav.getSelectedItemId() == R.id.articleRead || bottomNav.getSelectedItemId() == R.id.communityFragment
                        || bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.settingsFragment2
                        || navigationView.getMenu().findItem(R.id.articleRead).isChecked() || navigationView.getMenu().findItem(R.id.communityFragment).isChecked()
                        || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.settingsFragment2).isChecked()) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside fourth");
                    try {
                        showExitDialog();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    Log.d("backitem", "inside third");
                    super.onBackPressed();

                }
            } else
                if ((bottomNav.getSelectedItemId() != R.id.newTrackHomeFragment && !navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) || exitAttempted) {

                if (getPackageName().equals("baby.led.weaning.cookbook") && (bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.babyLed || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                    Log.d("backitem", "inside second baby");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (navigationView.getMenu().findItem(R.id.onBoardingMainActivity) != null && (bottomNav.getSelectedItemId() == R.id.newHome
                        || bottomNav.getSelectedItemId() == R.id.dietListFragment || bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked() || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked()) {
                    Log.d("backitem", "inside second");
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);
                } else if (bottomNav.getSelectedItemId() == R.id.newTrackHomeFragment || navigationView.getMenu().findItem(R.id.newTrackHomeFragment).isChecked()) {

                    Log.d("backitem", "inside fourth");
                    try {
                        showExitDialog();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {

                    Log.d("backitem", "inside third");
                    super.onBackPressed();
                }
            } else {
                Log.d("backitem", "inside first");
                exitAttempted = true;
                pendingRunnable = new Runnable() {
                    public void run() {
                        try {
                            showExitDialog();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                };
                new Handler().postDelayed(pendingRunnable, 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("backitem", "inside catch: " + ex.getMessage());
            super.onBackPressed();
        }
    }

    /**
     * Runs only for the configuration changes the activity declares it handles. recreate()
     * rebuilds the activity, so onCreate runs again; among other effects the "appOpenedtime"
     * counter increases again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // A fresh layout comes with fresh bindings: the activity is made again.
            recreate();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            isPhone = getResources().getBoolean(dance.lessons.children.learning.R.bool.is_phone);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the whole main screen in order: theme and locale first, then content, update check,
     * one-time migrations and reminder work, then navigation, menu trimming, intent routing and
     * the promotions. Many steps sit in their own try block, so a failure in one skips only that
     * step.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        try {

            // setTheme has to come before super.onCreate and setContentView, or the premium theme
            // would not apply to the inflated views.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
                setTheme(dance.lessons.children.learning.R.style.Base_Theme_JuneDesignPremium);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            String savedLanguageCode = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
            Locale savedLocale = new Locale(savedLanguageCode);
            // English is the default, so only other saved languages call applyLocale, which itself
            // only acts when the current language is English.
            if (!savedLanguageCode.equals("en")) {
                applyLocale(this, savedLocale);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(dance.lessons.children.learning.R.layout.activity_main_fragmented);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pInfo.versionName;
            // The installed version code is compared with the one stored by handleUpdateInfo; only
            // a mismatch creates the update manager and starts the check.
            int versionCode = pInfo.versionCode;
            int savedVersionCode = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("updateVersionCode", 0);
            if (savedVersionCode != versionCode) {
                updateManager = AppUpdateManagerFactory.create(MainActivity.this);
                updateManager.getAppUpdateInfo().addOnSuccessListener(updateInfo -> handleUpdateInfo(versionCode, updateInfo));
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            // Reset on every launch so a leftover true from an earlier session does not carry
            // over.
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumFromSettings", false).apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // A one-time migration on the first run of this code: users who already had any purchase
        // flag get "assistantNewPremium", and everyone else gets "newAssistantParameter".
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("makeOldUserPurchaseCheck", true)) {
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("makeOldUserPurchaseCheck", false).apply();
            if (
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                            || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                            || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                            || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
            ) {

                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("assistantNewPremium", true).apply();
            } else {

                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("newAssistantParameter", true).apply();
            }
        }

        try {
            isPhone = getResources().getBoolean(dance.lessons.children.learning.R.bool.is_phone);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            // Mobile Ads initialisation runs on a new thread; the interstitial load is requested
            // at once on the main thread without waiting for it.
            Thread thread = new Thread(this::initMobileAds);
            thread.start();

            loadInterstitialAd();


        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        try {
            String data = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("notifyreceive", "abc");

            Log.d("notifyreceive", data);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // The consumable full-app purchase date drives the premium flags on every launch.
            // Whole days are counted by integer division: 6 days 23 hours gives 6, so premium
            // stays on, and 7 days turns both flags off. A date that fails to parse throws, and
            // the flags stay as they were.
            String fullAppConsumablePurchaseDate = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("fullAppConsumablePurchaseDate", "");
            if (!fullAppConsumablePurchaseDate.equals("")) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date purchaseTimeDate = dateFormat.parse(fullAppConsumablePurchaseDate);
                long mSecnds = System.currentTimeMillis();
                long diffInMillis = mSecnds - (purchaseTimeDate != null ? purchaseTimeDate.getTime() : 0);
                long days = diffInMillis / (24 * 60 * 60 * 1000);
                long minutes = diffInMillis / (60 * 1000);

                // The consumable full-app purchase is valid for seven days.
                if (days < 7) {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", true).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", true).apply();
                } else {
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("ConsumablePremiumFullApp", false).apply();
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumapp", false).apply();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {

            scheduleNewPremiumWork();

            schedulePremiumEveningWork();

            // These three each guard themselves with preferences. "premiumTaken" is then rewritten
            // on every launch from the four purchase flags; the ternary only picks which editor to
            // apply.
            scheduleStreakWork();


            (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false) ? getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", true) : getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("premiumTaken", false)).apply();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Asked once; Settings clears the flag when notifications are turned on without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
                    && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("NotifyPermissionAsked", false)) {
                // The flag is saved before the request, so even a dismissed prompt is not shown
                // again until Settings clears the flag.
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("NotifyPermissionAsked", true).apply();
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // A non-zero value means an earlier promo link saved the real launch count here. It is
        // copied back into "appOpenedtime" and the slot is zeroed, so the temporary count of 1
        // lasts only until this point.
        if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 0) != 0) {
            Log.d("deeplinkCheck", "fromPromoOneTime- appOpenedTime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            int temp = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("TempAppOpenedtime", 1);
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", temp).apply();
            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", 0).apply();
        }

        if (getIntent().getData() != null) {

            Uri data = getIntent().getData();
            String path = data.getPath();

            Log.d("deeplinkCheck", "host: " + data.getHost() + " , path: " + data.getPath());
            // The promo path saves the current count, forces "appOpenedtime" to 1 and starts a new
            // MainActivity with "fromPromoOneTime". finish() does not stop this method, so the
            // rest of onCreate still runs in this instance.
            if (path != null && path.equals("/promoOneTime")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                int lastTimeValue = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 1);
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("appOpenedtime", 1).apply();
                getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt("TempAppOpenedtime", lastTimeValue).apply();
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                i.putExtra("fromPromoOneTime", true);

                startActivity(i);
                finish();
            } else if (path != null && path.equals("/privacyPage")) {
                Log.d("deeplinkCheck", "deeplink path matches: ");
                Intent i = new Intent(MainActivity.this, PrivacyAndTerms.class);
                i.putExtra("privacy", "privacy");

                startActivity(i);
            }

        }
        Log.d("deeplinkCheck", "appOpenedtime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));

        try {
            // Marks that the app has been opened after the free onboarding flow.
            if (getIntent().getBooleanExtra("enterFreeOnboarding", false)) {
                getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("appOpened", true).apply();
            }


            if (getIntent().getBooleanExtra("fromEnterPremiumIntro", false)) {

                try {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("language", Locale.getDefault().getLanguage());
                    bundle1.putString("fromEnterPremium", "Intro");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumIntro");
            }
            if (getIntent().getBooleanExtra("fromEnterPremiumHome", false)) {

                try {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("language", Locale.getDefault().getLanguage());
                    bundle1.putString("fromEnterPremium", "Home");
                    FirebaseAnalytics.getInstance(this).logEvent("NotificationfromPremium", bundle1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("enterintroPage", "fromEnterPremiumHome");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {


            // Reaching the main screen cancels reminder work queued under these three tags.
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageIntro");
            WorkManager.getInstance(this).cancelAllWorkByTag("NotBuyLastPageHome");

            WorkManager.getInstance(this).cancelAllWorkByTag("notEnterLastPage");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {


            // Looked up through the host fragment's id. If this fails navController stays null,
            // and the later navigate calls throw inside their own try blocks.
            navController = Navigation.findNavController(this, R.id.main_content_fragment);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        Log.d("isphone", getResources().getBoolean(dance.lessons.children.learning.R.bool.is_phone) + "");


        // Only the tablet layout uses the drawer. Passing null for the toolbar means the toggle is
        // not attached to an action bar button.
        if (!isPhone) {
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, dance.lessons.children.learning.R.string.
                    navigation_drawer_open,
                    dance.lessons.children.learning.R.string.navigation_drawer_close);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
        }


        try {
            int successVal = 0;
            // nextInt(3) returns 0, 1 or 2 with equal chance. The package list below forces 0, so
            // those packages always take the package-specific branch.
            successVal = new Random().nextInt(3);

            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep") || getPackageName().equals("baby.led.weaning.cookbook") || getPackageName().equals("learn.all.anime.drawing") || getPackageName().equals("com.ixnonor.hairstyles") || getPackageName().equals("com.ixnonor.haircare") || getPackageName().equals("men.hairstyle.haircut")
                    || getPackageName().equals("makeup.app.artist.tips.tutorial")
                    || getPackageName().equals("korean.skin.care.face.routine")
                    || getPackageName().equals("com.ixnonor.beautyvideos")
                    || getPackageName().equals("com.ixnonor.beautycare")
                    || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("face.yoga.glowing.skin")
                    || getPackageName().equals("short.hairstyles.steps")
                    || getPackageName().equals("african.braids.hairstyle")
                    || getPackageName().equals("beauty.skin.care.app")) {
                successVal = 0;

            }
            // Free users of other apps get the premium navigation two times out of three.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                    || successVal == 0) {

                if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                    try {

                        bottomNav = findViewById(R.id.nav_view_athul);
                        navigationView = findViewById(R.id.navigation_view_athul);
                        (isPhone ? bottomNav : navigationView).setVisibility(View.VISIBLE);

                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.communityFragment);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                } else


                    if (getPackageName().equals("baby.led.weaning.cookbook")) {


                        bottomNav = findViewById(R.id.nav_view_baby);
                        navigationView = findViewById(R.id.navigation_view_baby);
                        (isPhone ? bottomNav : navigationView).setVisibility(View.VISIBLE);


                        // The babyLed tab is kept only for English.
                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                            (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.babyLed);

                        }

                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.communityFragment);
                        }

                        Log.d("fwefwea", "babyled view");
                    } else if (
                            getPackageName().equals("learn.all.anime.drawing")
                                    || getPackageName().equals("beauty.skin.care.app")
                                    || getPackageName().equals("com.ixnonor.haircare")
                                    || getPackageName().equals("com.ixnonor.hairstyles")
                                    || getPackageName().equals("makeup.app.artist.tips.tutorial")
                                    || getPackageName().equals("korean.skin.care.face.routine")
                                    || getPackageName().equals("com.ixnonor.beautyvideos")
                                    || getPackageName().equals("com.ixnonor.beautycare")
                                    || getPackageName().equals("men.grooming.tips.skincare")
                                    || getPackageName().equals("face.yoga.glowing.skin")
                                    || getPackageName().equals("short.hairstyles.steps")
                                    || getPackageName().equals("african.braids.hairstyle")
                                    || getPackageName().equals("men.hairstyle.haircut")
                    ) {
                        // These packages use the sparkle navigation and keep every item, including
                        // communityFragment, at this point.
                        bottomNav = findViewById(R.id.nav_view_sparkle);
                        navigationView = findViewById(R.id.navigation_view_sparkle);

                        (isPhone ? bottomNav : navigationView).setVisibility(View.VISIBLE);
                        Log.d("itemName", "bottom navigation view");
                        Log.d("fwefwea", "babyled view");
                    } else {
                        bottomNav = findViewById(R.id.nav_view_keto);
                        navigationView = findViewById(R.id.navigation_view_keto);

                        (isPhone ? bottomNav : navigationView).setVisibility(View.VISIBLE);

                        if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                            (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.communityFragment);
                        }
                        Log.d("fwefwea", "keto view");
                    }
                try {


                    (isPhone ? (BottomNavigationView) findViewById(R.id.nav_view) : (NavigationView) findViewById(R.id.navigation_view)).setVisibility(View.GONE);


                    if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showNewAndHot", false)) {
                        (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.communityFragment);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {

                // The premium navigation variant is used by free users of packages outside the
                // list when the random draw is not 0.
                bottomNav = findViewById(R.id.nav_view_premium);
                navigationView = findViewById(R.id.navigation_view_premium);

                Log.d("fwefwea", "when premium isPhone: " + isPhone);
                (isPhone ? bottomNav : navigationView).setVisibility(View.VISIBLE);


                try {
                    if (isPhone) {
                        // These locals shadow the fields, so the fields keep pointing at the
                        // premium views while the keto and default views are hidden.
                        BottomNavigationView navigationView = findViewById(R.id.nav_view_keto);
                        navigationView.setVisibility(View.GONE);
                        BottomNavigationView navigationView2 = findViewById(R.id.nav_view);
                        navigationView2.setVisibility(View.GONE);

                    } else {
                        NavigationView navigationView = findViewById(R.id.navigation_view_keto);
                        navigationView.setVisibility(View.GONE);

                        NavigationView navigationView2 = findViewById(R.id.navigation_view);
                        navigationView2.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after bottomNav and navigationView are assigned, which setupNavigation
            // requires.
            setupNavigation();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // The search item stays only for these three packages; the package list further down
            // removes it again in some cases.
            if (getPackageName().equals("com.ixnonor.beautyvideos")
                    || getPackageName().equals("com.ixnonor.crafts")
                    || getPackageName().equals("com.ixnonor.hairstyles")) {
            } else {
                (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.searchFragment2);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // The course packages start on the course list and lose the home tab. The baby package
            // starts on babyLed. Others keep the Courses tab only when "courseLangs" lists the
            // current language, which fetchCourseList maintains.
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                bottomNav.setSelectedItemId(R.id.dietListFragment);
                navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.newTrackHomeFragment);
                navController.navigate(R.id.dietListFragment, null);
            } else if (getPackageName().equals("baby.led.weaning.cookbook")) {
                Log.d("fwefwea", "babyled");
                bottomNav.setSelectedItemId(R.id.babyLed);
                navigationView.getMenu().findItem(R.id.babyLed).setChecked(true);
                navController.navigate(R.id.babyLed, null);
            } else {
                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {

                    (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.dietListFragment);
                }
            }
            Log.d("OpeningPage", "" + getIntent().getBooleanExtra("showCalorieTracker", false));
            // The "showCalorieTracker" extra opens NewAIActivity on its AI page on top of this
            // screen.
            if (getIntent().getBooleanExtra("showCalorieTracker", false)) {

                try {
                    Log.d("OpeningPage", "main actviity");
                    Intent intent = new Intent(MainActivity.this, NewAIActivity.class);
                    intent.putExtra("openAIPage", true);
                    startActivity(intent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            AppEventsLogger.newLogger(this).logEvent("Reached_Mainactivity");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // A non-English language, or any package in this list, removes the search item and
            // usually the articles tab. The keto recipes package is not in the list, so its case
            // is reached only for a non-English language, and it keeps articles for five of them.
            if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("en")
                    || getPackageName().equals("com.recipes.cookingvideos")
                    || getPackageName().equals("learn.instruments.free")
                    || getPackageName().equals("korean.skin.care.face.routine")
                    || getPackageName().equals("rstream.scarf.hijabs")
                    || getPackageName().equals("learn.languages.free")
                    || getPackageName().equals("songs.music.videos.stream")
                    || getPackageName().equals("live.stream.games.esports")
                    || getPackageName().equals("gameplay.guides.reviews.tips")
                    || getPackageName().equals("sing.songs.learn.singing")
                    || getPackageName().equals("violin.learning.lessons.beginners")
                    || getPackageName().equals("comics.manga.reviews.toon")
                    || getPackageName().equals("men.grooming.tips.skincare")
                    || getPackageName().equals("manga.comics.music.toon")
                    || getPackageName().equals("speak.spanish.learning.apps")
                    || getPackageName().equals("learn.drawing.tattoos")
                    || getPackageName().equals("outfit.planner.ideas.fashion")
                    || getPackageName().equals("short.hairstyles.steps")
                    || getPackageName().equals("diy.recycled.craft.ideas")

                    || getPackageName().equals("cocktails.mixed.drinks")
                    || getPackageName().equals("com.ixnonor.travel")

                    || getPackageName().equals("watch.memes.funny.videos")
                    || getPackageName().equals("book.summaries.read.novel")
                    || getPackageName().equals("draw.anime.girl.ideas")
                    || getPackageName().equals("car.racing.videos.bike")
                    || getPackageName().equals("learn.draw.princess.step")
                    || getPackageName().equals("speak.learn.french.apps")
                    || getPackageName().equals("guided.meditation.for.work")
                    || getPackageName().equals("app.guided.meditation.focus")
                    || getPackageName().equals("com.ixnonor.booksummaries")
                    || getPackageName().equals("speak.learn.korean.apps")
                    || getPackageName().equals("ketorecipes.vegetarian")
                    || getPackageName().equals("learn.magic.tricks")
                    || getPackageName().equals("learn.japanese.language.speak")
                    || getPackageName().equals("salad.recipes.weightloss")
                    || getPackageName().equals("yoga.weightloss.workout")
                    || getPackageName().equals("funny.animal.videos")
                    || getPackageName().equals("healthy.recipes.mealplans")
                    || getPackageName().equals("jump.rope.training")
                    || getPackageName().equals("kitty.funny.cat.videos")
                    || getPackageName().equals("dance.weightloss.workout")
                    || getPackageName().equals("learn.english.speaking.today")
                    || getPackageName().equals("tasty.cake.recipe.book")
                    || getPackageName().equals("dance.workouts.cardio.aerobic")
                    || getPackageName().equals("low.carb.weightloss.plan")
                    || getPackageName().equals("aerobics.workout.weightloss")
                    || getPackageName().equals("workout.for.women.female.fitness")
                    || getPackageName().equals("com.ixnonor.crockpotrecipes")
                    || getPackageName().equals("home.diy.idea")
                    || getPackageName().equals("easyworkout.workoutforwomen.homegym.beginnerexercise")
                    || getPackageName().equals("summaries.self.help.books")
                    || getPackageName().equals("comics.toon.superheros.daily")
                    || getPackageName().equals("draw.glow.mandalas")
                    || getPackageName().equals("learn.crafts.diy.arts")
                    || getPackageName().equals("com.ixnonor.lifehacks")) {

                try {
                    (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.searchFragment2);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                try {
                    switch (getPackageName()) {
                        case "com.ixnonor.ketorecipes":
                            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar")
                                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ru")
                                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")
                                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("es")
                                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                            } else {
                                (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.articleRead);
                            }
                            break;

                        case "learn.all.anime.drawing":
                            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("ar")
                                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("th")
                                    || getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                            } else {
                                (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.articleRead);
                            }

                            break;
                        default:
                            (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.articleRead);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {

            // The grouping tab stays only when "groupingDatas" is JSON with a non-empty
            // "home.groups" array. {"home":{"groups":[]}} removes it; malformed JSON throws and
            // leaves the tab in place.
            if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", "").equals("")) {

                (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.groupingFragment);
            } else {
                JSONObject obj = new JSONObject(
                        getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("groupingDatas", ""));
                if (obj.has("home")) {
                    JSONObject jsonObject = obj.getJSONObject("home");
                    if (jsonObject.has("groups")) {
                        if (jsonObject.getJSONArray("groups").length() <= 0) {
                            (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.groupingFragment);
                        }
                    } else {
                        (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.groupingFragment);
                    }
                } else {
                    (isPhone ? bottomNav.getMenu() : navigationView.getMenu()).removeItem(R.id.groupingFragment);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Coming from course selection selects and navigates to the course list.
        if (getIntent().getBooleanExtra("fromCourseSelect", false)) {
            bottomNav.setSelectedItemId(R.id.dietListFragment);
            navController.navigate(R.id.dietListFragment, null);
            navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
            navController.navigate(R.id.dietListFragment, null);
            Log.d("afawefaw", "inside bottom");
        }

        // Pages that links open (handleDeepLink) come as the "webview" fragment with its arguments.
        if ("webview".equals(getIntent().getStringExtra("fragment"))) {
            // Opens the webview fragment with the arguments bundle that handleDeepLink or the
            // splash dialog packed.
            navController.navigate(R.id.cookbookWebViewFragment, getIntent().getBundleExtra("args"));
        }

        try {
            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                firstLaunchFlag = true;
            }


            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                firstLaunchFlag = true;
            }
            if (getIntent().getBooleanExtra("fromPromoOneTime", false)) {
                firstLaunchFlag = true;
            }

            // The launch counter increases on every onCreate, recreations included; the one-time
            // offer, the splash decision and onboarding below all read the new value.
            int opentime = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0);
            opentime++;
            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", opentime).apply();


            // The one-time offer needs firstLaunchFlag, a network, "introductoryshow" already true
            // and no premium.
            if (firstLaunchFlag && isNetworkAvailable(this) && getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {


                    Log.d("calendartime", "morning data is " + getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) + " the data : " + getString(dance.lessons.children.learning.R.string.premium_discount));


                    // A callback given to the one-time purchase module; it starts a new
                    // MainActivity and finishes this one.
                    com.aravind.onetimepurchase.a_2.b_2 restartAppInterface = new com.aravind.onetimepurchase.a_2.b_2() {
                        @Override
                        public void a(Context context) {

                            try {
                                Intent i = new Intent(context, MainActivity.class);
                                startActivity(i);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }
                            finish();
                        }
                    };


                    // The listener acts only when notification permission is missing. It then sets
                    // a wake-up alarm that repeats every 24 hours (86,400,000 ms), starting now,
                    // and broadcasts to sendNotification. Setting an alarm with an equal
                    // PendingIntent cancels the earlier one, so alarms do not pile up.
                    PremiumOneTime.i_2 listener = new PremiumOneTime.i_2() {
                        @Override
                        public void a() {
                            try {
                                Log.d("calendartime", "sendOneTimeNotification is inside listener ");

                                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                                    Calendar morningTime = Calendar.getInstance();
                                    Log.d("calendartime", "morning " + morningTime.getTimeInMillis() + " , " + morningTime.getTime());

                                    long delay2 = (1000 * 60 * 60 * 24);
                                    PendingIntent alarmIntent;
                                    Intent intent = new Intent(MainActivity.this, sendNotification.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                            Intent.FLAG_ACTIVITY_NEW_TASK);
                                    alarmIntent = PendingIntent.getBroadcast(
                                            MainActivity.this,
                                            106,
                                            intent,
                                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


                                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                                            morningTime.getTimeInMillis(), delay2,
                                            alarmIntent);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                    };

                    try {

                        // The one-time offer is shown on the first two launches and on the fifth.
                        if ((getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) >= 3) && (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) != 5)) {

                        } else {
                            Log.d("deeplinkCheck", "fromPromoOneTime- ontop appOpenedTime " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
                            Intent reterIntent = new Intent(this, MainActivity.class);

                            // Hands the package name, both callbacks and this activity to the
                            // one-time purchase module before its screen starts.
                            new com.aravind.onetimepurchase.d_2().d(getPackageName(), listener, this, restartAppInterface);

                            Intent intent = new Intent(this, PremiumOneTime.class);
                            // The one-time offer screen always receives this fixed package id,
                            // plus whichever of the two origin extras started this activity.
                            intent.putExtra("packageId", "keto.weightloss.diet.plan");
                            if (getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)) {
                                intent.putExtra("fromOneTimeNotifiacation", true);
                            }

                            if (getIntent().getBooleanExtra("fromOneTimeArticle", false)) {
                                intent.putExtra("fromOneTimeArticle", true);
                            }

                            startActivity(intent);


                            try {

                                Bundle bundle1 = new Bundle();
                                bundle1.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                                mFirebaseAnalytics.logEvent("oneTimeNotificationOpened", bundle1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }


                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // Once the introduction has been shown, the static flag turns off for the rest of the
            // process unless a later intent extra sets it again.
            if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("introductoryshow", false)) {
                firstLaunchFlag = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        currentPackage = getPackageName();

        try {
            // Without a "link" extra, deepLink keeps its empty string, so the routing below does
            // nothing.
            if (getIntent().hasExtra("link"))
                deepLink = getIntent().getStringExtra("link");
            Log.d("shareitems", deepLink + " is link ");
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        try {
            if (getIntent().hasExtra("tag"))
                getIntent().getStringExtra("tag");
        } catch (Exception exception) {
            exception.printStackTrace();

        }

        try {
            // Nothing earlier in this method uses the field; it stays null until this point.
            prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {

            // enablePendingPurchases must be called or build() rejects the builder. Purchases made
            // later through this client report to onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Owned purchases and prices are loaded only after a successful connection; a
                    // disconnect is ignored and no reconnect is tried.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            queryPurchases();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                        try {
                            loadPurchaseDetails();
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }


                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        try {
            createNotificationChannels();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Tracker mTracker = null;
        try {
            // Works only when the application class is AnalyticsApplication; otherwise the cast
            // throws and ApiClient gets a null tracker.
            AnalyticsApplication application = (AnalyticsApplication) getApplication();
            mTracker = application.getTracker();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            // Created only once per activity instance, and initialised immediately, because the
            // fetch methods below rely on its HTTP client and URL parameters.
            if (appHelper == null)
                appHelper = new ApiClient(MainActivity.this, mTracker, analytics);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            appHelper.init();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            fetchAppLanguages();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (isNetworkAvailable(MainActivity.this)) {
                // Fetches the course list when nothing is cached; otherwise at most once per
                // calendar day, using "CourseVisibleSeed", and only with a network.
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("courseVisibility", "").equals("")) {

                    fetchCourseList();
                } else {

                    Calendar myCalendar = Calendar.getInstance();
                    Date date1 = myCalendar.getTime();

                    String myFormat = "dd-MMM-yyyy";

                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

                    String todayDate = sdf.format(date1);

                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("CourseVisibleSeed", "").equals(todayDate)) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("CourseVisibleSeed", todayDate).apply();
                        fetchCourseList();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {


            if (isNetworkAvailable(MainActivity.this)) {
                // An empty notification cache triggers a fetch and stamps "appInstalledDate" with
                // the current time. The cache is filled only on success, so the stamp is rewritten
                // on each launch until a fetch succeeds. After that the list is refreshed at most
                // once a day.
                if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("notificationListData", "").isEmpty()) {
                    fetchNotifications();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    String dateString = simpleDateFormat.format(new Date());
                    getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("appInstalledDate", dateString).apply();

                } else {
                    Calendar myCalendar = Calendar.getInstance();
                    Date date1 = myCalendar.getTime();

                    String myFormat = "dd-MMM-yyyy";

                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

                    String todayDate = sdf.format(date1);

                    if (!getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("NotificationListSeed", "").equals(todayDate)) {
                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putString("NotificationListSeed", todayDate).apply();
                        fetchNotifications();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            if (isNetworkAvailable(MainActivity.this)) {
                // The extra language list is fetched only for this one package.
                if (getPackageName().equals("learn.dance.move.step")) {
                    fetchLanguages();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {


            // Topic subscriptions happen once per install. The package-and-language topic is
            // stored as "subscribedTopic", and the bare package topic is dropped. A later language
            // change does not resubscribe here, because "subscribed" stays true.
            if (!prefs.getBoolean("subscribed", false)) {
                FirebaseMessaging.getInstance().subscribeToTopic("all");

                FirebaseMessaging.getInstance().subscribeToTopic("apppromotion");

                FirebaseMessaging.getInstance().subscribeToTopic(getPackageName() + "_" + prefs.getString("languageset", "en"));
                prefs.edit().putString("subscribedTopic", getPackageName() + "_" + prefs.getString("languageset", "en")).apply();

                FirebaseMessaging.getInstance().unsubscribeFromTopic(getPackageName());

                String simCountry = "sim_" + ApiClient.countryCode;
                FirebaseMessaging.getInstance().subscribeToTopic(simCountry);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("subscribed", true);
                editor.apply();
                FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(ApiClient.appTopic));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }



        try {
            // This second call is not tied to the billing connection callback above.
            queryPurchases();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            ApiClient.trackEvent("Main Activity", "started", "", true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            getIntent().getStringExtra("home");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            // The "link" extra is matched in this order, with the first hit winning. For example,
            // "deeplink.example/article/123" opens article 123 as a push. A link on the in-app
            // domain that matches none of the earlier paths goes to the tags, category or video
            // checks and finally to handleDeepLink.
            if (deepLink != null && deepLink.contains("/articles")) {
                openArticle("", true);
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("notificationArticlesOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/courses/")) {
                // The course tab opens only when "courseLangs" lists the current language;
                // otherwise the home tab opens and the home-page event is logged.
                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("courseLangs", "").contains(getSharedPreferences(getPackageName(), MODE_PRIVATE).getString("languageset", "en"))) {
                    bottomNav.setSelectedItemId(R.id.dietListFragment);
                    navigationView.getMenu().findItem(R.id.dietListFragment).setChecked(true);
                    navController.navigate(R.id.dietListFragment, null);


                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("notificationCourseOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                    navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                    navController.navigate(R.id.newTrackHomeFragment, null);

                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("notificationHomePageOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else if (deepLink != null && deepLink.contains("/homePage")) {
                bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
                navigationView.getMenu().findItem(R.id.newTrackHomeFragment).setChecked(true);
                navController.navigate(R.id.newTrackHomeFragment, null);
                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("notificationHomePageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/PageArticle")) {
                bottomNav.setSelectedItemId(R.id.articleRead);
                navigationView.getMenu().findItem(R.id.articleRead).setChecked(true);
                navController.navigate(R.id.articleRead, null);

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("notificationArticlPageOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deepLink != null && deepLink.contains("/fullAppConsumable")) {
                showPremiumDialog();

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("fullAppConsumableDeeplink", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (deepLink != null && deepLink.contains("/article/")) {

                String targetId = "";
                try {

                    // Everything after "article/" becomes the id. A missing id throws, is printed,
                    // and leaves "" so the article screen opens with an empty id.
                    targetId = deepLink.split("article/")[1];
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (targetId != null && !targetId.isEmpty()) {
                    openArticle(targetId, true);
                } else {
                    openArticle("", true);
                }

                try {

                    Bundle bundle = new Bundle();
                    bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    mFirebaseAnalytics.logEvent("notificationArticleOpened", bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (deepLink != null && deepLink.contains("/hotAndNew")) {
                try {
                    Intent intent = new Intent(MainActivity.this, CommunityActivity.class);
                    startActivity(intent);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            } else if (deepLink != null && !deepLink.isEmpty()) {

                if (deepLink.contains("deeplink.example")) {
                    if (deepLink.contains("/tags")) {

                        // "/tags/Paper%20Flowers" decodes to "Paper Flowers", which is opened as
                        // both category and subcategory with from_tag true. A link with "/tags"
                        // but not "/tags/" throws here and falls to the outer catch.
                        String tag = URLDecoder.decode(deepLink.split("/tags/")[1]);

                        openCategory(tag, tag, true, true);
                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                            mFirebaseAnalytics.logEvent("notificationTagsOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (deepLink.contains("/category")) {
                        String category = URLDecoder.decode(deepLink.split("/category/")[1]);

                        openCategory(category, category, false, true);
                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                            mFirebaseAnalytics.logEvent("notificationCategoryOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (deepLink.contains("/video")) {

                        String video = URLDecoder.decode(deepLink.split("/video/")[1]);
                        try {


                            VideoItem vi = new VideoItem();

                            // The decoded text after "/video/" is parsed by VideoItem, and its
                            // code, title and channel open the player in SecondMainActivity.
                            vi.parseFrom(video);

                            Intent intent = new Intent(MainActivity.this, SecondMainActivity.class);
                            intent.putExtra("playerfragment", true);

                            intent.putExtra("code", vi.getCode());
                            intent.putExtra("title", vi.getTitle());
                            intent.putExtra("channel", vi.getChannel());

                            startActivity(intent);

                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }

                    } else {

                        try {
                            handleDeepLink(deepLink, "push", MainActivity.this);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        try {

                            Bundle bundle = new Bundle();
                            bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                            mFirebaseAnalytics.logEvent("notificationDeeplinkOpened", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (deepLink.contains("http://recipes.example/openurl2/")) {


                    try {
                        // handleDeepLink rewrites this web prefix to "deeplink.example/" first, so
                        // the link then opens through the openurl2 webview path.
                        handleDeepLink(deepLink, "", MainActivity.this);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("notificationDeeplinkOpened", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }








        try {
            Log.d("total_appload", "" + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1));
            // Promotions are skipped when the launch came from the one-time notification, when
            // this is launch 2, or when a link is being handled. Free users on a "total_appload"
            // divisible by 3, for example 6, get the full-app dialog while
            // "showSevenDayFullAppConsumable" allows; every other case tries the splash.
            if (!getIntent().getBooleanExtra("fromOneTimeNotifiacation", false)
                    && getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) != 2
                    && (deepLink == null || deepLink.isEmpty())) {

                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                        && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                        && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                        && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                        && (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("total_appload", 1) % 3 == 0)
                        && getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("showSevenDayFullAppConsumable", true)
                ) {
                    try {

                        Bundle bundle = new Bundle();
                        bundle.putString("language", getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        mFirebaseAnalytics.logEvent("fullAppPopupShowed", bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showPremiumDialog();
                } else {

                    // The splash promotion is fetched once, and only while a home page is selected.
                    try {
                        switch (getPackageName()) {
                            case "baby.led.weaning.cookbook":
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome
                                        || bottomNav.getSelectedItemId() == R.id.babyLed
                                        || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                                        || navigationView.getMenu().findItem(R.id.babyLed).isChecked())) {
                                    // Fetched only if the selected tab is one this package treats
                                    // as home at this point; the static flag blocks another fetch
                                    // in this process.
                                    new FetchSplashTask().execute();
                                    splashShown = true;
                                }
                                break;
                            case "academy.learn.piano":
                            case "learn.crafts.diy.arts":
                            case "meditate.sleep.relax.app":
                            case "animedrawing.tutorial.stepbystep":
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome
                                        || bottomNav.getSelectedItemId() == R.id.dietListFragment
                                        || navigationView.getMenu().findItem(R.id.newHome).isChecked()
                                        || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())) {
                                    new FetchSplashTask().execute();
                                    splashShown = true;
                                }
                                break;
                            default:
                                if (!splashShown && (bottomNav.getSelectedItemId() == R.id.newHome
                                        || navigationView.getMenu().findItem(R.id.newHome).isChecked())) {
                                    new FetchSplashTask().execute();
                                    splashShown = true;
                                }
                                break;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();

                    }
                }
            } else {
                Log.d("notshowingsplash", "true " + getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            String fromPremium = null;
            if (getIntent().getStringExtra("fromCardView") != null) {
                fromPremium = getIntent().getStringExtra("fromCardView");
            } else {
                fromPremium = "";
            }

            // Premium onboarding opens on even launch counts above 2 (4, 6, 8 and so on), or
            // whenever the "fromCardNotifyPremium" extra arrives. It is limited to free users and
            // links other than "/PageArticle", and it can open in the same launch as the dialog or
            // splash above.
            if (((getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getInt("appOpenedtime", 0) > 2) && (getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("appOpenedtime", 0) % 2 == 0)) || (fromPremium.equals("fromCardNotifyPremium"))) {

                if (!getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("purchased", false)
                        && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("monthlySubscribed", false)
                        && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("sixMonthSubscribed", false)
                        && !getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("ConsumablePremiumFullApp", false)
                        && !deepLink.contains("/PageArticle")

                ) {
                    String simCountryISO = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();

                    Intent intent = new Intent(this, OnBoardingMainActivity.class);

                    // A substring test against one comma-separated string, so a code such as "fr"
                    // matches. Those countries get each card variant with chance 1/3.
                    if ("us, fr, de, gb, pl, it, nl, ch, ca, au, be, in, es, br, mx, jp, ro".contains(simCountryISO)) {
                        int cardView = new Random().nextInt(3);
                        if (cardView == 0) {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                            intent.putExtra("fromCardView", "fromCardRibson");
                        } else if (cardView == 1) {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                            intent.putExtra("fromCardView", "fromCardNotifyPremium");
                        } else {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                            intent.putExtra("fromCardView", "fromCardView");
                        }
                    } else {

                        // Elsewhere, draws 0 and 1 each have chance 1/5, and the remaining three
                        // values give the "fromCardNotifyPremium" variant with chance 3/5.
                        int cardView = new Random().nextInt(5);
                        if (cardView == 0) {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromRibson").apply();
                            intent.putExtra("fromCardView", "fromCardRibson");
                        } else if (cardView == 1) {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromNotifyPremium").apply();
                            intent.putExtra("fromCardView", "fromCardView");
                        } else {
                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putString("PremiumBuyFrom", "PremiumBuyFromOpenApp").apply();
                            intent.putExtra("fromCardView", "fromCardNotifyPremium");
                        }
                    }

                    startActivity(intent);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


    }

    /**
     * Uses the active network's connected state. If the lookup itself throws, it returns true, so
     * callers go ahead with their network work.
     */
    public boolean isNetworkAvailable(Context mContext) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        try {

            destroyed = true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }


        try {
            // Releases the helper's session when the activity is destroyed; a failure is only
            // printed.
            appHelper.session.release();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {

            // Resets a shared static page index to 1 on the way out.
            AppState.pageIndex = 1;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();


        try {
            paused = true;
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        // The splash dialog is closed when the activity pauses; with paused now true, a splash
        // image that finishes loading later will not show it.
        try {
            if (splashDialog != null)
                if (splashDialog.isShowing()) {
                    splashDialog.dismiss();
                }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Shows the streak milestone dialog when other code has set "streakIncreased", except in the
     * four course packages. It also sends the user home if the onboarding tab is still selected,
     * opens premium onboarding once when "showPremium" asks for it, and resumes a pending
     * immediate update.
     */
    @Override
    protected void onResume() {

        try {


            if (!getPackageName().equals("academy.learn.piano") && !getPackageName().equals("learn.crafts.diy.arts") && !getPackageName().equals("meditate.sleep.relax.app") && !getPackageName().equals("animedrawing.tutorial.stepbystep")) {

                if (getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("streakIncreased", false)) {
                    // The flag is cleared before the lookup, so a streak count that is not a
                    // milestone, such as 4, shows nothing and is not checked again.
                    getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("streakIncreased", false).apply();

                    int streakCountDays = getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("VideoStreakCount", 0);
                    // Streak milestones and their titles, matched by index.
                    List<Integer> numbers = Arrays.asList(1, 2, 3, 5, 7, 10, 30, 45, 60, 90, 120, 180, 250, 300, 365);
                    if (numbers.contains(streakCountDays)) {
                        int indexOf = numbers.indexOf(streakCountDays);
                        List<String> headingValues = Arrays.asList(
                                "Radiant Beginnings",
                                "Joyful Success Duet",
                                "Triumphant Harmony",
                                "Ascending Bliss",
                                "Lucky Streak Symphony",
                                "Perfect Ten Euphoria",
                                "Marvelous Month Milestone",
                                "Fortune Flourish Fiesta",
                                "Endurance Odyssey of Joy",
                                "Quarter Quest Jubilation",
                                "Century of Cheerful Dedication",
                                "Half-Year Heroic Highs",
                                "Tenacious Trail of Happiness",
                                "Triple Century Jubilance",
                                "Yearlong Victory Voyage"
                        );

                        // The image name is the milestone's 1-based position: 7 days is index 4,
                        // giving "Lucky Streak Symphony" and "5.png".
                        String imageURL = (indexOf + 1) + ".png";
                        Dialog streakDialog = new StreakDialog(this, this, headingValues.get(indexOf), streakCountDays, imageURL);
                        streakDialog.create();
                        streakDialog.show();
                    }
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }


        try {
            isPhone = getResources().getBoolean(dance.lessons.children.learning.R.bool.is_phone);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The onboarding menu item starts an activity rather than showing a page, so returning
            // with it still selected switches back to newHome.
            if (((navigationView.getMenu().findItem(R.id.onBoardingMainActivity)) != null) && (bottomNav.getSelectedItemId() == R.id.onBoardingMainActivity || navigationView.getMenu().findItem(R.id.onBoardingMainActivity).isChecked())) {
                try {
                    bottomNav.setSelectedItemId(R.id.newHome);
                    navigationView.getMenu().findItem(R.id.newHome).setChecked(true);
                    navController.navigate(R.id.newHome, null);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        try {
            // A one-shot request set elsewhere: it is cleared first, then the premium onboarding
            // opens.
            if (prefs.getBoolean("showPremium", false)) {
                prefs.edit().putBoolean("showPremium", false).apply();
                openPremiumOnboarding(ApiClient.premiumProductId);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }



        try {
            paused = false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        super.onResume();
        try {
            if (updateManager != null) {
                updateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateResume);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * Fetches and shows the server-driven splash promotion. doInBackground only builds the URL and
     * marks that the first launch has passed. onPostExecute starts the Ion request, picks a
     * splash, saves the server's feature flags and builds the dialog. The dialog appears once its
     * image has loaded and the home tab is still selected.
     */
    public class FetchSplashTask extends AsyncTask<Void, Void, Void> {

        String title = "";
        String type = "";
        String link = "";
        String fragment = "";
        String url;
        String image = "";
        String button = "";
        String discount = "0";
        Boolean showDialog = false;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {


                // Example shape: the server URL plus "splash.php", the helper's parameters and
                // "&apppage=home", with "&pass=1" added only on the very first launch.
                url = getString(R.string.server_url) + "splash.php" + appHelper.getUrlParams(getApplicationContext());


                url += "&apppage=home";

                if (prefs.getBoolean("firstAppLaunch", true)) {

                    url += "&pass=1";

                    // Cleared when the URL is built, so even a failed request uses up the
                    // first-launch marker.
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();
                }

            } catch (Exception ignored) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Log.e("notshowingsplash", "url : " + url);
                Log.e("showads splash", "url : " + url);
                // The timeout is 60000 ms, that is 60 seconds.
                Ion.with(getApplicationContext()).load(url).setTimeout(60000).setHeader("bolton", getString(dance.lessons.children.learning.R.string.colour)).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            Log.e("splash_url", "result : " + result);

                            // Pick the first splash not shown yet, or one marked unlimited.
                            JsonObject mData = null;
                            try {
                                JsonArray sp = result.getAsJsonArray("splashes");
                                for (int count = 0; count < sp.size(); count++) {


                                    String mMessage = null;
                                    try {
                                        mMessage = sp.get(count).getAsJsonObject().get("message").getAsString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    String isUnlimited = null;
                                    try {

                                        isUnlimited = sp.get(count).getAsJsonObject().get("unlimited").getAsString();
                                    } catch (Exception ignored) {
                                    }

                                    // "messageSplash" is a " | "-separated history of titles whose
                                    // button or image was tapped. With "empty | Spring Sale", an
                                    // item titled "Spring Sale" is skipped unless its "unlimited"
                                    // is "true". Closing with the X adds nothing, so that splash
                                    // can come back.
                                    if (!prefs.getString("messageSplash", "empty").contains(mMessage) || (isUnlimited != null && isUnlimited.equals("true"))) {
                                        mData = sp.get(count).getAsJsonObject();
                                        break;
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Any error reading the "splashes" array falls back to a single
                                // "splash" object in the same response.
                                mData = result.getAsJsonObject("splash");
                            }

                            try {
                                if (mData != null) {

                                    // A missing field throws here. Fields read before it keep
                                    // their values and the rest keep their defaults, and the
                                    // feature flags below are not updated.
                                    title = mData.get("message").getAsString();
                                    image = mData.get("image").getAsString();
                                    button = mData.get("button").getAsString();
                                    discount = "0";
                                    type = mData.get("type").getAsString();

                                    try {

                                        JSONObject myJSONObj = new JSONObject(result.toString());
                                        // The server flags are saved only when a splash item was
                                        // chosen. "showAds" and "showAssistant" default to false
                                        // and "showNewAndHot" to true, and a remove-ads purchase
                                        // forces "showAds" to false.
                                        boolean showAds = myJSONObj.has("showAds") ? myJSONObj.getBoolean("showAds") : false;
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", showAds).apply();


                                        if (getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getBoolean("removeAdsPurchased", false)) {
                                            getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAds", false).apply();
                                        }


                                        Log.d("remoteCon", "3 showads: " + showAds);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }



                                    try {

                                        JSONObject myJSONObj = new JSONObject(result.toString());
                                        boolean showAssistant = myJSONObj.has("showAssistant") ? myJSONObj.getBoolean("showAssistant") : false;
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", showAssistant).apply();


                                        Log.d("remoteCon", "3 showAssistant: " + showAssistant);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }

                                    try {

                                        JSONObject myJSONObj = new JSONObject(result.toString());
                                        boolean showNewAndHot = myJSONObj.has("showNewAndHot") ? myJSONObj.getBoolean("showNewAndHot") : true;
                                        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showNewAndHot", showNewAndHot).apply();


                                        Log.d("remoteCon", "3 showNewAndHot: " + showNewAndHot);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }



                            try {

                                if (type.contains("http://recipes.example/")) {
                                    type = type.replace("http://recipes.example/", "deeplink.example");
                                }
                            } catch (Exception ignored) {
                                ignored.printStackTrace();
                            }


                            // "url" splashes take their link from "url", "inapp" splashes take a
                            // link path from "fragment", and any other type, such as "display",
                            // only shows the message.
                            if (type != null && !type.equals("null") && !type.isEmpty()) {
                                if (type.toLowerCase().equals("url")) {
                                    link = mData.get("url").getAsString();
                                } else if (type.toLowerCase().equals("inapp")) {
                                    fragment = mData.get("fragment").getAsString();
                                }

                                try {
                                    unlimited = mData.get("unlimited").getAsString();
                                } catch (Exception ignored) {
                                    unlimited = "false";
                                }
                            }

                            try {
                                // Repeats the history test on the chosen title: a title already
                                // tapped is shown again only when "unlimited" is "true".
                                if (prefs.getString("messageSplash", "empty").contains(title)) {
                                    if (unlimited != null && unlimited.equals("true")) {
                                        showDialog = true;
                                    }
                                } else {
                                    showDialog = true;
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }

                            if (showDialog) {

                                try {

                                    // A new dialog is built for each fetch and stored in the
                                    // field, so onPause can dismiss it.
                                    splashDialog = new Dialog(MainActivity.this);

                                    try {
                                        splashDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    splashDialog.setCancelable(true);
                                    try {
                                        splashDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                    splashDialog.setContentView(dance.lessons.children.learning.R.layout.flash_dialog_new);


                                    final ImageView flashButton = splashDialog.findViewById(R.id.flashButton);
                                    ImageView imageFlash = splashDialog.findViewById(R.id.imageFlash);
                                    final TextView textFlash = splashDialog.findViewById(R.id.textFlash);
                                    final TextView buttonText = splashDialog.findViewById(R.id.buttonText);
                                    ImageView flashClose = splashDialog.findViewById(R.id.flashClose);

                                    textFlash.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
                                    textFlash.setText(title);
                                    buttonText.setText(button);

                                    try {
                                        buttonText.setTypeface(loadRobotoTypeface(getApplicationContext()));
                                        textFlash.setTypeface(loadRobotoTypeface(getApplicationContext()));
                                    } catch (Exception ignored) {
                                        ignored.printStackTrace();
                                    }
                                    try {
                                        imageFlash.setClipToOutline(true);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        Log.e("splash_url", "resourse start image: " + image);
                                        // The dialog is shown once its image has loaded.
                                        Picasso.get()
                                                .load(image)
                                                .into(imageFlash, new Callback() {
                                                    @Override
                                                    public void onSuccess() {


                                                        try {
                                                            Log.e("splash_url", "resourse ready");


                                                            // The show rule differs by package: course packages
                                                            // accept newHome or the course list, the baby
                                                            // package accepts newHome or babyLed, and all others
                                                            // accept only newHome. Calling show() on a dialog
                                                            // that is already showing changes nothing.
                                                            if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep"))
                                                                    && (bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment
                                                                    || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.dietListFragment).isChecked())
                                                                    && !paused) {
                                                                splashDialog.show();
                                                            }

                                                            if (getPackageName().equals("baby.led.weaning.cookbook")) {

                                                                if ((bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed
                                                                        || navigationView.getMenu().findItem(R.id.newHome).isChecked() || navigationView.getMenu().findItem(R.id.babyLed).isChecked()) && !paused) {
                                                                    splashDialog.show();
                                                                }
                                                            } else if ((bottomNav.getSelectedItemId() == R.id.newHome || navigationView.getMenu().findItem(R.id.newHome).isChecked()) && !paused) {
                                                                splashDialog.show();
                                                            }

                                                        } catch (Exception exception) {
                                                            exception.printStackTrace();
                                                        }


                                                        try {

                                                            // Tracked whenever the image loads, whether or not
                                                            // the show conditions above held.
                                                            ApiClient.trackEvent("Splash dialog shown", title, "AppVersion: " + appHelper.appVersion, false);
                                                        } catch (Exception ignored) {
                                                            ignored.printStackTrace();
                                                        }

                                                    }

                                                    @Override
                                                    public void onError(Exception e) {
                                                        Log.e("splash_url", "resourse failed");
                                                    }
                                                });
                                        Log.e("splash_url", "resourse end after image ");
                                        flashClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                try {

                                                    // The close button cancels the dialog without adding
                                                    // the title to the history.
                                                    splashDialog.cancel();
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }
                                                try {

                                                    ApiClient.trackEvent("Splash dialog Cancelled", title, "AppVersion: " + appHelper.appVersion, false);
                                                } catch (Exception ignored) {
                                                    ignored.printStackTrace();
                                                }
                                            }
                                        });
                                        View.OnClickListener buttonOnClick = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {

                                                    // The tap is recorded first, so this title is
                                                    // skipped by later fetches unless it is marked
                                                    // unlimited.
                                                    prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty") + " | " + title).apply();
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }

                                                try {
                                                    try {
                                                        ApiClient.trackEvent("Splash dialog clicked", title, "AppVersion: " + appHelper.appVersion, false);
                                                    } catch (Exception ignored) {
                                                        ignored.printStackTrace();
                                                    }


                                                    if (type != null && !type.equals("null") && !type.isEmpty()) {

                                                        if (type.toLowerCase().equals("display")) {
                                                            try {
                                                                splashDialog.cancel();
                                                            } catch (Exception exception) {
                                                                exception.printStackTrace();
                                                            }
                                                        } else if (type.toLowerCase().equals("url")) {
                                                            // An in-app-domain link goes through handleDeepLink
                                                            // with the application context, and any non-empty
                                                            // link is then also opened with ACTION_VIEW, so both
                                                            // can run for the same tap.
                                                            if (link != null && link.contains("deeplink.example")) {
                                                                handleDeepLink(link, "", getApplicationContext());
                                                            }
                                                            if (link != null && !link.isEmpty()) {
                                                                try {
                                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                                    intent.setData(Uri.parse(link));
                                                                    startActivity(intent);
                                                                } catch (Exception exception) {

                                                                    exception.printStackTrace();
                                                                }
                                                            }
                                                            try {
                                                                splashDialog.cancel();
                                                            } catch (Exception exception) {
                                                                exception.printStackTrace();
                                                            }
                                                        } else if (type.toLowerCase().equals("inapp")) {
                                                            if (fragment != null && !fragment.isEmpty()) {

                                                                if (fragment.contains("instacam://app")) {
                                                                    // Rewrites the other in-app scheme to the domain
                                                                    // form so handleDeepLink recognises it.
                                                                    fragment = fragment.replace("instacam://app", "deeplink.example");
                                                                }

                                                                if (fragment.contains("deeplink.example")) {
                                                                    handleDeepLink(fragment, "", MainActivity.this);
                                                                }


                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception exception) {
                                                                    exception.printStackTrace();
                                                                }
                                                            } else {

                                                                try {
                                                                    splashDialog.cancel();
                                                                } catch (Exception exception) {
                                                                    exception.printStackTrace();
                                                                }
                                                            }

                                                        }


                                                    }
                                                } catch (Exception exception) {
                                                    exception.printStackTrace();
                                                }

                                            }
                                        };

                                        flashButton.setOnClickListener(buttonOnClick);
                                        imageFlash.setOnClickListener(buttonOnClick);

                                    } catch (Exception e2) {
                                        Log.e("splash_url", "resourse error: " + e2.getMessage());
                                        e2.printStackTrace();
                                    }


                                } catch (Exception ignored) {
                                    Log.e("splash_url", "resourse error: " + ignored.getMessage());
                                    ignored.printStackTrace();
                                }
                            }

                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            } catch (Exception exception) {
                exception.printStackTrace();
            }


        }
    }

    /**
     * Downloads the notification list and caches the raw response in "notificationListData". On
     * the first successful fetch only, it also schedules hourly OnboardingNotifications work
     * aligned to the next full hour. KEEP means an already queued request under that unique name
     * is left untouched.
     */
    public void fetchNotifications() {


        try {

            String url = getString(R.string.server_url) + "api/notifications" + appHelper.getUrlParams(MainActivity.this);
            Log.d("OnboardingNotifications", "notification: " + url);


            appHelper.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String theVal = new String(response);
                        if (MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), Context.MODE_PRIVATE).getString("notificationListData", "").isEmpty()) {


                            // First fetch: start hourly work aligned to the next full hour.
                            Calendar calendar = Calendar.getInstance();

                            Calendar target = (Calendar) calendar.clone();
                            target.set(Calendar.MINUTE, 0);
                            target.set(Calendar.SECOND, 0);
                            target.set(Calendar.MILLISECOND, 0);

                            target.add(Calendar.HOUR_OF_DAY, 1);

                            // Delay to the next full hour: at 14:37:20 the target is 15:00:00, so
                            // 22 min 40 s, which toMinutes turns into 22.
                            long delay = target.getTimeInMillis() - calendar.getTimeInMillis();


                            long minutes = java.util.concurrent.TimeUnit.MILLISECONDS.toMinutes(delay);
                            Log.d("OnboardingNotifications", "delayCheck: " + minutes);

                            PeriodicWorkRequest workRequest =
                                    new PeriodicWorkRequest.Builder(OnboardingNotifications.class, 1, TimeUnit.HOURS)
                                            .setInitialDelay(minutes, TimeUnit.MINUTES)
                                            .build();

                            WorkManager.getInstance(MainActivity.this.getApplicationContext())
                                    .enqueueUniquePeriodicWork(
                                            "OnboardingNotificationWork",
                                            ExistingPeriodicWorkPolicy.KEEP,
                                            workRequest
                                    );

                        }


                        // The response is cached whatever its content; failures leave the previous
                        // cache and, if it was empty, mean no work is scheduled.
                        MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), Context.MODE_PRIVATE).edit().putString("notificationListData", theVal).apply();

                        Log.d("afwefawe", "data is: " + theVal);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }

            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Downloads the course list and caches it as "courseVisibility". The cache is written before
     * parsing, so a response that is not a JSON array is still saved, but courseLangs is left
     * unchanged.
     */
    public void fetchCourseList() {


        try {

            String url = getString(R.string.server_url) + "app-console/get-learn-series-apps-list-api.php?appname=list" + appHelper.getCommonParams(this);
            url += "&appname=list";
            Log.d("afwefawe", "courses: " + url);


            appHelper.getHttpClient().get(this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        String theVal = new String(response);
                        MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), Context.MODE_PRIVATE).edit().putString("courseVisibility", theVal).apply();
                        // A language whose list holds courses shows the Courses tab from the next start.
                        SharedPreferences courses = MainActivity.this.getSharedPreferences(MainActivity.this.getPackageName(), Context.MODE_PRIVATE);
                        String language = courses.getString("languageset", "en"), courseLangs = courses.getString("courseLangs", "");
                        if (new JSONArray(theVal).length() > 0 && !courseLangs.contains(language)) {
                            // Appends the language with a trailing comma: "en," becomes "en,fr,"
                            // for French. An empty array adds nothing.
                            courses.edit().putString("courseLangs", courseLangs + language + ",").apply();
                        }

                        Log.d("afwefawe", "data is: " + theVal);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                }

            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Acknowledges each new purchased item, since the billing library expects every purchase to be
     * acknowledged. It then shows a dialog based on substrings of the first product id. Premium
     * ids show a welcome that restarts MainActivity, article ids unlock articles via SplashScreen,
     * and "unlockappfull" ids restart at OnBoardingMainActivity. Pending purchases get an
     * explanatory dialog.
     */
    void handlePurchase(Purchase purchase) {
        try {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledge_1PurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(acknowledge_1PurchaseParams, purchaseAckListener);
                }


                String product = purchase.getProducts().get(0);

                // Ids containing "assistant" get no dialog here, but the block below still marks
                // them premium, like every id without "article".
                if (product != null && product.contains("premium") && !product.contains("article") && !product.contains("assistant")) {

                    try {
                        if (!ApiClient.isPremium) {
                            ApiClient.isPremium = true;

                            AlertDialog Transaction_Failed_dialog = new AlertDialog.Builder(this)
                                    .setCancelable(false)
                                    .setTitle(dance.lessons.children.learning.R.string.welcome_premium)
                                    .setMessage(dance.lessons.children.learning.R.string.welcome_premium_message)
                                    .setPositiveButton(getString(dance.lessons.children.learning.R.string.ok_button), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            try {

                                                ApiClient.isPremium = true;
                                                prefs.edit().putBoolean("premiumapp", true).apply();
                                                Intent i = new Intent(MainActivity.this, MainActivity.class);
                                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                                i.putExtra("target", "none");
                                                finish();
                                                startActivity(i);
                                            } catch (Exception exception) {
                                                exception.printStackTrace();
                                            }
                                        }
                                    }).create();

                            Transaction_Failed_dialog.show();
                        }
                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (product != null && product.contains("article")) {

                    AlertDialog Transaction_Failed_dialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(dance.lessons.children.learning.R.string.congrats)
                            .setMessage(getString(dance.lessons.children.learning.R.string.all_articles_unlocked))
                            .setPositiveButton(getString(dance.lessons.children.learning.R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {

                                        Intent i = new Intent(MainActivity.this, SplashScreen.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.putExtra("target", "none");
                                        // After the restart the article tab opens, through the
                                        // "/PageArticle" link route in onCreate.
                                        i.putExtra("link", "deeplink.example/PageArticle");
                                        finish();
                                        startActivity(i);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }).create();


                    Transaction_Failed_dialog.show();
                } else if (product != null && product.contains("unlockappfull")) {

                    AlertDialog Transaction_Failed_dialog = new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setTitle(dance.lessons.children.learning.R.string.welcome_premium)
                            .setMessage(getString(dance.lessons.children.learning.R.string.welcome_premium_message))
                            .setPositiveButton(getString(dance.lessons.children.learning.R.string.ok_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    try {

                                        Intent i = new Intent(MainActivity.this, OnBoardingMainActivity.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                Intent.FLAG_ACTIVITY_NEW_TASK);
                                        i.putExtra("target", "none");
                                        finish();
                                        startActivity(i);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }).create();


                    Transaction_Failed_dialog.show();
                }

                // Every non-empty id without "article", including the "unlockappfull" consumable,
                // sets premium and is tracked as a premium purchase.
                if (product == null || product.isEmpty() || product.contains("article")) {
                } else {
                    try {
                        ApiClient.isPremium = true;
                        prefs.edit().putBoolean("premiumapp", true).apply();

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    try {

                        ApiClient.trackEvent("Premium purchased", ApiClient.countryCode, "PREMIUM", false);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }

            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {

                AlertDialog Transaction_Failed_dialog = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle("Sorry, Your purchase is still pending")
                        .setMessage("Please complete the steps mentioned by Google Play or wait for some time, Your purchase will get activated once its marked as complete by Google play. Please contact Google Play team for further support.")
                        .setPositiveButton(getString(dance.lessons.children.learning.R.string.ok_button), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();


                Transaction_Failed_dialog.show();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


}
