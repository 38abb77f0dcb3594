/*
 * A popup shown after ads, with one continue button. Opening it logs an analytics event tagged
 * with the saved language. Pressing the button records in preferences that the popup was shown,
 * closes an optional parent PopupDialog, notifies an optional listener, closes this dialog and
 * logs a second event. The constructor only stores these collaborators, and onCreate reads
 * minWidth when it sizes the layout.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import dance.lessons.children.learning.R;

public class AdsPopupDialog extends Dialog {

    Activity activity;
    int minWidth;
    /**
     * Both stay null when the constructor receives null, and the click handler checks each one
     * before use.
     */
    PopupDialog.DismissListener dismissListener = null;
    PopupDialog dialog = null;

    public AdsPopupDialog(Context context, Activity activity, int minWidth, PopupDialog.DismissListener dismissListener, PopupDialog dialog) {
        super(context);

        this.activity = activity;
        this.minWidth = minWidth;
        if (dismissListener != null) {
            this.dismissListener = dismissListener;
        }

        if (dialog != null) {
            this.dialog = dialog;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A transparent window background lets only the layout's own background show.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int h = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window spans the full width and is only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, h);

        setContentView(R.layout.popup_after_ads);

        try {
            LinearLayout mainLayoutDialog = (LinearLayout) findViewById(R.id.mainLayoutDialog);
            // Minimum width is minWidth less 120 pixels; with a minWidth of 1080 the layout is at
            // least 960 px wide.
            mainLayoutDialog.setMinimumWidth(minWidth - 120);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            SharedPreferences preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            // The language tag falls back to en when no languageset value has been saved.
            bundle.putString("language", preferences.getString("languageset", "en"));
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            firebaseAnalytics.logEvent("AdsAfterPurchasePopupShown", bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Button buttonAction = (Button) findViewById(R.id.buttonAction);

        buttonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SharedPreferences preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("adsFinishPopupShown", true).apply();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Called outside the try, so this dialog closes even when saving the flag or
                // notifying the others throws.
                AdsPopupDialog.this.dismiss();

                try {
                    Bundle bundle = new Bundle();
                    SharedPreferences preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                    bundle.putString("language", preferences.getString("languageset", "en"));
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                    firebaseAnalytics.logEvent("AdsAfterPurchaseContinue", bundle);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        try {
            SharedPreferences preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
            preferences.edit().putBoolean("adsFinishPopupShown", true).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
