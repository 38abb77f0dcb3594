/*
 * Every value is fixed at construction and read in onCreate, so one dialog instance always shows
 * the same milestone. The activity is kept apart from the context because the Glide load is scoped
 * to its lifecycle.
 */
package app.streak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dance.lessons.children.learning.R;

/**
 * The reward shown when the video streak reaches a milestone: its heading, the day count and its
 * badge, loaded from the assets the rewards grid uses (shareCard/assets/<n>.png); a plain badge stands
 * in while it loads or when it is missing.
 */
public class StreakDialog extends Dialog {
    private final Activity activity;
    private final String heading;
    private final int streakDays;
    private final String imageName;

    public StreakDialog(Context context, Activity activity, String heading, int streakDays, String imageName) {
        super(context);
        this.activity = activity;
        this.heading = heading;
        this.streakDays = streakDays;
        this.imageName = imageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after content has been added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The findViewById calls below resolve against this layout, so it has to be set first.
        setContentView(R.layout.streak_dialog);
        ((TextView) findViewById(R.id.streakHeading)).setText(heading);
        ((TextView) findViewById(R.id.streakDays)).setText(getContext().getString(R.string.streak_days, streakDays));
        Glide.with(activity).load("file:///android_asset/shareCard/assets/" + imageName)
                .placeholder(R.drawable.streak_badge).error(R.drawable.streak_badge)
                .into((ImageView) findViewById(R.id.streakImage));
        findViewById(R.id.streakClose).setOnClickListener(v -> dismiss());
    }
}
