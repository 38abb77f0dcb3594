/*
 * Runs the premium purchase path of OnBoardingMainActivity, where Google Play billing finds no
 * store to connect to. The screen shows the price stored in preferences, and the buy click reaches
 * the billing code. The test then checks that the failure is logged under PurchaseHelper and that
 * premium is granted nowhere.
 */
package com.ixnonor.crafts.onboarding_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import id.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingMainActivityTest {
    @Test
    public void buyStartsBillingWhichFindsNoStoreAndGrantsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The price is stored before the activity is built, because the label is checked right
        // after setup.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("monthlyPrice", "$9.99").commit();
        Intent intent = new Intent(app, OnBoardingMainActivity.class).putExtra("fromCardView", "fromCardNotifyPremium");
        OnBoardingMainActivity activity = Robolectric.buildActivity(OnBoardingMainActivity.class, intent).setup().get();
        assertEquals("$9.99", ((TextView) activity.findViewById(R.id.premiumPrice)).getText().toString());
        activity.findViewById(R.id.buyPremium).performClick();
        // Runs what the click posted before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("PurchaseHelper").stream().anyMatch(log -> log.msg.startsWith("billing unavailable")));
        // Neither ApiClient's static flag nor the premiumapp preference records premium after the
        // failed purchase.
        assertFalse(ApiClient.isPremium);
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("premiumapp", false));
    }
}
