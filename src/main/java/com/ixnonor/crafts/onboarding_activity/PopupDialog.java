/*
 * A bare Dialog on the given context, with DismissListener as the callback type for being told it
 * closed.
 */
package com.ixnonor.crafts.onboarding_activity;

import android.app.Dialog;
import android.content.Context;

/** The dialog that AdsPopupDialog closes along with itself, and the listener it then tells. */
public class PopupDialog extends Dialog {
    public interface DismissListener {
        void onDismiss();
    }

    public PopupDialog(Context context) {
        super(context);
    }
}
