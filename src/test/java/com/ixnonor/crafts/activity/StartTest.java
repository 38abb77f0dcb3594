package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixnonor.crafts.AppRun;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start: the splash, then the home shell with its bar, its tabs, back, and the saved language. */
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

    @Test
    public void theSavedLanguageIsApplied() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("languageset", "fr").commit();
        MainActivity main = start();
        assertEquals("fr", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
