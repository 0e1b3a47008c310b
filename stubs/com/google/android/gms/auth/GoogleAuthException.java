/*
 * Stand-in for Google sign-in's token error (a sign-in service is not rebuilt here).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
