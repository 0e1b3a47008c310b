/*
 * Stand-in for Google Play services' pending result (a sign-in service is not rebuilt here): it
 * hands its result to the callback once one is set.
 */
package com.google.android.gms.common.api;

public final class PendingResult {
    private final Result result;

    public PendingResult(Result result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback callback) {
        // This stub runs the callback at once, inside this call; Google delivers the result
        // asynchronously.
        callback.onResult(result);
    }
}
