package app.streak;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.fragment.streak.StreakActivity;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {
    private static String open(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.titleTextView)).getText() + ": " + ((TextView) dialog.findViewById(R.id.contentTextView)).getText();
    }

    @Test
    public void rewardsUnlockUpToTheStreakAndOpenTheirDialog() {
        RuntimeEnvironment.getApplication().getSharedPreferences("dance.lessons.children.learning", 0).edit().putInt("VideoStreakCount", 7).commit();
        StreakActivity activity = Robolectric.setupActivity(StreakActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.rewardsRecyclerView);
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals("Lucky Streak Symphony: I danced 7 days in a row and earned this badge!", open(grid, 4));
        assertEquals("Perfect Ten Euphoria: Watch a dance video 10 days in a row to earn this badge.", open(grid, 5));
    }
}
