/*
 * Drives the sign-up form through four submissions against a local backend. An empty form, then a
 * bad email, are refused with field errors and no post. A valid form sent while every socket fails
 * stays open with a failure toast. The same form, sent again once Ion's shared client has its
 * offline middleware removed, finishes and leaves exactly one new post.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;
import com.ixnonor.crafts.AppRun;
import com.koushikdutta.async.future.Cancellable;
import com.koushikdutta.async.future.SimpleCancellable;
import com.koushikdutta.async.http.SimpleMiddleware;
import com.koushikdutta.ion.Ion;

import dance.lessons.children.learning.R;

import java.net.ConnectException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {
    @Test
    public void refusesABadFormAndPostsAGoodOne() throws Exception {
        BackendServer.start();
        // Counting posts first lets the test check for exactly one new post, whatever earlier
        // tests left on the server.
        int before = BackendServer.posted().size();
        SignupActivity form = Robolectric.setupActivity(SignupActivity.class);
        EditText email = form.findViewById(R.id.input_email);
        EditText name = form.findViewById(R.id.user_name);
        form.findViewById(R.id.btn_signup).performClick();
        assertNotNull(email.getError());
        assertNotNull(name.getError());
        // An address with no @ still fails while a non-empty name passes, so only the email keeps
        // its error.
        email.setText("ann.mail.example");
        name.setText("Tango");
        form.findViewById(R.id.btn_signup).performClick();
        assertNotNull(email.getError());
        assertNull(name.getError());
        email.setText("ann@mail.example");
        ((CheckBox) form.findViewById(R.id.checkbox_verify)).setChecked(true);

        // Offline, every connection fails: the form stays, its button enabled again.
        SimpleMiddleware offline = new SimpleMiddleware() {
            @Override
            public Cancellable getSocket(GetSocketData data) {
                data.connectCallback.onConnectCompleted(new ConnectException("offline"), null);
                return new SimpleCancellable();
            }
        };
        Ion.getDefault(form).getHttpClient().insertMiddleware(offline);
        form.findViewById(R.id.btn_signup).performClick();
        // The button coming back enabled is the sign that the failed request has ended; waiting on
        // it keeps the toast from being read too early.
        AppRun.await(() -> form.findViewById(R.id.btn_signup).isEnabled(), 5000);
        assertFalse(form.isFinishing());
        assertEquals("Sign-up failed", ShadowToast.getTextOfLatestToast());
        Ion.getDefault(form).getHttpClient().getMiddleware().remove(offline);
        form.findViewById(R.id.btn_signup).performClick();
        // Polls up to 100 times at 50 ms, about five seconds, for the activity to finish after a
        // successful post.
        for (int i = 0; i < 100 && !form.isFinishing(); i++) AppRun.idle(50);
        assertTrue(form.isFinishing());
        assertEquals(before + 1, BackendServer.posted().size());
        Map<String, String> posted = BackendServer.posted().get(before);
        // Joining the five posted fields into one string checks them in a single assertion;
        // newsletter is 1 here, where the box was ticked before sending.
        assertEquals("signup ann@mail.example Tango 1 dance.lessons.children.learning", posted.get("action") + " " + posted.get("email")
                + " " + posted.get("categoryRequest") + " " + posted.get("newsletter") + " " + posted.get("appname"));
    }
}
