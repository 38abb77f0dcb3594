/*
 * Covers the two ways the app posts notifications. One is a push delivered as Google Play services
 * would deliver it, through the app's receiver to MyFirebaseMessagingService. The other is the
 * CategoryNotification worker, run the way WorkManager would run it. The POST_NOTIFICATIONS grant
 * in @Before lets posting go ahead, posted polls the shadow NotificationManager for an id, and tap
 * reads back the intent inside a notification's content PendingIntent, so each test can follow a
 * tap to the activity it opens.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import backend.BackendServer;
import com.google.firebase.messaging.RemoteMessage;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.crafts.fragment.newHome.CategoryNotification;

import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAndCategoryNotificationTest {
    /**
     * Fields are created per test instance, so each test gets the application of its own
     * Robolectric environment.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);

    @Before
    public void allow() throws Exception {
        BackendServer.start();
        // Granting POST_NOTIFICATIONS up front means the app's permission check passes when it
        // posts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    Notification posted(int id) throws Exception {
        // Polls up to 100 times with 50 ms of idling each, about 5 s of real time at most, and
        // returns null if nothing was posted under that id.
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(id) == null; i++) AppRun.idle(50);
        return shadowOf(manager).getNotification(id);
    }

    static Intent tap(Notification n) {
        // Robolectric's shadow keeps the intent a PendingIntent was made from, so a tap can be
        // replayed without the system.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pushesPostWithOrWithoutImageAndTheTapOpensTheLinkThroughTheSplash() throws Exception {
        AppRun.startProviders();
        // As Google Play services hands a high-priority push over: a foreground broadcast to the app, whose receiver starts the messaging service.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("google.message_id", "m7")
                .putExtra("id", "7").putExtra("title", "Dance tips").putExtra("link", "deeplink.example/article%2F101"));
        Intent[] event = {null};
        // The lambda stores each started service in event[0], an array because a lambda can only
        // capture effectively final locals, and stops at the first one with the MESSAGING_EVENT
        // action; other services started meanwhile are consumed and skipped.
        AppRun.await(() -> (event[0] = shadowOf(app).getNextStartedService()) != null && "com.google.firebase.MESSAGING_EVENT".equals(event[0].getAction()), 3000);
        // resolveService proves the manifest routes that action to the app's own messaging
        // service.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(event[0], 0).serviceInfo.name);
        // Building the service with the event intent and starting it hands the push to the
        // service, which posts notification 7.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class, event[0]).create().startCommand(0, 1).get();
        Notification plain = posted(7);
        assertEquals("Dance tips", plain.extras.getString(Notification.EXTRA_TITLE));
        // The push without an image goes on channel BeautyTips, while the one with an image below
        // goes on Others.
        assertEquals("BeautyTips", plain.getChannelId());
        assertEquals(SplashScreen.class.getName(), tap(plain).getComponent().getClassName());
        // Replaying the tap starts SplashScreen, which within 4 s starts MainActivity; that
        // activity in turn starts one whose id extra is 101, the article number from the link.
        assertEquals("101", shadowOf(AppRun.next(Robolectric.buildActivity(SplashScreen.class, tap(plain)).setup().get(), 4000))
                .getNextStartedActivity().getStringExtra("id"));
        // The same service instance receives a second message directly, without the broadcast
        // route.
        service.onMessageReceived(new RemoteMessage.Builder("fcm").addData("id", "8").addData("link", "deeplink.example/category/ballet")
                .addData("image", "http://localhost:8642/images/teal.png?v=2").build());
        Notification picture = posted(8);
        assertEquals("Others", picture.getChannelId());
        // A 48-pixel-wide bitmap in EXTRA_PICTURE shows the image at that URL was fetched and
        // attached.
        assertEquals(48, ((Bitmap) picture.extras.get(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("deeplink.example/category/ballet", tap(picture).getStringExtra("link"));
    }

    @Test
    public void categoryWorkAsItsHostRunsItPostsItsPictureNotificationWhoseTapOpensTheCategory() throws Exception {
        AppRun.startProviders();
        // Each category runs the work, then follows its tap through MainActivity to
        // SecondMainActivity, whose code extra must be the category.
        for (String category : new String[] {"ballet", "hip-hop"}) {
            // Posted, picture and all, by the time the work ends.
            Notification shown = categoryWork(category, "http://localhost:8642/images/peach.png");
            assertEquals("New " + category + " videos", shown.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(48, ((Bitmap) shown.extras.get(Notification.EXTRA_PICTURE)).getWidth());
            // MainActivity, built with the tapped intent, forwards at once to SecondMainActivity.
            Intent opened = shadowOf(Robolectric.buildActivity(MainActivity.class, tap(shown)).setup().get()).getNextStartedActivity();
            assertEquals(SecondMainActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(category, opened.getStringExtra("code"));
        }
        // With an image that fails to load, the notification goes without its picture.
        assertNull(categoryWork("salsa", "http://localhost:8642/images/missing.png").extras.get(Notification.EXTRA_PICTURE));
    }

    /** Runs the category work as its host does and returns the notification it left. */
    Notification categoryWork(String category, String image) throws Exception {
        // Cancelling 169 first means a notification left by an earlier run cannot be mistaken for
        // this one, since the work posts under that same id.
        manager.cancel(169);
        // The worker runs on its own single-thread executor, and get blocks until the future from
        // startWork completes. The result must be success even when the image fails, as the salsa
        // case shows.
        assertEquals(ListenableWorker.Result.success(), TestWorkerBuilder.from(app, CategoryNotification.class, Executors.newSingleThreadExecutor())
                .setInputData(new Data.Builder().putString("category", category).putString("short_description", "New " + category + " videos")
                        .putString("imgurl", image).build()).build().startWork().get());
        return shadowOf(manager).getNotification(169);
    }
}
