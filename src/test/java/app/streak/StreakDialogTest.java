/*
 * Checks that a streak raised to seven days before launch makes the home screen show its milestone
 * dialog, naming the reward and the day count, and that the dialog's close button dismisses it.
 */
package app.streak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixnonor.crafts.AppRun;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StreakDialogTest {
    /** A player page raised the streak to a milestone (7 days): the home shell shows its reward on resume. */
    @Test
    public void homeShowsTheMilestoneRewardAndItCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Both values must be saved before launch: streakIncreased marks that the streak grew, and
        // VideoStreakCount supplies the 7 behind the heading and the days label.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("streakIncreased", true).putInt("VideoStreakCount", 7).commit();
        AppRun.next(AppRun.launch(), 4000);
        // The latest dialog is taken to be the streak dialog, so any dialog raised after it would
        // be read instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Lucky Streak Symphony", ((TextView) dialog.findViewById(R.id.streakHeading)).getText().toString());
        assertEquals("7-day streak", ((TextView) dialog.findViewById(R.id.streakDays)).getText().toString());
        dialog.findViewById(R.id.streakClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
