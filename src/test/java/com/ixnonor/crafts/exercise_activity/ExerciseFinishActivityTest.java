/*
 * Opens the finish screen for the Hip hop pack with saved progress. It checks the summary, the
 * progress written back, the share and done buttons, and that media and speech are let go when the
 * screen goes. Media players report a 300 ms length and each one created is recorded, so their
 * final state can be checked after destroy.
 */
package com.ixnonor.crafts.exercise_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ixnonor.crafts.activity.MainActivity;
import dance.lessons.children.learning.R;
import nl.dionsegijn.konfetti.xml.KonfettiView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ExerciseFinishActivityTest {
    @Test
    public void finishShowsConfettiTicksTheDayAndShares() throws Exception {
        com.ixnonor.crafts.AppRun.forgetFileProviderRoots();
        // Every media source reports 300 ms, so sounds started here end quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Application app = RuntimeEnvironment.getApplication();
        // dateClicked 3 is the day just finished; Hip hop is stored at day 2 and Salsa at day 5.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("dateClicked", 3)
                .putString("finishedData", "[{\"finishCatName\":\"Salsa\",\"finishDay\":5},{\"finishCatName\":\"Hip hop\",\"finishDay\":2}]")
                .putLong("totalWorkoutTime", 125).putFloat("metValueSum", 12.6f).commit();
        Intent intent = new Intent(app, ExerciseFinishActivity.class).putExtra("pack_name", "Hip hop");
        ActivityController<ExerciseFinishActivity> controller = Robolectric.buildActivity(ExerciseFinishActivity.class, intent).setup();
        ExerciseFinishActivity activity = controller.get();

        assertTrue(((KonfettiView) activity.findViewById(R.id.viewKonfetti)).isActive());
        // The heading is the pack name from the intent followed by " week 1".
        assertEquals("Hip hop week 1", text(activity, R.id.textViewPack));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dayThreeTick).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dayFourTick).getVisibility());
        // A stored 125 shows as 2, and a MET sum of 12.6 as 13.
        assertEquals("2", text(activity, R.id.totalWorkoutTime));
        assertEquals("13", text(activity, R.id.caloriesBurned));
        JSONArray stored = new JSONArray(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("finishedData", ""));
        // Only the Hip hop entry changes, to the finished day 3; Salsa and the entry order stay as
        // they were.
        assertEquals("[{\"finishCatName\":\"Salsa\",\"finishDay\":5},{\"finishCatName\":\"Hip hop\",\"finishDay\":3}]", stored.toString());

        // The app's cache needs no storage permission: the first tap shares.
        activity.findViewById(R.id.shareCardView).performClick();
        // The share goes through a chooser, so the send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is served from the app's file provider under this authority.
        assertEquals("dance.lessons.children.learning.my.package.name.provider", image.getAuthority());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=dance.lessons.children.learning"));

        activity.findViewById(R.id.doneCardView).performClick();
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), done.getComponent().getClassName());
        // Done returns to MainActivity with fromNotification set.
        assertTrue(done.getBooleanExtra("fromNotification", false));

        // Leaving within seconds: the applause is let go with the screen, and so is the speech engine.
        controller.pause().stop().destroy();
        // Exactly two players were created, and the first is in END once the screen is destroyed.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertTrue(shadowOf(activity.textToSpeech).isShutdown());
    }

    private static String text(ExerciseFinishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
