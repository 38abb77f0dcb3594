/*
 * Exercises the app's launch into MainActivity under Robolectric. start() goes through the splash
 * to the home shell, and restartOn() builds fresh MainActivity instances, optionally with a "link"
 * extra, until the bar it picks is the wanted one. State passes between starts only through the
 * app's shared preferences, so several tests first wait for the first start's fetch to write
 * courseLangs or courseVisibility before restarting. The tablet case switches resource qualifiers
 * before each restart. Navigation is read both from the bar's selected item and from the
 * NavController's current destination, which differ when a destination has no tab.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.MyFirebaseMessagingService;
import com.ixnonor.crafts.AppRun;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: the splash, then the home shell with its bar, its tabs (Courses for a language with courses), back, links to tabs, the notification permission and the saved language. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Asserts the launched activity is the splash with textView3 shown, waits up to 4 s for it to
     * hand over, then idles 300 ms so the navigation graph and bar settle before any assertion.
     */
    static MainActivity start() throws Exception {
        Activity splash = AppRun.launch();
        assertTrue(splash instanceof SplashScreen);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.textView3).getVisibility());
        MainActivity main = (MainActivity) AppRun.next(splash, 4000);
        AppRun.idle(300);
        return main;
    }

    @Test
    public void splashOpensTheHomeShellWithItsBar() throws Exception {
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.bottomNav.getVisibility());
        assertEquals(R.id.newHome, main.bottomNav.getSelectedItemId());
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void barItemsOpenTheirTabsAndBackReturnsToTheStartTabThenAsksToExit() throws Exception {
        MainActivity main = start();
        main.bottomNav.setSelectedItemId(R.id.settingsFragment2);
        AppRun.idle(300);
        assertEquals(R.id.settingsFragment2, main.navController.getCurrentDestination().getId());
        // Back first leaves the settings tab for newHome, then falls back to newTrackHomeFragment,
        // and only from there opens the exit question.
        main.onBackPressed();
        AppRun.idle(300);
        assertEquals(R.id.newHome, main.navController.getCurrentDestination().getId());
        main.onBackPressed();
        AppRun.idle(300);
        assertEquals(R.id.newTrackHomeFragment, main.bottomNav.getSelectedItemId());
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        main.onBackPressed();
        AppRun.idle(300);
        assertEquals(main.getString(R.string.sure_to_exit),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Starts the app again, with the link if any, until the bar it picks is the one asked for (free users get the Courses bar one start in three). */
    static MainActivity restartOn(int bar, String link) throws Exception {
        MainActivity again;
        do {
            // Each pass builds a new activity through setup, so create, start and resume all run
            // with the link extra, and the idle lets any link navigation finish.
            again = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("link", link)).setup().get();
            AppRun.idle(300);
        } while (again.bottomNav.getId() != bar);
        return again;
    }

    @Test
    public void aLanguageWithCoursesShowsTheCoursesTabFromTheNextStartAndItsLinkOpensIt() throws Exception {
        MainActivity main = start();
        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE);
        // Courses only show from the start after the one that learns the language has courses, so
        // the test waits for en to be stored before restarting.
        AppRun.await(() -> prefs.getString("courseLangs", "").contains("en"), 3000);
        MainActivity again = restartOn(R.id.nav_view_keto, "deeplink.example/courses/ballet");
        // The Courses tab exists on this bar, and the link both selects it and navigates to it.
        assertNotNull(again.bottomNav.getMenu().findItem(R.id.dietListFragment));
        assertEquals(R.id.dietListFragment, again.bottomNav.getSelectedItemId());
        assertEquals(R.id.dietListFragment, again.navController.getCurrentDestination().getId());
        // The premium bar has no Courses tab; its drawer still does, and the link opens Courses.
        again = restartOn(R.id.nav_view_premium, "deeplink.example/courses/ballet");
        assertEquals(R.id.dietListFragment, again.navController.getCurrentDestination().getId());
    }

    @Test
    public void aLanguageWithNoCoursesHasNoTabAndItsLinkOpensTheStartTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // Saved before the first start so the fetch runs for es; a courseVisibility of "[]" below
        // is the stored sign that es has no courses.
        prefs.edit().putString("languageset", "es").commit();
        start();
        AppRun.await(() -> prefs.getString("courseVisibility", "").equals("[]"), 3000);
        MainActivity again = restartOn(R.id.nav_view_keto, "deeplink.example/courses/ballet");
        assertNull(again.bottomNav.getMenu().findItem(R.id.dietListFragment));
        // With no Courses destination to open, the courses link lands on the start tab.
        assertEquals(R.id.newTrackHomeFragment, again.navController.getCurrentDestination().getId());
    }

    @Test
    public void theArticlesLinkOpensArticlesOnTheCoursesBar() throws Exception {
        MainActivity again = restartOn(R.id.nav_view_keto, "deeplink.example/PageArticle");
        // Articles are reached by navigation although the bar has no item for them.
        assertNull(again.bottomNav.getMenu().findItem(R.id.articleRead));
        assertEquals(R.id.articleRead, again.navController.getCurrentDestination().getId());
    }

    /** On the premium bar, Back on Rewards asks to exit, asks again after Cancel, and Exit finishes: on a phone's bar and a tablet's drawer. */
    @Test
    public void onThePremiumBarBackOnRewardsAsksAgainAfterCancelAndExitFinishes() throws Exception {
        MainActivity main = start();
        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE);
        // A tablet's drawer is its bar, and keeps Courses, which Back looks up, once the language is known to have courses.
        AppRun.await(() -> prefs.getString("courseLangs", "").contains("en"), 3000);
        // An empty qualifier restarts in the default phone layout; sw600dp restarts in the tablet
        // layout, where the drawer takes the bar's place.
        for (String device : new String[] {"", "sw600dp"}) {
            RuntimeEnvironment.setQualifiers(device);
            MainActivity again = restartOn(R.id.nav_view_premium, null);
            NavigationView drawer = again.findViewById(R.id.navigation_view_premium);
            // On a phone the tab is picked through the bar, on a tablet through the drawer's menu,
            // since the bar is hidden there.
            if (device.isEmpty()) again.bottomNav.setSelectedItemId(R.id.newTrackHomeFragment);
            else drawer.getMenu().performIdentifierAction(R.id.newTrackHomeFragment, 0);
            AppRun.idle(300);
            assertEquals(device.isEmpty() ? View.VISIBLE : View.GONE, again.bottomNav.getVisibility());
            assertEquals(R.id.newTrackHomeFragment, again.navController.getCurrentDestination().getId());
            again.onBackPressed();
            AppRun.idle(100);
            // Cancel closes the exit question; the second Back must open a fresh one, checked as
            // showing below.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            again.onBackPressed();
            AppRun.idle(100);
            AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(asked.isShowing());
            asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppRun.idle(100);
            assertTrue(again.isFinishing());
        }
    }

    /** Notifications: asked for at the first start only; after a refusal, Settings turning them on has the next start ask again; granted, they stay on and a push posts. */
    @Test
    public void theNotificationPermissionIsAskedOnceUntilSettingsTurnsNotificationsOn() throws Exception {
        MainActivity main = start();
        // The first start asks for POST_NOTIFICATIONS alone.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second start in the same run asks for nothing after that unanswered request.
        assertNull(shadowOf(again).getLastRequestedPermission());
        again.bottomNav.setSelectedItemId(R.id.settingsFragment2);
        AppRun.idle(300);
        // Turning notifications on in Settings is what makes the next start ask again.
        again.findViewById(R.id.autoMay).performClick();
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, shadowOf(third).getLastRequestedPermission().requestedPermissions);
        // Granting through the shadow application lets Settings read notifications as on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        third.bottomNav.setSelectedItemId(R.id.settingsFragment2);
        AppRun.idle(300);
        assertEquals(main.getString(R.string.notify_on), ((TextView) third.findViewById(R.id.autoMayarrow)).getText().toString());
        // The push's id data of 9 is the id the posted notification is then looked up by.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("fcm").addData("id", "9").addData("title", "Dance tips").addData("link", "deeplink.example/articles").build());
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        AppRun.await(() -> shadowOf(manager).getNotification(9) != null, 3000);
        assertNotNull(shadowOf(manager).getNotification(9));
    }

    @Test
    public void theSavedLanguageIsApplied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Saved before start so the activity applies the locale while it is created.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "fr").commit();
        MainActivity main = start();
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
