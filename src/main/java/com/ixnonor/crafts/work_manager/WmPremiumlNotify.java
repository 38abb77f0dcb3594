/*
 * Reuses the parent's premium check and posting and changes only the notification id and texts.
 */
package com.ixnonor.crafts.work_manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import dance.lessons.children.learning.R;

/** The premium offer again, every three days. */
public class WmPremiumlNotify extends WmPremiumNewNotify {
    public WmPremiumlNotify(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Id 202 keeps this offer from replacing the first one, id 201, while repeats of it
        // replace each other.
        return offer(202, R.string.premium_notify_title, R.string.premium_notify_body);
    }
}
