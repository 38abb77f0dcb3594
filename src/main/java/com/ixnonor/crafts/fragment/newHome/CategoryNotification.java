/*
 * Posts a single category reminder notification from a WorkManager background job. doWork reads
 * the category, the short description and the image link from the job's input data. When the app
 * holds the notification permission, it calls showCategoryNotification, which creates the channel,
 * loads the optional picture and posts the notification. Tapping the notification opens
 * MainActivity with a category link extra.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;

import dance.lessons.children.learning.R;

import org.jetbrains.annotations.NotNull;

public class CategoryNotification extends Worker {
    public CategoryNotification(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        Log.d("categoryNotification", "in constructor");
    }

    /**
     * Builds and posts the notification; any exception is logged and swallowed, so it never makes
     * the worker fail.
     */
    private void showCategoryNotification(Context context, String category, String shortDesc, String imgLink) {
        try {
            String channelId = "16969";
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

// Create an Intent for the notification tap action
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // For category "Soups" the extra becomes "deeplink.example/category/Soups"; a null
            // category gives "deeplink.example/category/null".
            notificationIntent.putExtra("link", "deeplink.example/category/" + category);
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity at the top of its
            // task instead of stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With a fixed request code and FLAG_UPDATE_CURRENT, each new notification overwrites
            // the extras of the previous pending intent, so a tap opens the latest category.
            // FLAG_IMMUTABLE is required on recent Android versions.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 100, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from Android O. Creating a channel that already exists leaves it
            // unchanged, so repeating this on each run changes nothing.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Video Reminder", NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher1);
            // The picture is loaded here, on the worker's thread, so the notification is posted
            // before doWork returns. Without an image link, or when the image fails to load, the
            // notification goes without the picture.
            Bitmap resource = null;
            if (imgLink != null && !imgLink.isEmpty()) {
                try {
                    resource = Glide.with(getApplicationContext()).asBitmap().load(imgLink).submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.video_player_ic)
                    .setContentTitle(category)
                    .setContentText(shortDesc)
                    .setLargeIcon(largeIcon)
                    .setStyle(resource != null ? new NotificationCompat.BigPictureStyle().bigPicture(resource) : null)
                    .setAutoCancel(true)
                    .setSound(notificationSound)
                    .setContentIntent(contentIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            // Because the id 169 is fixed, a newer category notification replaces an earlier one
            // still on screen.
            manager.notify(169, notificationBuilder.build());

            // Logged once the notification is posted.
            Log.d("enterLastPage", "notification endgame");
        } catch (Exception e) {
            Log.d("enterLastPage", "notification error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @NonNull
    @NotNull
    @Override
    public Result doWork() {
        Log.d("categoryNotification", "in do work");
        // Missing keys come back as null and are passed on unchanged.
        String categoryName = getInputData().getString("category");
        String shortDesc = getInputData().getString("short_description");
        String imgLink = getInputData().getString("imgurl");
        Context context = getApplicationContext();
        // Without the permission nothing is posted and no permission is requested.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            showCategoryNotification(context, categoryName, shortDesc, imgLink);
        }

        // Success is returned once the notification is posted, or when it may not be shown.
        return Result.success();
    }
}
