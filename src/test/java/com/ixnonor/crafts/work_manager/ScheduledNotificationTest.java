/*
 * Runs the app's notification workers and its sendNotification receiver directly, without
 * WorkManager scheduling. Through the shadow NotificationManager it checks which notifications get
 * posted, on which ids and channels, and what a tap would launch. Preferences steer each case:
 * premiumapp, notification, the streak values and the JSON list of onboarding notifications.
 */
package com.ixnonor.crafts.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.testing.TestWorkerBuilder;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.onboarding_activity.oneTime.sendNotification;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduledNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void allowNotifications() {
        // Granted before every test, so only the app's own conditions, such as the notification
        // preference, decide whether anything is posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private void run(Class<? extends Worker> worker) {
        // With Runnable::run as the executor, doWork runs on this thread, so whatever it posts is
        // visible on return. Every worker must report success, even when it posts nothing.
        assertEquals(ListenableWorker.Result.success(), TestWorkerBuilder.from(app, worker, Runnable::run).build().doWork());
    }

    private Intent tap(int id) {
        // Returns the intent saved in the content PendingIntent, which is what a tap on that
        // notification would start.
        return shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
    }

    @Test
    public void premiumOffersOpenThePremiumLinkOnlyForFreeUsers() {
        // Together the two premium workers post ids 201 and 202 while premiumapp is unset.
        run(WmPremiumNewNotify.class);
        run(WmPremiumlNotify.class);
        assertEquals("Premium is here", shadowOf(manager).getNotification(201).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashScreen.class.getName(), tap(202).getComponent().getClassName());
        assertEquals("deeplink.example/premium", tap(202).getStringExtra("link"));
        // cancelAll empties the shadow manager, so the size check below counts only the re-run.
        manager.cancelAll();
        prefs.edit().putBoolean("premiumapp", true).commit();
        run(WmPremiumlNotify.class);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void streakReminderOnlyWhenTodaysVideoIsMissing() {
        // A count of 4 with a click just now means today's video is done, so no reminder is posted
        // on 203.
        prefs.edit().putInt("VideoStreakCount", 4).putLong("StreakLastClickTime", System.currentTimeMillis()).commit();
        run(WmStreakNotify.class);
        assertNull(shadowOf(manager).getNotification(203));
        // Two days (2 × 86,400,000 ms) back, the reminder is posted, and its text starts with the
        // stored count.
        prefs.edit().putLong("StreakLastClickTime", System.currentTimeMillis() - 2 * 86_400_000L).commit();
        run(WmStreakNotify.class);
        assertTrue(shadowOf(manager).getNotification(203).extras.getString(Notification.EXTRA_TEXT).startsWith("4 days in a row"));
    }

    @Test
    public void onboardingPostsTheNextEntryOnceADay() {
        prefs.edit().putString("notificationListData", "[{\"title\":\"One\",\"body\":\"b\",\"link\":\"deeplink.example/articles\"},"
                + "{\"title\":\"Two\",\"body\":\"b\",\"link\":\"deeplink.example/homePage\"}]").commit();
        run(OnboardingNotifications.class);
        // The second run on the same day adds nothing, which is why the size stays 1.
        run(OnboardingNotifications.class);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("BeautyTips", shadowOf(manager).getNotification(300).getChannelId());
        assertEquals("deeplink.example/articles", tap(300).getStringExtra("link"));
        // With onboardingNotifySeed overwritten, a third run posts again: the second entry, on id
        // 301.
        prefs.edit().putString("onboardingNotifySeed", "").commit();
        run(OnboardingNotifications.class);
        assertEquals("Two", shadowOf(manager).getNotification(301).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void nothingIsPostedWithNotificationsOff() {
        // notification set to false must block both the worker and the receiver, even though a
        // list entry is waiting.
        prefs.edit().putBoolean("notification", false).putString("notificationListData", "[{\"title\":\"One\"}]").commit();
        run(OnboardingNotifications.class);
        new sendNotification().onReceive(app, new Intent());
        assertEquals(0, shadowOf(manager).size());
        // The index did not advance. Its read default is also 0, so an index that was never stored
        // passes too.
        assertEquals(0, prefs.getInt("onboardingNotifyIndex", 0));
    }

    @Test
    public void oneTimeOfferReminderReopensTheOffer() {
        // An intent with no extras is enough for the receiver to post on id 106. Tapping that
        // notification reopens MainActivity with fromOneTimeNotifiacation set.
        new sendNotification().onReceive(app, new Intent());
        Intent tap = tap(106);
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("fromOneTimeNotifiacation", false));
    }
}
