/*
 * Application subclass, built once per process, that creates the shared services from resource
 * settings. One RestAdapter on the backend URL feeds both the login service and the forum client.
 * The theme colours come from string resources, and the credential store wraps private
 * preferences. Activities reach these public fields by casting getApplicationContext().
 */
package com.wellaren.context;

import android.app.Application;
import android.content.res.Resources;

import com.Weather123.R;
import com.wellaren.auth.AuthManager;
import com.wellaren.data.CredentialStore;
import com.wellaren.data.ForumDataStore;
import com.wellaren.model.AppTheme;
import com.wellaren.model.forum.ForumModule;

import retrofit.RestAdapter;

/**
 * The application: builds the app's services from its settings (res/values/settings.xml).
 */
public final class ApplicationContext extends Application {
    public AuthManager authManager;
    public AppTheme appTheme;
    public ForumDataStore forumDataStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        Resources res = getResources();
        // A single adapter, so login and forum calls share one endpoint.
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(res.getString(R.string.backend_url)).build();
        authManager = new AuthManager(restAdapter.create(AuthManager.LoginService.class));
        appTheme = new AppTheme();
        appTheme.colorScheme.PrimaryBgColor = res.getString(R.string.primary_bg_color);
        appTheme.colorScheme.ActionBarBgColor = res.getString(R.string.action_bar_bg_color);
        // The app's own module is registered with its configured searchable and restricted flags;
        // any other id gets default flags from ForumDataStore.getModule.
        forumDataStore = new ForumDataStore(restAdapter, new ForumModule(res.getInteger(R.integer.forum_module_id),
                res.getBoolean(R.bool.forum_module_searchable), res.getBoolean(R.bool.forum_module_restricted)));
        credentialStore = new CredentialStore(this);
    }
}
