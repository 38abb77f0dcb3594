/*
 * A WorkManager job that reminds the user to keep a video streak. It reads the streak length and
 * the time of the last play from the app's preferences. It posts only when the streak is above
 * zero and that last play did not fall on today's date. The tap opens the home page link.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import dance.lessons.children.learning.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The streak reminder, a day after the app was last opened: when there is a video streak
 * (VideoStreakCount) and no video has been played today (StreakLastClickTime), its tap opens home.
 */
public class WmStreakNotify extends Worker {
    public WmStreakNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int videoStreakCount = sharedPreferences.getInt("VideoStreakCount", 0);
        SimpleDateFormat day = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        // With no stored time the default 0 formats as the epoch's date, which never equals today,
        // so only the streak count then decides.
        String lastPlayed = day.format(new Date(sharedPreferences.getLong("StreakLastClickTime", 0)));
        // For example, a streak of 4 with the last play yesterday posts; a play earlier today
        // suppresses it, and a streak of 0 always suppresses it.
        if (videoStreakCount > 0 && !lastPlayed.equals(day.format(new Date()))) {
            // The fixed id 203 means a new reminder replaces any unread earlier one; the streak
            // count fills the body string's format argument.
            ScheduledNotification.post(context, 203, "Others", context.getString(R.string.streak_notify_title),
                    context.getString(R.string.streak_notify_body, videoStreakCount), null,
                    ScheduledNotification.openLink(context, "deeplink.example/homePage"));
        }
        return Result.success();
    }
}
