// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served); the app reads none of it.
package com.google.firebase.auth;

/**
 * Lacks the SDK's getUser.
 */
public interface AuthResult {
}
