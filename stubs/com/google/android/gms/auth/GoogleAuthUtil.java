/*
 * Stand-in for Google sign-in's token call (a sign-in service is not rebuilt here). For a Google
 * account on the device and an "audience:server:client_id:ID" scope it gives an unsigned ID
 * token, "<account name> <audience>", that the backend stand-in checks.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    private static final String AUDIENCE_SCOPE = "audience:server:client_id:";

    private GoogleAuthUtil() {
    }

    /**
     * The real call can ask for user consent by throwing UserRecoverableAuthException; this stub
     * never does, and never throws IOException.
     */
    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        if (!Arrays.asList(AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)).contains(account)) {
            throw new GoogleAuthException("No such account on the device: " + account.name);
        }
        if (!scope.startsWith(AUDIENCE_SCOPE)) {
            throw new GoogleAuthException("Only ID tokens are served: " + scope);
        }
        return account.name + " " + scope.substring(AUDIENCE_SCOPE.length());
    }
}
