// Stand-in for Firebase Auth (firebase-auth is not served): nobody is signed in until a Google
// credential is handed to signInWithCredential (only a test's own sign-in result gives one).
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /**
     * Held only in memory, but the SDK keeps the user across restarts.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** The user is the one the Google ID token (a JWT) names by its "email" claim. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String claims = new String(Base64.decode(credential.idToken.split("\\.")[1], Base64.URL_SAFE));
            currentUser = new FirebaseUser(new JSONObject(claims).getString("email"));
            // Completes with a null result, not an AuthResult.
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void signOut() {
        currentUser = null;
    }
}
