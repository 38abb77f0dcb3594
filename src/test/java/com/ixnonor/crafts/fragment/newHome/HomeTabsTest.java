/*
 * Robolectric tests of MainActivity's navigation destinations, each reached after a start from the
 * launcher. start() gets to MainActivity, discards the launch's intents and navigates to a tab.
 * follow() reads the HTML asset a tab's WebView shows, passes each of its links to that WebView's
 * client, and collects the intent each link started. texts(), shown() and text() read the text
 * views of a list. Loss of network is simulated through the shadow ConnectivityManager, and a
 * failed fetch through a proxy on a closed loopback port.
 */
package com.ixnonor.crafts.fragment.newHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.fragment.grouping.OtherAppsActivity;
import com.ixnonor.crafts.onboarding_activity.OnBoardingMainActivity;

import dance.lessons.children.learning.R;

import cz.msebera.android.httpclient.conn.params.ConnRoutePNames;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tabs, run from the launcher: home page, baby-led home, courses, app groups. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    /**
     * Set by start(); every other helper and assertion reads the activity through it.
     */
    MainActivity main;

    /**
     * A destination of 0 means staying on the start destination; any other value is a navigation
     * graph id.
     */
    void start(int destination) throws Exception {
        main = (MainActivity) AppRun.next(AppRun.launch(), 4000);
        // The loop after this idle drops every intent started during launch, so started() later
        // sees only what a test's click or link opened.
        AppRun.idle(500);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        if (destination != 0) main.navController.navigate(destination);
        // 800 ms of idling gives the tab time to build its view and begin its load before the test
        // looks.
        AppRun.idle(800);
    }

    static Intent started(Activity from) {
        // Advances the main looper 50 ms so a start posted by the click runs. Returns null when
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return shadowOf(from).getNextStartedActivity();
    }

    /** What each link of the asset page opens, handed to the client of the WebView showing it. */
    static List<Intent> follow(String page, WebView web, Activity from) throws Exception {
        List<Intent> opened = new ArrayList<>();
        // Reads the asset from src/main/assets relative to the working directory and finds every
        // double-quoted href in document order; for example, the fourth href in newhome.html
        // becomes opened.get(3).
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(Files.readString(Paths.get("src/main/assets", page)));
        while (link.find()) {
            // Every link must be handled by the client rather than loaded; one that returns false
            // fails the test.
            assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
            // Adds null when a link starts nothing, which keeps the list aligned with the links.
            opened.add(started(from));
        }
        return opened;
    }

    static List<TextView> texts(View view, List<TextView> into) {
        if (view instanceof TextView) into.add((TextView) view);
        // Recurses depth first, so the text views come out in layout order, including those nested
        // inside rows.
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    List<String> shown(int list) {
        return texts(main.findViewById(list), new ArrayList<>()).stream().map(t -> t.getText().toString()).toList();
    }

    TextView text(int list, String text) {
        // get() throws NoSuchElementException when no text view matches exactly.
        return texts(main.findViewById(list), new ArrayList<>()).stream().filter(t -> t.getText().toString().equals(text)).findFirst().get();
    }

    @Test
    public void homeLoadsItsPageStoresARandomCategoryAndRoutesItsLinks() throws Exception {
        start(0);
        WebView web = main.findViewById(R.id.newHome_webView);
        // The loaded address is the asset followed, unchanged, by the query that
        // appHelper.getUrlParams builds.
        assertEquals("file:///android_asset/onboarding/newhome.html" + main.appHelper.getUrlParams(main), shadowOf(web).getLastLoadedUrl());
        // randomCategory must be one of the three categories; if it was never stored, the ""
        // default fails the check.
        assertTrue(List.of("ballet", "hip-hop", "salsa").contains(main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).getString("randomCategory", "")));
        List<Intent> opened = follow("onboarding/newhome.html", web, main);
        // The first link opens the ballet videos, and the fourth opens article 101.
        assertTrue(opened.get(0).getBooleanExtra("videofragment", false));
        assertEquals("ballet", opened.get(0).getStringExtra("code"));
        assertTrue(opened.get(3).getBooleanExtra("articlefragment", false));
        assertEquals("101", opened.get(3).getStringExtra("id"));
    }

    @Test
    public void assistantOpensThePremiumScreenAndVoiceOpensSearch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // showAssistant is set before start(), so the home tab finds it when it builds its view.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("showAssistant", true).commit();
        start(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.assistantImageView).getVisibility());
        main.findViewById(R.id.assistantImageView).performClick();
        Intent assistant = started(main);
        assertEquals(OnBoardingMainActivity.class.getName(), assistant.getComponent().getClassName());
        assertEquals("fromRemyAssistant", assistant.getStringExtra("fromCardView"));
        main.findViewById(R.id.main_fab_voice).performClick();
        Intent voice = started(main);
        assertEquals(SecondMainActivity.class.getName(), voice.getComponent().getClassName());
        assertTrue(voice.getBooleanExtra("searchFragment", false));
    }

    @Test
    public void offlineHomeAsksToRetryAndRetryLoadsThePage() throws Exception {
        start(0);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Going to home again with no active network shows the dialog instead of loading, which is
        // why the new WebView has loaded nothing.
        main.navController.navigate(R.id.newHome);
        AppRun.idle(300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        WebView web = main.findViewById(R.id.newHome_webView);
        assertNull(shadowOf(web).getLastLoadedUrl());
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the dialog's positive button loads the page, now with its query
        // string.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/onboarding/newhome.html?"));
    }

    @Test
    public void babyLedHomeOpensFromTheGraphWithItsPage() throws Exception {
        // babyLed loads babyled/index.html into a WebView with the same newHome_webView id.
        start(R.id.babyLed);
        WebView web = main.findViewById(R.id.newHome_webView);
        assertEquals("file:///android_asset/babyled/index.html" + main.appHelper.getUrlParams(main), shadowOf(web).getLastLoadedUrl());
        List<Intent> opened = follow("babyled/index.html", web, main);
        // The second link opens the hip-hop videos, and the third opens article 102.
        assertEquals("hip-hop", opened.get(1).getStringExtra("code"));
        assertEquals("102", opened.get(2).getStringExtra("id"));
        // Back to it from another tab, its new view loads the same address.
        main.navController.navigate(R.id.groupingFragment);
        AppRun.idle(300);
        main.navController.popBackStack();
        AppRun.idle(300);
        assertEquals("file:///android_asset/babyled/index.html" + main.appHelper.getUrlParams(main),
                shadowOf((WebView) main.findViewById(R.id.newHome_webView)).getLastLoadedUrl());
    }

    @Test
    public void coursesListThePlansAndAPickedCourseReloadsItsOwn() throws Exception {
        start(0);
        // The first fetch fails, nothing cached: the retry dialog, whose retry lists the plans.
        main.appHelper.getHttpClient().setProxy(InetAddress.getLoopbackAddress().getHostAddress(), AppRun.closedPort());
        main.navController.navigate(R.id.dietListFragment);
        // Waits up to 15 s for the dialog to appear, rather than idling for a fixed time.
        AppRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        // Removing DEFAULT_PROXY from the client's parameters sends the retry straight to the
        // server.
        main.appHelper.getHttpClient().getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(800);
        assertTrue(shown(R.id.dietListRv).containsAll(List.of("Ballet basics", "Hip-hop moves", "First steps", "Party moves")));
        // Picking Ballet basics stores its id as currentCourseId and rebuilds the list with that
        // course's lessons: Pliés and tendus and Little jumps appear, and First steps is gone.
        text(R.id.dietListRv, "Ballet basics").performClick();
        AppRun.idle(800);
        assertEquals("ballet.basics.kids", main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).getString("currentCourseId", ""));
        assertTrue(shown(R.id.dietListRv).containsAll(List.of("Pliés and tendus", "Little jumps")));
        assertFalse(shown(R.id.dietListRv).contains("First steps"));
    }

    @Test
    public void groupsListTheirAppsAndAnAppOpensItsPage() throws Exception {
        start(R.id.groupingFragment);
        assertTrue(shown(R.id.groupingRecyclerView).containsAll(List.of("Dance", "Fitness", "Ballet basics", "Hip-hop moves", "Aerobics")));
        ((View) text(R.id.groupingRecyclerView, "Hip-hop moves").getParent()).performClick();
        Activity other = AppRun.next(main, 2000);
        assertTrue(other instanceof OtherAppsActivity);
        WebView web = other.findViewById(R.id.newHome_webView);
        // The other app's page is the same newhome.html asset with that app's package as appname.
        // Its first link leads to the store listing for that package.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&appname=hiphop.moves.kids"));
        assertEquals("market://details?id=hiphop.moves.kids", follow("onboarding/newhome.html", web, other).get(0).getDataString());
    }
}
