/*
 * Runs a one-shot Google account sign-in or sign-out for Firebase Authentication and reports the
 * outcome to the caller through the activity result. onCreate builds the Google client and picks
 * the action from the "dataAction" extra. For sign-in, the Google account picker is launched,
 * onActivityResult passes the returned account to handleSignInResult, and that method trades the
 * account's ID token for a Firebase credential. Sign-out clears the Google session first and then
 * the Firebase one. Each outcome the code handles ends by finishing the activity.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ixnonor.crafts.activity.MainActivity;

import androidx.appcompat.app.AppCompatActivity;

import dance.lessons.children.learning.R;

import kotlin.jvm.internal.Intrinsics;

public final class NewLoginActivity extends AppCompatActivity {

    /**
     * Request code that ties the Google sign-in launch in startSignIn to its result in
     * onActivityResult; results carrying other codes are ignored there.
     */
    private final int signInRequestCode = 1000;
    private FirebaseAuth firebaseAuth;
    private GoogleSignInClient googleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);

        firebaseAuth = FirebaseAuth.getInstance();

        // Configure Google Sign-In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Intrinsics.areEqual accepts null, so a missing extra falls to the else branch and the
        // activity closes without doing anything.
        String actionType = getIntent().getStringExtra("dataAction");
        if (Intrinsics.areEqual(actionType, "signIn")) {
            startSignIn();
        } else if (Intrinsics.areEqual(actionType, "signOut")) {
            startSignOut();
        } else {
            finish();
        }
    }

    private void startSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, signInRequestCode);
    }

    private void startSignOut() {
        // The listener runs once the Google sign-out completes, whether or not it succeeded. Only
        // then does it sign out of Firebase and report "signOutSuccess" with RESULT_OK.
        googleSignInClient.signOut().addOnCompleteListener(this, task -> {
            firebaseAuth.signOut();
            Toast.makeText(this, "Signed out successfully", Toast.LENGTH_SHORT).show();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("status", "signOutSuccess");
            setResult(RESULT_OK, resultIntent);
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes pass through untouched and leave this activity open.
        if (requestCode == signInRequestCode) {
            // Retrieve GoogleSignInAccount from the intent
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(final Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a failed Google sign-in as ApiException, which the catch at the
            // end turns into a toast.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // A token is present only because onCreate asked for one through requestIdToken;
            // without a token no Firebase credential can be built, so the else branch cancels.
            String idToken = account != null ? account.getIdToken() : null;
            if (idToken != null) {
                // Build the Firebase credential from the ID token
                AuthCredential firebaseCredential = GoogleAuthProvider.getCredential(idToken, null);

                // Firebase SignIn
                firebaseAuth.signInWithCredential(firebaseCredential).addOnCompleteListener(task -> {
                    // Firebase signs in asynchronously, so the result and any navigation are
                    // decided here, and finish() follows in both branches.
                    if (task.isSuccessful()) {
                        FirebaseUser user = firebaseAuth.getCurrentUser();
                        Toast.makeText(
                                this,
                                "Signed in as: " + (user != null ? user.getEmail() : null),
                                Toast.LENGTH_SHORT
                        ).show();

                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("status", "signInSuccess");
                        setResult(RESULT_OK, resultIntent);

                        // A caller marked "fromSettings" only receives the result. A "foodLogger"
                        // caller also gets MainActivity started in a new, cleared task with the
                        // showCalorieTracker extra. Any other source only receives the result.
                        if (!Intrinsics.areEqual(getIntent().getStringExtra("fromWhichPage"), "fromSettings")) {
                            if (Intrinsics.areEqual(getIntent().getStringExtra("fromWhichPage"), "foodLogger")) {
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                                Intent.FLAG_ACTIVITY_CLEAR_TASK
                                );
                                intent.putExtra("showCalorieTracker", true);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // A failed Firebase sign-in reports RESULT_CANCELED without a toast.
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                });
            } else {
                Toast.makeText(this, "ID token is null", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (ApiException e) {
            // Cancellation by the user gets its own message, and every other status code shows the
            // generic one. No result is set here, so the caller receives the activity's default
            // RESULT_CANCELED.
            String statusMessage = (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) ? "Sign-in cancelled" : "Sign in failed";
            Toast.makeText(this, statusMessage, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
