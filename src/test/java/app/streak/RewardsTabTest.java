/*
 * Robolectric test that launches the app with a saved seven-day streak, cuts the network once
 * MainActivity is up, then navigates to the home tab. The offline dialog's Retry only shows the
 * dialog again, and its Cancel falls back to newTrackHomeFragment, whose rewards grid must hold 15
 * badges. The open helper clicks a badge and reads the dialog it raises, so the test can tell an
 * earned badge from one still locked.
 */
package app.streak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.AppRun;
import com.ixnonor.crafts.activity.MainActivity;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rewards tab (newTrackHomeFragment): where an offline user lands, with the rewards of the saved streak. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTabTest {
    /**
     * The view holder exists only if the grid has laid that position out, so the position must be
     * on screen; the dialog read is whichever one Robolectric saw last.
     */
    private static String open(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.titleTextView)).getText() + ": " + ((TextView) dialog.findViewById(R.id.contentTextView)).getText();
    }

    @Test
    public void offlineCancelLandsOnTheRewardsOfTheSavedStreak() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit, unlike apply, writes the streak synchronously, before the app starts and reads
        // it.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putInt("VideoStreakCount", 7).commit();
        MainActivity main = (MainActivity) AppRun.next(AppRun.launch(), 4000);
        AppRun.idle(500);
        // Clearing the active network info makes the app see no connection from here on.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.navController.navigate(R.id.newHome);
        AppRun.idle(300);
        // Retry while still offline only asks again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRun.idle(300);
        assertEquals(R.id.newTrackHomeFragment, main.navController.getCurrentDestination().getId());
        RecyclerView grid = main.findViewById(R.id.rewardsRecyclerView);
        assertEquals(15, grid.getAdapter().getItemCount());
        // With a streak of 7, the badge at position 4 reads as earned, while position 5, which
        // needs 10 days, still tells how to earn it.
        assertEquals("Lucky Streak Symphony: I danced 7 days in a row and earned this badge!", open(grid, 4));
        assertEquals("Perfect Ten Euphoria: Watch a dance video 10 days in a row to earn this badge.", open(grid, 5));
    }
}
