/*
 * A WorkManager job that posts a premium offer notification with a fixed id and string resources,
 * unless the "premiumapp" preference is set. offer is shared with a subclass, which passes its own
 * id and texts. The notification is ignored when post refuses it, and the job always reports
 * success.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import dance.lessons.children.learning.R;

/** Posts the premium offer once, at 10:00 after the first start; its tap opens the premium screen. */
public class WmPremiumNewNotify extends Worker {
    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Id 201 is reserved for this first offer; the repeating offer uses 202, so both can be on
        // screen at once.
        return offer(201, R.string.premium_new_notify_title, R.string.premium_new_notify_body);
    }

    /** A premium user gets no offer. */
    Result offer(int id, int title, int body) {
        Context context = getApplicationContext();
        // The flag defaults to false, so a user with no stored state counts as non-premium and
        // gets the offer.
        if (!context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false)) {
            ScheduledNotification.post(context, id, "Others", context.getString(title), context.getString(body), null,
                    ScheduledNotification.openLink(context, "deeplink.example/premium"));
        }
        // Success is returned even when nothing was posted, so WorkManager does not retry.
        return Result.success();
    }
}
