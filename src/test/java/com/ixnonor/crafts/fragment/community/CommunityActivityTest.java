/*
 * Robolectric test that a signed-out user who opens CommunityActivity sees a LoginDialog, whose
 * sign-in button starts NewLoginActivity for a result, and that a successful result closes the
 * dialog.
 */
package com.ixnonor.crafts.fragment.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import app.login.LoginDialog;

import dance.lessons.children.learning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {
    @Test
    public void signedOutUserSignsInThroughNewLoginActivity() {
        CommunityActivity activity = Robolectric.setupActivity(CommunityActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        dialog.findViewById(R.id.signInButton).performClick();
        // getNextStartedActivityForResult gives the intent together with its request code; only
        // the intent is checked.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.ixnonor.crafts.fragment.newAI.NewLoginActivity", signIn.getComponent().getClassName());
        assertEquals("signIn", signIn.getStringExtra("dataAction"));
        // receiveResult delivers the result to the activity as the answer to that same intent. A
        // status of signInSuccess is what closes the dialog.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("status", "signInSuccess"));
        assertFalse(dialog.isShowing());
    }
}
