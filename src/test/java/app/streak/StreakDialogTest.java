package app.streak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreakDialogTest {
    @Test
    public void showsHeadingAndDaysAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        StreakDialog dialog = new StreakDialog(activity, activity, "Lucky Streak Symphony", 7, "5.png");
        dialog.create();
        dialog.show();
        assertEquals("Lucky Streak Symphony", ((TextView) dialog.findViewById(R.id.streakHeading)).getText().toString());
        assertEquals("7-day streak", ((TextView) dialog.findViewById(R.id.streakDays)).getText().toString());
        dialog.findViewById(R.id.streakClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
