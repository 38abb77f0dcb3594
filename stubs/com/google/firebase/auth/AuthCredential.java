// Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served): a Google ID token.
package com.google.firebase.auth;

/**
 * Lacks the SDK's getProvider and getSignInMethod.
 */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
