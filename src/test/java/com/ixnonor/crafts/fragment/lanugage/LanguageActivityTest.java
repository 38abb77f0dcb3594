/*
 * Robolectric test of LanguageActivity. It lists the names from the appLanguages JSON stored in
 * the app's preferences, saves the picked code as languageset, and restarts MainActivity in a
 * fresh task.
 */
package com.ixnonor.crafts.fragment.lanugage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.ixnonor.crafts.activity.MainActivity;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {
    @Test
    public void listsTheAppLanguagesAndRestartsInTheChosenOne() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("dance.lessons.children.learning", Context.MODE_PRIVATE);
        // Written with commit before setup, so the list is built from these two languages;
        // position 1 is the second entry, Français.
        prefs.edit().putString("appLanguages", "{\"languages\":[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"fr\",\"name\":\"Français\"}]}").commit();
        LanguageActivity activity = Robolectric.setupActivity(LanguageActivity.class);
        ListView list = activity.findViewById(R.id.choiceList);
        assertEquals("Français", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        // Because the default is "en", this passes only if "fr" was actually written.
        assertEquals("fr", prefs.getString("languageset", "en"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Both conditions must hold: the new MainActivity intent clears the task, and this
        // activity is finishing.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && activity.isFinishing());
    }
}
