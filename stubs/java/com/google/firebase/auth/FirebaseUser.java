// Stand-in for Firebase Auth (not served here): the signed-in user (callers only test it for null).
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
