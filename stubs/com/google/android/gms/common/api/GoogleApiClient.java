/*
 * Stand-in for Google Play services' client (a sign-in service is not rebuilt here). It signs in
 * with the first Google account (type com.google) on the device; with none, the connection fails
 * with a resolution that picks an account.
 */
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener connectionFailedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // Google's builder adds each callback to a list; this one keeps only the last one
            // given, so a second call replaces the first.
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListener = listener;
            return this;
        }

        /** The stand-in serves every API and scope it is given. */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private String accountName;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        connectionFailedListener = builder.connectionFailedListener;
    }

    public void connect() {
        Account[] accounts = AccountManager.get(context).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        if (accounts.length > 0) {
            accountName = accounts[0].name;
            // Google's client reports the connection later, on the main thread; here onConnected
            // or onConnectionFailed runs inside connect() itself.
            connectionCallbacks.onConnected(null);
        } else {
            PendingIntent chooseAccount = PendingIntent.getActivity(context, 0,
                    AccountManager.newChooseAccountIntent(null, null, new String[] {GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE},
                            null, null, null, null), PendingIntent.FLAG_IMMUTABLE);
            connectionFailedListener.onConnectionFailed(new ConnectionResult(chooseAccount));
        }
    }

    public void reconnect() {
        accountName = null;
        connect();
    }

    public void disconnect() {
        accountName = null;
    }

    public boolean isConnected() {
        return accountName != null;
    }

    /** The signed-in account's name, or null when not connected. */
    public String getAccountName() {
        return accountName;
    }
}
