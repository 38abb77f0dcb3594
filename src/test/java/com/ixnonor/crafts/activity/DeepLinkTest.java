package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import backend.BackendServer;
import com.ixnonor.crafts.AppRun;
import dance.lessons.children.learning.R;
import id.ApiClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Deep links as SplashScreen hands a push's link to MainActivity (the push test follows one), and the app's own VIEW links. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity main;

    @Before
    public void start() throws Exception {
        BackendServer.start();
        AppRun.startProviders();
        ApiClient.isPremium = false;
    }

    @After
    public void noPrice() {
        ApiClient.premiumPrice = "";
    }

    Intent open(Intent intent) throws Exception {
        app.getSharedPreferences(app.getPackageName(), 0).edit().putInt("appOpenedtime", 0).commit();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppRun.idle(300);
        Intent first = shadowOf(app).getNextStartedActivity();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return first;
    }

    Intent open(String link) throws Exception {
        return open(new Intent(app, MainActivity.class).putExtra("link", link));
    }

    @Test
    public void articleAndCategoryLinksOpenTheSecondScreen() throws Exception {
        assertEquals("101", open("deeplink.example/article/101").getStringExtra("id"));
        assertTrue(open("deeplink.example/articles").getBooleanExtra("articlefragment", false));
        assertEquals("ballet", open("deeplink.example/category/ballet").getStringExtra("code"));
        Intent tag = open("deeplink.example/tags/hip-hop");
        assertEquals(SecondMainActivity.class.getName(), tag.getComponent().getClassName());
        assertTrue(tag.getBooleanExtra("tag", false));
    }

    @Test
    public void premiumLinksOpenThePremiumScreenOrTheSevenDayOffer() throws Exception {
        assertEquals("fromCardView", open("deeplink.example/premium").getStringExtra("fromCardView"));
        assertEquals("fromCardView", open("deeplink.example/buypremium").getStringExtra("fromCardView"));
        ApiClient.premiumPrice = "$4.99";
        open("deeplink.example/fullAppConsumable");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.premiumcardview).isShown());
    }

    @Test
    public void pageLinksReopenHomeWithThePageToShow() throws Exception {
        Intent referral = open("deeplink.example/referralurl/http://localhost:8642/privacy.html");
        assertEquals(MainActivity.class.getName(), referral.getComponent().getClassName());
        assertTrue(referral.getBundleExtra("args").getBoolean("referal"));
        Bundle page = open("http://recipes.example/openurl2/http://localhost:8642/terms.html#noparams").getBundleExtra("args");
        assertEquals("http://localhost:8642/terms.html#noparams", page.getString("url"));
        assertFalse(page.getBoolean("params"));
        assertTrue(open("deeplink.example/feedback").getBundleExtra("args").getBoolean("feedback"));
    }

    @Test
    public void outsideLinksShareReviewAndUnknownPathsLeaveTheApp() throws Exception {
        assertEquals("http://localhost:8642/b", open("deeplink.example/openurlexternally/http://localhost:8642/b").getDataString());
        assertEquals("market://details?id=" + app.getPackageName(), open("deeplink.example/review").getDataString());
        Intent share = open("deeplink.example/share/whatsapp/Dance with me");
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Dance with me", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("deeplink.example/unknown", open("deeplink.example/unknown").getDataString());
    }

    @Test
    public void goBackLinkLeavesHomeForTheStartTab() throws Exception {
        open("deeplink.example/goback");
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void viewLinksOfTheAppsSchemeOpenPrivacyOrTheOneTimeOffer() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://app/privacyPage")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertEquals("privacy", open(view).getStringExtra("privacy"));
        assertTrue(open(view.setData(Uri.parse("deeplink://app/promoOneTime"))).getBooleanExtra("fromPromoOneTime", false));
        assertTrue(main.isFinishing());
    }
}
