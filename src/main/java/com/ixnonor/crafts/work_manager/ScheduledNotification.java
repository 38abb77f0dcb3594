/*
 * Builds and posts a local notification and opens a given Intent when it is tapped; openLink makes
 * that Intent for the app's link handling. post checks the user's "notification" preference and
 * the POST_NOTIFICATIONS permission first, and returns false without posting if either fails. The
 * workers use that boolean to decide whether to record a notification as shown. The id passed in
 * serves both as the PendingIntent request code and as the notification id.
 */
package com.ixnonor.crafts.work_manager;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixnonor.crafts.activity.SplashScreen;

import dance.lessons.children.learning.R;

/**
 * Posts the notifications the app schedules itself, in the channels MainActivity creates. Like the
 * push messages, they are posted only while the "notification" preference is on (default true) and
 * POST_NOTIFICATIONS is granted; post tells whether it was.
 */
public final class ScheduledNotification {

    public static boolean post(Context context, int id, String channelID, String title, String body, Bitmap picture, Intent intent) {
        // The preference defaults to true, so a user who never touched the setting still gets
        // notifications.
        if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("notification", true)
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a non-activity
        // context such as a worker; CLEAR_TOP brings an existing copy of the target to the front
        // instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A distinct request code per id keeps each notification's PendingIntent separate;
        // FLAG_UPDATE_CURRENT puts the new extras, such as the link, into an existing one with the
        // same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                .setSmallIcon(R.drawable.notifications_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        // Without a picture the notification is text only, with no large icon or expanded picture.
        if (picture != null) {
            builder.setLargeIcon(picture).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, builder.build());
        return true;
    }

    /** A tap opens SplashScreen, which hands the link on to MainActivity. */
    public static Intent openLink(Context context, String link) {
        Intent intent = new Intent(context, SplashScreen.class);
        intent.putExtra("link", link);
        return intent;
    }
}
