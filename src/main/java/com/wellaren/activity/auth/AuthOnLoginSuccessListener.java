package com.wellaren.activity.auth;

/**
 * Marks the activity that hosts the sign-in fragments, which they require on attach.
 */
public interface AuthOnLoginSuccessListener {
}
