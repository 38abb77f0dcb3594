/*
 * Runs the app from its launcher through SplashScreen into MainActivity and checks the paid and
 * promotional flows: the one-time offer, purchase updates, the seven-day offer dialog, an ad-gated
 * category and the server's splash promos. reset runs both before and after every test to put the
 * static flags back to their defaults, because statics outlive a test. start waits for
 * MainActivity and then 1.5 s of its startup, and started idles briefly and reads the next
 * activity that main launched.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.aravind.onetimepurchase.PremiumOneTime;
import com.ixnonor.crafts.AppRun;

import dance.lessons.children.learning.R;
import id.ApiClient;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Premium, ads and the splash promo, run from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PremiumAdsSplashTest {
    /**
     * The app's default preferences file, named after the package; tests write to it before start
     * so the launch reads their values.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(), Context.MODE_PRIVATE);
    MainActivity main;

    @Before
    @After
    public void reset() {
        ApiClient.isPremium = false;
        ApiClient.premiumPrice = "";
        // With splashShown true the splash promo dialog stays away, unless a test clears it, as
        // the promo test does.
        MainActivity.splashShown = true;
        MainActivity.firstLaunchFlag = true;
    }

    void start() throws Exception {
        main = (MainActivity) AppRun.next(AppRun.launch(), 4000);
        AppRun.idle(1500);
    }

    Intent started() throws InterruptedException {
        AppRun.idle(100);
        return AppRun.started(main);
    }

    @Test
    public void startsUnpaidAndLeavingTheOneTimeOfferGrantsNothing() throws Exception {
        // With introductoryshow saved, MainActivity goes on to start the one-time offer after
        // launch.
        prefs.edit().putBoolean("introductoryshow", true).commit();
        start();
        Activity offer = AppRun.next(main, 1000);
        assertTrue(offer instanceof PremiumOneTime);
        offer.finish();
        // By this point an alarm is scheduled, while premium is set neither in ApiClient nor in
        // the premiumapp preference.
        assertNotNull(shadowOf(main.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertFalse(ApiClient.isPremium);
        assertFalse(prefs.getBoolean("premiumapp", false));
    }

    static Purchase purchase(int state) throws Exception {
        // Purchase parses this JSON. purchaseState is the field the tests vary: 0 gives the
        // welcome and premium, 4 gives the pending message.
        return new Purchase("{\"productId\":\"rstream_premium__iap_ios3\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t\"}", "sig");
    }

    @Test
    public void lifetimePurchaseWelcomesAndSetsPremiumAPendingOneWaits() throws Exception {
        start();
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // onPurchasesUpdated is called directly with an OK result, as the billing client would
        // call it.
        main.onPurchasesUpdated(ok, List.of(purchase(0)));
        AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.welcome_premium), shadowOf(welcome).getTitle().toString());
        assertTrue(ApiClient.isPremium && prefs.getBoolean("premiumapp", false));
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting the welcome starts MainActivity again.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        main.onPurchasesUpdated(ok, List.of(purchase(4)));
        assertEquals("Sorry, Your purchase is still pending", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void sevenDayOfferShowsOnEveryThirdLoadAndReachesBilling() throws Exception {
        // A total_appload of 3, together with a price, makes the offer dialog show on this launch.
        prefs.edit().putInt("total_appload", 3).commit();
        ApiClient.premiumPrice = "$4.99";
        start();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.premiumcardview).performClick();
        AppRun.idle(300);
        // The click reaches billing, which here logs billing unavailable under PurchaseHelper;
        // afterwards the dialog is closed and premium stays off.
        assertTrue(ShadowLog.getLogsForTag("PurchaseHelper").stream().anyMatch(log -> log.msg.startsWith("billing unavailable")));
        assertFalse(offer.isShowing() || ApiClient.isPremium);
    }

    @Test
    public void categoryWithNoAdGoesStraightToTheCategory() throws Exception {
        prefs.edit().putBoolean("showAds", true).commit();
        start();
        WebView home = main.findViewById(R.id.newHome_webView);
        // The client is handed a category link just as the page would hand it one.
        home.getWebViewClient().shouldOverrideUrlLoading(home, "deeplink://app/category/salsa");
        Intent category = started();
        // With ads on, the ad request logs No fill, and the category opens anyway, with
        // videofragment set.
        assertTrue(ShadowLog.getLogsForTag("showads").stream().anyMatch(log -> log.msg.contains("No fill")));
        assertEquals(SecondMainActivity.class.getName(), category.getComponent().getClassName());
        assertTrue(category.getBooleanExtra("videofragment", false));
        assertEquals("salsa", category.getStringExtra("code"));
    }

    Intent tapSplash(String message) throws InterruptedException {
        // splashDialog is the promo dialog MainActivity keeps; tapSplash checks its text and
        // image, taps its button and returns what that started, or null.
        Dialog splash = main.splashDialog;
        assertTrue(splash.isShowing());
        assertEquals(message, ((TextView) splash.findViewById(R.id.textFlash)).getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.imageFlash)).getDrawable());
        splash.findViewById(R.id.flashButton).performClick();
        assertFalse(splash.isShowing());
        return started();
    }

    @Test
    public void splashPromoShowsTheServersEntriesInTurnAndActsByType() throws Exception {
        MainActivity.splashShown = false;
        prefs.edit().putBoolean("showAds", true).putBoolean("showNewAndHot", false).commit();
        start();
        // Startup overwrote the flags saved above: showAds is now off, and showAssistant and
        // showNewAndHot are on.
        assertFalse(prefs.getBoolean("showAds", true));
        assertTrue(prefs.getBoolean("showAssistant", false) && prefs.getBoolean("showNewAndHot", false));
        Intent url = tapSplash("New: salsa steps for kids");
        assertEquals("http://localhost:8642/playUnified.html?v=salsa1&nameinapp=Salsa", url.getDataString());
        // Each new FetchSplashTask shows the next entry. The first opened a URL, the second starts
        // nothing and the third opens the articles.
        main.new FetchSplashTask().execute();
        AppRun.idle(1500);
        // The second entry's button starts nothing, so started returns null.
        assertNull(tapSplash("Welcome to Dance Lessons"));
        main.new FetchSplashTask().execute();
        AppRun.idle(1500);
        assertTrue(tapSplash("Read today's dance tips").getBooleanExtra("articlefragment", false));
    }
}
