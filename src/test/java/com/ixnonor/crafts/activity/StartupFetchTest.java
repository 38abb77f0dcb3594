/*
 * Checks what the first launch stores in shared preferences when the saved language is fr: the
 * fetched language list, the course visibility and notification texts in French, a single
 * onboarding work item, the topic subscription, and a store update check that saves no version.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkManager;

import com.ixnonor.crafts.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartupFetchTest {
    @Test
    public void startStoresThisAppsLanguagesCoursesAndNotificationsInItsLanguageAndItsTopics() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString("languageset", "fr").commit();
        AppRun.next(AppRun.launch(), 4000);
        // Polls up to 100 times at 50 ms, about five seconds, until all three fetched keys exist,
        // since each is written by its own fetch.
        for (int i = 0; i < 100 && !(prefs.contains("appLanguages") && prefs.contains("courseVisibility") && prefs.contains("notificationListData")); i++) AppRun.idle(50);
        assertTrue(prefs.getString("appLanguages", "").contains("Español"));
        assertTrue(prefs.getBoolean("multiplelanguages", false));
        assertTrue(prefs.getString("courseVisibility", "").contains("Ballet pour débutants"));
        assertTrue(prefs.getString("notificationListData", "").contains("On danse ?"));
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("OnboardingNotificationWork").get().size());
        assertTrue(prefs.getBoolean("subscribed", false));
        // The topic is the package name, an underscore, then the saved language.
        assertEquals(app.getPackageName() + "_fr", prefs.getString("subscribedTopic", ""));
        // The start asks the store for an update (none here, so no version is stored).
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(log -> log.msg.contains("AppUpdateService")));
        assertEquals(0, prefs.getInt("updateVersionCode", 0));
    }
}
