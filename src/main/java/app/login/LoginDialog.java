/*
 * A sign-in prompt dialog that cannot be cancelled. It shows login_popup in a full-width window
 * with a transparent background and gives its main layout a minimum width taken from the width it
 * was given. A tap on sign-in calls CommunityFragment.signIn(), and a back press is passed on to
 * the activity.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnonor.crafts.fragment.community.CommunityFragment;

import dance.lessons.children.learning.R;

public class LoginDialog extends Dialog {

    CommunityFragment communityFragment;
    Activity activity;
    int width;

    public LoginDialog(Context context, Activity activity, int width,CommunityFragment communityFragment) {

        super(context);
        this.activity = activity;
        this.width = width;
        this.communityFragment = communityFragment;
        // Because the dialog is not cancelable, super.onBackPressed() below does not close it; the
        // back press only takes effect through the activity.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The window spans the full width and its height wraps the content.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.login_popup);

        try {
            LinearLayout mainlayoutDialog = this.findViewById(R.id.mainLayoutDialog);
            // For example, a width of 1080 gives a minimum of 960, in the units setMinimumWidth
            // takes, which are pixels.
            mainlayoutDialog.setMinimumWidth(width - 120);
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        TextView signInTextView = this.findViewById(R.id.signInButton);
        signInTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does not dismiss the dialog itself.
                communityFragment.signIn();
            }
        });
    }
}
