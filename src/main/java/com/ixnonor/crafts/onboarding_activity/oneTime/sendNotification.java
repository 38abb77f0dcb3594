/*
 * Checks "premiumapp" at the moment the alarm fires, so a user who went premium after it was set
 * gets nothing. Otherwise it posts through ScheduledNotification, using strings from resources and
 * an intent for MainActivity.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.work_manager.ScheduledNotification;

import dance.lessons.children.learning.R;

/**
 * The daily reminder of the one-time offer (MainActivity's alarm, request code 106). Its tap opens
 * MainActivity with fromOneTimeNotifiacation, which shows the offer again; a premium user gets none.
 */
public class sendNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
            Intent offer = new Intent(context, MainActivity.class);
            // The key must match the extra MainActivity reads, spelling included.
            offer.putExtra("fromOneTimeNotifiacation", true);
            ScheduledNotification.post(context, 106, "Others", context.getString(R.string.one_time_notify_title),
                    context.getString(R.string.one_time_notify_body), null, offer);
        }
    }
}
