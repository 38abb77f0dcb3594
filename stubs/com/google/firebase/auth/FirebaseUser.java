// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served).
package com.google.firebase.auth;

/**
 * Lacks the SDK's getUid and getDisplayName.
 */
public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
