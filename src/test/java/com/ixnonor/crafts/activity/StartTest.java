package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.ixnonor.crafts.AppRun;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: the splash, then the home shell with its bar, its tabs (Courses for a language with courses), back, and the saved language. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Starts the app again with a courses link, until the bar it picks is the one that holds Courses (free users get it one start in three). */
    static MainActivity restartOnTheCoursesBar() throws Exception {
        MainActivity again;
        do {
            again = Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("link", "deeplink.example/courses/ballet")).setup().get();
            AppRun.idle(300);
        } while (again.bottomNav.getId() != R.id.nav_view_keto);
        return again;
    }

    @Test
    public void aLanguageWithCoursesShowsTheCoursesTabFromTheNextStartAndItsLinkOpensIt() throws Exception {
        MainActivity main = start();
        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), 0);
        AppRun.await(() -> prefs.getString("courseLangs", "").contains("en"), 3000);
        MainActivity again = restartOnTheCoursesBar();
        assertNotNull(again.bottomNav.getMenu().findItem(R.id.dietListFragment));
        assertEquals(R.id.dietListFragment, again.bottomNav.getSelectedItemId());
        assertEquals(R.id.dietListFragment, again.navController.getCurrentDestination().getId());
    }

    @Test
    public void aLanguageWithNoCoursesHasNoTabAndItsLinkOpensTheStartTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        prefs.edit().putString("languageset", "es").commit();
        start();
        AppRun.await(() -> prefs.getString("courseVisibility", "").equals("[]"), 3000);
        MainActivity again = restartOnTheCoursesBar();
        assertNull(again.bottomNav.getMenu().findItem(R.id.dietListFragment));
        assertEquals(R.id.newTrackHomeFragment, again.navController.getCurrentDestination().getId());
    }

    @Test
    public void theSavedLanguageIsApplied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "fr").commit();
        MainActivity main = start();
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
