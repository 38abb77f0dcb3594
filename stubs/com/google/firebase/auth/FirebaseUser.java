// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served).
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
