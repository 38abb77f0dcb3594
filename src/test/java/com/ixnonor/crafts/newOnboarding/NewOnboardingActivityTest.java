/*
 * Opens NewOnboardingActivity on the changePref page that the settings card requests, picks a plan
 * from its list and checks that the choice is saved and the screen closes.
 */
package com.ixnonor.crafts.newOnboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewOnboardingActivityTest {
    @Test
    public void changePrefSavesTheChosenPlan() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOnboardingActivity.class).putExtra("openPage", "changePref");
        NewOnboardingActivity activity = Robolectric.buildActivity(NewOnboardingActivity.class, intent).setup().get();
        ((ListView) activity.findViewById(R.id.choiceList)).performItemClick(null, 1, 1);
        // A missing value fails this check as well, because the read default differs from hip-hop.
        assertEquals("hip-hop", RuntimeEnvironment.getApplication().getSharedPreferences("dance.lessons.children.learning", Context.MODE_PRIVATE).getString("prefsPlan", ""));
        assertTrue(activity.isFinishing());
    }
}
