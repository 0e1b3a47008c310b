/*
 * Keeps forum credentials per module in a private preferences file named credentials, keyed by
 * module id; for example, module 7 uses username_7 and password_7. The values are stored as plain
 * strings.
 */
package com.wellaren.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumModule;

/**
 * The forum user name and password kept for each module; setting null forgets them.
 */
public final class CredentialStore {
    private final SharedPreferences preferences;

    public CredentialStore(Context context) {
        preferences = context.getSharedPreferences("credentials", Context.MODE_PRIVATE);
    }

    public String getUsername(ForumModule module) {
        return preferences.getString("username_" + module.id, null);
    }

    public void setUsername(ForumModule module, String username) {
        // apply writes to disk asynchronously but updates the in-memory values at once, so a
        // following get sees them. Putting null removes the key, which is how setting null forgets
        // a credential.
        preferences.edit().putString("username_" + module.id, username).apply();
    }

    public String getPassword(ForumModule module) {
        return preferences.getString("password_" + module.id, null);
    }

    public void setPassword(ForumModule module, String password) {
        preferences.edit().putString("password_" + module.id, password).apply();
    }
}
