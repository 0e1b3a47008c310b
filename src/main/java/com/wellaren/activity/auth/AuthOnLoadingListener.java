/*
 * Callback through which sign-in fragments ask their host to show a loading indicator.
 */
package com.wellaren.activity.auth;

/**
 * Implemented by the activity that hosts the sign-in fragments, which shows their loading.
 */
public interface AuthOnLoadingListener {
    void onLoadingStart();
}
