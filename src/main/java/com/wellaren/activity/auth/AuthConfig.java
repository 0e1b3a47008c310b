/*
 * Resolves the sign-in screens' options into one object. fromBundle merges the calling activity's
 * manifest meta-data with a bundle, then reads each known key into a nullable field. Null means
 * the option was set nowhere, so callers choose their own default. Only emailAsUsername hides that
 * behind a boolean getter, and the two setters let code override the merged values afterwards.
 */
package com.wellaren.activity.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The sign-in screens' options. Each is read from the bundle under its key, else from the
 * activity's manifest meta-data of the same name, else left null.
 */
public final class AuthConfig {
    public static final String APP_LOGO = "com.wellaren.auth.APP_LOGO";
    public static final String LOGIN_ENABLED = "com.wellaren.auth.LOGIN_ENABLED";
    public static final String EMAIL_AS_USERNAME = "com.wellaren.auth.EMAIL_AS_USERNAME";
    public static final String LOGIN_BUTTON_TEXT = "com.wellaren.auth.LOGIN_BUTTON_TEXT";
    public static final String SIGNUP_BUTTON_TEXT = "com.wellaren.auth.SIGNUP_BUTTON_TEXT";
    public static final String LOGIN_HELP_TEXT = "com.wellaren.auth.LOGIN_HELP_TEXT";
    public static final String FACEBOOK_LOGIN_ENABLED = "com.wellaren.auth.FACEBOOK_LOGIN_ENABLED";
    public static final String FACEBOOK_LOGIN_BUTTON_TEXT = "com.wellaren.auth.FACEBOOK_LOGIN_BUTTON_TEXT";
    public static final String TWITTER_LOGIN_ENABLED = "com.wellaren.auth.TWITTER_LOGIN_ENABLED";
    public static final String TWITTER_LOGIN_BUTTON_TEXT = "com.wellaren.auth.TWITTER_LOGIN_BUTTON_TEXT";
    public static final String GOOGLE_LOGIN_ENABLED = "com.wellaren.auth.GOOGLE_LOGIN_ENABLED";
    public static final String GOOGLE_LOGIN_BUTTON_TEXT = "com.wellaren.auth.GOOGLE_LOGIN_BUTTON_TEXT";
    public static final String MIN_PASSWORD_LENGTH = "com.wellaren.auth.MIN_PASSWORD_LENGTH";
    public static final String SIGNUP_SUBMIT_BUTTON_TEXT = "com.wellaren.auth.SIGNUP_SUBMIT_BUTTON_TEXT";

    /**
     * Boxed types keep "not set" apart from false or zero.
     */
    public Integer appLogo;
    public Boolean loginEnabled;
    private Boolean emailAsUsername;
    public String loginButtonText;
    public String signupButtonText;
    public String loginHelpText;
    public Boolean facebookLoginEnabled;
    public String facebookLoginButtonText;
    public Boolean twitterLoginEnabled;
    public String twitterLoginButtonText;
    public Boolean googleLoginEnabled;
    public String googleLoginButtonText;
    public Integer minPasswordLength;
    public String signupSubmitButtonText;

    public static AuthConfig fromBundle(Bundle bundle, Context context) {
        Bundle options = new Bundle();
        try {
            // The context must be an Activity, or the cast throws ClassCastException. The
            // meta-data read here is that activity's own manifest entry, not the application's.
            Bundle metaData = context.getPackageManager().getActivityInfo(((Activity) context).getComponentName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // Meta-data goes in first so the bundle's putAll below overwrites any key both
                // define; for example, meta-data LOGIN_ENABLED=false with extras
                // LOGIN_ENABLED=true gives true.
                options.putAll(metaData);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An activity the manifest does not declare has no meta-data.
        }
        if (bundle != null) {
            options.putAll(bundle);
        }
        AuthConfig config = new AuthConfig();
        // This reads the raw value and casts it, so a value stored under the key with another
        // type, such as a String for a Boolean option, throws ClassCastException instead of being
        // converted.
        config.appLogo = (Integer) options.get(APP_LOGO);
        config.loginEnabled = (Boolean) options.get(LOGIN_ENABLED);
        config.emailAsUsername = (Boolean) options.get(EMAIL_AS_USERNAME);
        // getString returns null both for an absent key and for a value of another type.
        config.loginButtonText = options.getString(LOGIN_BUTTON_TEXT);
        config.signupButtonText = options.getString(SIGNUP_BUTTON_TEXT);
        config.loginHelpText = options.getString(LOGIN_HELP_TEXT);
        config.facebookLoginEnabled = (Boolean) options.get(FACEBOOK_LOGIN_ENABLED);
        config.facebookLoginButtonText = options.getString(FACEBOOK_LOGIN_BUTTON_TEXT);
        config.twitterLoginEnabled = (Boolean) options.get(TWITTER_LOGIN_ENABLED);
        config.twitterLoginButtonText = options.getString(TWITTER_LOGIN_BUTTON_TEXT);
        config.googleLoginEnabled = (Boolean) options.get(GOOGLE_LOGIN_ENABLED);
        config.googleLoginButtonText = options.getString(GOOGLE_LOGIN_BUTTON_TEXT);
        config.minPasswordLength = (Integer) options.get(MIN_PASSWORD_LENGTH);
        config.signupSubmitButtonText = options.getString(SIGNUP_SUBMIT_BUTTON_TEXT);
        return config;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    public void setEmailAsUsername(boolean emailAsUsername) {
        this.emailAsUsername = emailAsUsername;
    }

    public boolean isEmailAsUsername() {
        // An unset option reads as false here, unlike the public Boolean fields, which stay null.
        return emailAsUsername != null && emailAsUsername;
    }
}
