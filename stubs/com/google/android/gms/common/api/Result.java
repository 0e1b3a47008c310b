/*
 * Stand-in for Google Play services' call result (a sign-in service is not rebuilt here).
 */
package com.google.android.gms.common.api;

/**
 * This stub lacks the real interface's getStatus().
 */
public interface Result {
}
