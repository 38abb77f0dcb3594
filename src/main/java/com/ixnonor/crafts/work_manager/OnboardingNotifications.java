/*
 * A WorkManager job that posts at most one entry of a stored JSON list on each calendar day,
 * moving through the list in order. The position of the next entry is kept in
 * onboardingNotifyIndex, and the day of the last post is kept in onboardingNotifySeed. Both values
 * advance only when ScheduledNotification.post reports that it posted. Once the index reaches the
 * end of the list, the job does nothing. Every outcome returns success, so WorkManager never
 * retries a run.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Runs hourly and posts the next entry of the notification list MainActivity fetched
 * (notificationListData: [{title, body, link, image}]), one a day, each once; the entries posted are
 * counted in onboardingNotifyIndex. As with push messages, links with "article" go to BeautyTips.
 */
public class OnboardingNotifications extends Worker {
    public OnboardingNotifications(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The day as a string in the default locale is the key that limits posting to one entry a
        // day; it is compared only with the stored seed.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        int next = sharedPreferences.getInt("onboardingNotifyIndex", 0);
        try {
            JSONArray list = new JSONArray(sharedPreferences.getString("notificationListData", "[]"));
            // For example, with five entries, index 2 and a seed from yesterday, entry 2 is posted
            // now; a second run later today finds the seed equal to today and skips.
            if (next < list.length() && !today.equals(sharedPreferences.getString("onboardingNotifySeed", ""))) {
                JSONObject item = list.getJSONObject(next);
                String link = item.optString("link");
                Bitmap picture = null;
                // get() blocks while the picture loads, which is allowed on the worker's
                // background thread. A failed load is only logged, and the entry is posted without
                // a picture.
                try {
                    picture = Glide.with(context).asBitmap().load(item.optString("image")).submit().get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each entry gets its own id, 300 + index, so earlier onboarding notifications are
                // not replaced by later ones.
                if (ScheduledNotification.post(context, 300 + next, link.contains("article") ? "BeautyTips" : "Others",
                        item.optString("title"), item.optString("body"), picture, ScheduledNotification.openLink(context, link))) {
                    // If posting was refused because notifications are off or not permitted,
                    // nothing is stored, and the same entry is tried again on the next run.
                    sharedPreferences.edit().putInt("onboardingNotifyIndex", next + 1).putString("onboardingNotifySeed", today).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }
}
