/*
 * Robolectric tests of StoriesActivity, the timed story pages a course opens. One test reaches it
 * from the courses list by tapping plan rows. The others start it directly with a dietData extra,
 * either a plain name or a JSON object. They step through its pages with the skip and reverse
 * views, a long press, and the main looper's fake clock, on which each page lasts 5 s.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.MainActivity;
import dance.lessons.children.learning.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoriesActivityTest {
    /** Taps the plan's row on the courses list and waits for the first text of the stories it opens. */
    static String storiesOf(MainActivity main, String plan) throws Exception {
        RecyclerView list = main.findViewById(R.id.dietListRv);
        // Searches only the rows laid out in the RecyclerView and clicks every row whose planName
        // matches; rows without a planName are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.planName);
            if (name != null && name.getText().toString().equals(plan)) list.getChildAt(i).performClick();
        }
        // The stories screen must appear within 2 s and its first text within 5 s; a page whose
        // text stays empty times out here.
        Activity stories = AppRun.next(main, 2000);
        TextView first = stories.findViewById(R.id.tvStories);
        AppRun.await(() -> first.getText().length() > 0, 5000);
        return first.getText().toString();
    }

    @Test
    public void aPlanTapOpensThatPlansOwnStories() throws Exception {
        MainActivity main = (MainActivity) AppRun.next(AppRun.launch(), 4000);
        // The drain after this idle means AppRun.next later finds only the stories screen opened
        // by the tap.
        AppRun.idle(500);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.navController.navigate(R.id.dietListFragment);
        AppRun.idle(800);
        // Each plan opens its own stories: First steps begins with "Your first step", and Party
        // moves with "Party time".
        assertEquals("Your first step", storiesOf(main, "First steps"));
        assertEquals("Party time", storiesOf(main, "Party moves"));
    }

    @Test
    public void storiesLoadMoveHoldAndCloseAfterTheLast() throws Exception {
        BackendServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class).putExtra("dietData", "dance");
        StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
        TextView first = activity.findViewById(R.id.tvStories);
        // The first page's text arrives after setup, so it is awaited rather than read straight
        // away.
        AppRun.await(() -> first.getText().length() > 0, 5000);
        assertEquals("Stand tall", first.getText().toString());
        assertEquals("Feet together, arms down.", ((TextView) activity.findViewById(R.id.tvStories2)).getText().toString());

        View skip = activity.findViewById(R.id.skip);
        // A tap on skip moves forward at once and reverse moves back, with no idling needed.
        skip.performClick();
        assertEquals("Step to the side", first.getText().toString());
        activity.findViewById(R.id.reverse).performClick();
        assertEquals("Stand tall", first.getText().toString());

        // Holding pauses the page; a hold longer than 500 ms is no tap.
        long down = SystemClock.uptimeMillis();
        skip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While skip is held, 8 s of looper time pass, more than one 5 s page, and the page does
        // not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // The extra 550 ms of real waiting takes the hold past 500 ms before the release, so the
        // release is not handled as a tap and the page stays.
        Thread.sleep(550);
        skip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stand tall", first.getText().toString());

        // Each page runs 5 s; after the last one the screen closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Worked timing from "Stand tall": after 5 s the page is "Step to the side", after 10 s
        // "Clap to the beat", and after 15 s the screen finishes, past its third and last page.
        assertEquals("Step to the side", first.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Clap to the beat", first.getText().toString());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPageWithoutTextsShowsBlanksAndAColorItCannotReadStillStartsThePages() throws Exception {
        BackendServer.start();
        // A JSON dietData with only package_name selects a different set of pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivity.class).putExtra("dietData", "{\"package_name\":\"pictures.first\"}");
        StoriesActivity activity = Robolectric.buildActivity(StoriesActivity.class, intent).setup().get();
        TextView first = activity.findViewById(R.id.tvStories);
        AppRun.await(() -> first.getText().length() > 0, 5000);
        // A page without texts shows a single space, which still passes the await's length check.
        assertEquals(" ", first.getText().toString());
        activity.findViewById(R.id.skip).performClick();
        // Skip still moves on to the next page, "Now you dance".
        assertEquals("Now you dance", first.getText().toString());
    }
}
