/*
 * Stand-in for Google+'s API (a sign-in service is not rebuilt here): the signed-in account and
 * its profile, read from the client.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    /**
     * These are plain strings here; in Google's library Plus.API is an Api object and the scopes
     * are Scope objects.
     */
    public static final String API = "plus";
    public static final String SCOPE_PLUS_PROFILE = "profile";
    public static final String SCOPE_PLUS_LOGIN = "plus.login";

    private Plus() {
    }

    public static final class PeopleApi {
        private PeopleApi() {
        }

        /** The people visible to the user: the stand-in knows none. */
        public static PendingResult loadVisible(GoogleApiClient client, String pageToken) {
            return new PendingResult(new Result() {
            });
        }

        /** The signed-in user's profile, or null when the client is not connected. */
        public static Person getCurrentPerson(GoogleApiClient client) {
            return client.isConnected() ? new Person(client.getAccountName()) : null;
        }
    }

    public static final class AccountApi {
        private AccountApi() {
        }

        public static String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }
}
