/*
 * Feeds links to MainActivity and checks which activity it starts next. open resets appOpenedtime,
 * builds MainActivity with the intent, idles 300 ms, returns the first activity started and drains
 * the rest, keeping the built activity in main for tests that inspect it afterwards. @Before
 * starts the backend and providers and clears premium so the paid screens are offered, and @After
 * clears premiumPrice, a static that one test sets.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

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
        // appOpenedtime is set to 0 before every open, so each start sees the same saved count.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("appOpenedtime", 0).commit();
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
        // articles, with no id after it, yields the articlefragment flag instead of an id.
        assertTrue(open("deeplink.example/articles").getBooleanExtra("articlefragment", false));
        assertEquals("ballet", open("deeplink.example/category/ballet").getStringExtra("code"));
        // Tag links reach SecondMainActivity too, marked by the tag extra instead of a code.
        Intent tag = open("deeplink.example/tags/hip-hop");
        assertEquals(SecondMainActivity.class.getName(), tag.getComponent().getClassName());
        assertTrue(tag.getBooleanExtra("tag", false));
    }

    @Test
    public void premiumLinksOpenThePremiumScreenOrTheSevenDayOffer() throws Exception {
        assertEquals("fromCardView", open("deeplink.example/premium").getStringExtra("fromCardView"));
        assertEquals("fromCardView", open("deeplink.example/buypremium").getStringExtra("fromCardView"));
        // A price is set before the fullAppConsumable link so the offer dialog has one to show;
        // @After clears it again.
        ApiClient.premiumPrice = "$4.99";
        open("deeplink.example/fullAppConsumable");
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.premiumcardview).isShown());
    }

    /** A page link starts MainActivity again with the page to show; that start loads it in the home shell, and Back returns to the tabs. */
    @Test
    public void pageLinksLoadTheirPageInTheHomeShell() throws Exception {
        // params is what the app appends to a page URL: its package name and language, ending in
        // an ampersand.
        String page = "http://localhost:8642/terms.html", params = "?appname=" + app.getPackageName() + "&language=en&";
        // Each row pairs a link with the URL the home WebView must load. A page ending in
        // #noparams loads unchanged, the others get params appended, and openurl2 works even under
        // another host.
        String[][] links = {
                {"deeplink.example/openurl/" + page + "#noparams", page + "#noparams"},
                {"deeplink.example/openurl/" + page, page + params},
                {"http://recipes.example/openurl2/" + page, page + params},
                {"deeplink.example/referralurl/" + page, page + params}};
        for (String[] link : links) {
            // The intent that open returns is MainActivity started again with the page, and it is
            // built here as the home to inspect.
            MainActivity home = Robolectric.buildActivity(MainActivity.class, open(link[0])).setup().get();
            AppRun.idle(300);
            assertEquals(R.id.cookbookWebViewFragment, home.navController.getCurrentDestination().getId());
            String loaded = shadowOf((WebView) home.findViewById(R.id.webView_main)).getLastLoadedUrl();
            // A loaded URL may extend the expected one, for example with more parameters after the
            // trailing ampersand, except for #noparams, which must match exactly.
            assertTrue(link[0] + " loaded " + loaded, loaded.equals(link[1]) || loaded.startsWith(link[1]) && !link[1].endsWith("#noparams"));
            home.onBackPressed();
            AppRun.idle(300);
            assertEquals(R.id.newTrackHomeFragment, home.navController.getCurrentDestination().getId());
        }
        // openurl/ with nothing after it starts no activity, so open returns null.
        assertNull(open("deeplink.example/openurl/"));
    }

    @Test
    public void outsideLinksShareReviewAndUnknownPathsLeaveTheApp() throws Exception {
        // openurlexternally passes the rest of the link on as the data of the outside intent.
        assertEquals("http://localhost:8642/b", open("deeplink.example/openurlexternally/http://localhost:8642/b").getDataString());
        // review opens the market details page for the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), open("deeplink.example/review").getDataString());
        // The share link starts an intent addressed to a package, carrying the link's last
        // segment, spaces kept, as EXTRA_TEXT.
        Intent share = open("deeplink.example/share/whatsapp/Dance with me");
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Dance with me", share.getStringExtra(Intent.EXTRA_TEXT));
        // An unknown path is not dropped: the link itself goes out unchanged as the started
        // intent's data.
        assertEquals("deeplink.example/unknown", open("deeplink.example/unknown").getDataString());
    }

    @Test
    public void goBackLinkLeavesHomeForTheStartTab() throws Exception {
        // The result is read through main, the activity that open left built.
        open("deeplink.example/goback");
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void viewLinksOfTheAppsSchemeOpenPrivacyOrTheOneTimeOffer() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink://app/privacyPage")).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity shows that the manifest's browsable filter for the deeplink scheme lands
        // on MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertEquals("privacy", open(view).getStringExtra("privacy"));
        // The same intent is reused with new data; promoOneTime finishes MainActivity after
        // starting the offer, as isFinishing then shows.
        assertTrue(open(view.setData(Uri.parse("deeplink://app/promoOneTime"))).getBooleanExtra("fromPromoOneTime", false));
        assertTrue(main.isFinishing());
    }
}
