/*
 * Shows a single streak reward in a dialog with no title bar and a transparent window. The
 * constructor keeps the title, count, description and icon file name. onCreate inflates the
 * layout, fills the text views, loads the icon from the app's assets with Glide and makes the
 * go-back button dismiss the dialog.
 */
package app.streak;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

import dance.lessons.children.learning.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StreakSampleDialog extends Dialog {

    private final int streakCount;
    private final String title;
    private final String description;
    private final String icon;
    /**
     * A null context, title, description or icon is rejected with an exception before any field is
     * set.
     */
    public StreakSampleDialog(Context context, String title, int streakCount, String description, String icon) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(icon, "icon");
        this.title = title;
        this.streakCount = streakCount;
        this.description = description;
        this.icon = icon;
    }

    /**
     * Target of the go-back button's listener; it closes the dialog.
     */
    private static final void onGoBackClicked(StreakSampleDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.streak_sample_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            // Clears the default dialog background so only the layout's own drawing is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView titleView = (TextView) findViewById(R.id.titleTextView);
        TextView contentView = (TextView) findViewById(R.id.contentTextView);
        TextView goBackButton = (TextView) findViewById(R.id.goBackButton);
        ImageView iconView = (ImageView) findViewById(R.id.iconImageView);
        titleView.setText(this.title);
        // Substitute the streak count for the number 10 in the description
        contentView.setText(StringsKt.contains(this.description, "10", false) ? StringsKt.replace(this.description, "10", String.valueOf(this.streakCount), false) : this.description);
        // The icon name is appended to the bundled assets path, and tile_default shows while Glide
        // loads.
        Glide.with(getContext()).load("file:///android_asset/shareCard/assets/" + this.icon).placeholder(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.tile_default, null)).into(iconView);
        goBackButton.setOnClickListener(view -> onGoBackClicked(this, view));
    }
}
