/*
 * Robolectric tests for the sign-in flow against the stub backend. Each test starts AuthActivity
 * with chosen extras, drives views by clicks and typing, and checks toasts, visibility, dialogs
 * and finishing. Google accounts are faked through the shadow AccountManager, and asynchronous
 * work is awaited with Screens.waitUntil. The backend must be up before the activity starts, and
 * every activity is destroyed afterwards.
 */
package com.wellaren.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.Weather123.R;
import com.wellaren.Screens;
import com.wellaren.activity.auth.AuthActivity;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.context.ApplicationContext;
import com.wellaren.task.BackgroundTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private ActivityController<AuthActivity> controller;
    private AuthActivity activity;

    @Before
    public void startBackend() throws Exception {
        Screens.startBackend();
    }

    @After
    public void destroy() {
        // Unregisters the login fragment from the event bus, which outlives the test.
        controller.destroy();
    }

    private void start(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtras(extras);
        // setup runs create, start and resume, so the login fragment is attached before the test
        // touches any view.
        controller = Robolectric.buildActivity(AuthActivity.class, intent).setup();
        activity = controller.get();
    }

    private static void addGoogleAccount(String name) {
        // Accounts must exist before the click that looks them up; com.google is the Google
        // account type.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, "com.google"));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The extras ask for Facebook and username login. The assertions show Google shown without
     * being asked, Twitter hidden when unset, username login hidden despite LOGIN_ENABLED, and a
     * logo drawable although APP_LOGO is not given.
     */
    @Test
    public void loginScreenShowsTheEnabledButtonsAndHidesUsernameLogin() {
        Bundle extras = new Bundle();
        extras.putBoolean(AuthConfig.FACEBOOK_LOGIN_ENABLED, true);
        extras.putBoolean(AuthConfig.LOGIN_ENABLED, true);
        start(extras);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebook_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.twitter_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.auth_login).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.app_logo)).getDrawable());
    }

    @Test
    public void googleSignInKeepsTheUserAndFinishes() {
        // An account the stub backend knows, so login answers SUCCESS and the user is kept on the
        // application's AuthManager.
        addGoogleAccount("ann.lee@gmail.com");
        start(new Bundle());
        click(R.id.google_login);
        Screens.waitUntil(activity::isFinishing);
        // The backend's status string is toasted as it is.
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        assertEquals("Ann Lee", app.authManager.user.displayName);
    }

    @Test
    public void googleSignInLeftBeforeItEndsDisconnectsAndShowsNothing() {
        addGoogleAccount("ann.lee@gmail.com");
        start(new Bundle());
        AuthLoginFragment fragment = (AuthLoginFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        click(R.id.google_login);
        // Removing the fragment in the middle of login runs its teardown, which disconnects the
        // Google client.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(fragment.googleApiClient.isConnected());

        // Tasks run in order, so the login task has ended when this one has.
        BackgroundTask after = new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return null;
            }
        };
        after.execute();
        Screens.waitUntil(() -> after.status == BackgroundTask.TaskStatus.FINISHED);
        // The late login result is dropped, so no toast appears.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void googleAccountTheBackendRefusesToastsStatusThenFailed() {
        // An account the stub does not know. The backend's status is toasted first, then the
        // fragment's failure text, and the screen stays open.
        addGoogleAccount("nobody@gmail.com");
        start(new Bundle());
        click(R.id.google_login);
        // Waits for both toasts rather than for finishing, which never happens in this case.
        Screens.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertTrue(ShadowToast.showedToast("UNKNOWN_USER"));
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withNoGoogleAccountACancelledResolutionStopsAndAnAcceptedOneReconnects() {
        // No account exists, so the click starts a resolution through an IntentSender with request
        // code 0.
        start(new Bundle());
        AuthLoginFragment fragment = (AuthLoginFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        click(R.id.google_login);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentSenderRequest resolution = shadow.getLastIntentSenderRequest();
        assertEquals(0, resolution.requestCode);

        // The result goes through AuthActivity.onActivityResult, which posts a ResultEvent. A
        // cancelled result clears the request and starts no new resolution, so the last request is
        // unchanged.
        shadow.callOnActivityResult(0, Activity.RESULT_CANCELED, null);
        assertFalse(fragment.googleSignInRequested);
        assertSame(resolution, shadow.getLastIntentSenderRequest());

        // A second click starts a fresh resolution; accepting it after adding an account
        // reconnects and completes the login.
        click(R.id.google_login);
        assertNotSame(resolution, shadow.getLastIntentSenderRequest());
        addGoogleAccount("bo.chen@gmail.com");
        shadow.callOnActivityResult(0, Activity.RESULT_OK, null);
        Screens.waitUntil(activity::isFinishing);
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signupChecksGiveOneToastPerPressInOrder() {
        start(new Bundle());
        // Called directly, as the login screen would, to push the signup fragment on the back
        // stack.
        activity.onSignupRequested();
        // The fragment transaction commits asynchronously, so the test waits for its view.
        Screens.waitUntil(() -> activity.findViewById(R.id.create_account) != null);
        // Each row holds the view id name to type into (null for none), the text to type, and the
        // toast the next press must show. Fields keep their text between rows, so each row fixes
        // one problem and exposes the next; for example, abc is shorter than the default minimum
        // of 6.
        String[][] steps = {
            {null, null, "Please enter your username."},
            {"signup_username_input", "dan", "Please enter your password."},
            {"signup_password_input", "abc", "The password must have at least 6 characters."},
            {"signup_password_input", "abcdef", "Please re-enter your password."},
            {"signup_confirm_password_input", "abcdeg", "The passwords do not match."},
            {"signup_confirm_password_input", "abcdef", "Please enter your email."},
            {"signup_email_input", "dan@example.org", "Please enter your name."},
        };
        for (String[] step : steps) {
            if (step[0] != null) {
                // Resolves the id name to an id in the app's package at run time.
                type(activity.getResources().getIdentifier(step[0], "id", activity.getPackageName()), step[1]);
            }
            int shown = ShadowToast.shownToastCount();
            click(R.id.create_account);
            // Exactly one new toast per press.
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void signupCarriesUsernameAndPasswordAndHidesEmailWhenItIsTheUsername() {
        // EMAIL_AS_USERNAME and a minimum of 8 reach the signup fragment through the bundle, in
        // place of the default of 6.
        Bundle options = new Bundle();
        options.putBoolean(AuthConfig.EMAIL_AS_USERNAME, true);
        options.putInt(AuthConfig.MIN_PASSWORD_LENGTH, 8);
        start(options);
        // The name and password are prefilled. secret1 has 7 characters, one below the minimum,
        // which gives the first toast.
        activity.showFragment(AuthSignupFragment.newInstance(options, "dan@example.org", "secret1"));
        Screens.waitUntil(() -> activity.findViewById(R.id.create_account) != null);
        assertEquals("dan@example.org", ((EditText) activity.findViewById(R.id.signup_username_input)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.signup_email_input).getVisibility());
        click(R.id.create_account);
        assertEquals("The password must have at least 8 characters.", ShadowToast.getTextOfLatestToast());
        // With the username cleared, the empty-field toast asks for an email, because the username
        // field doubles as the email.
        type(R.id.signup_username_input, "");
        click(R.id.create_account);
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginHelpNeedsAnEmailThenStartsLoading() {
        start(new Bundle());
        // Pushed with empty options on top of the login fragment.
        activity.showFragment(AuthLoginHelpFragment.newInstance(new Bundle()));
        Screens.waitUntil(() -> activity.findViewById(R.id.login_help_submit) != null);
        click(R.id.login_help_submit);
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        // The empty-email check fails before any loading starts, so no dialog exists yet.
        assertEquals(null, ShadowDialog.getLatestDialog());

        type(R.id.login_help_email_input, "dan@example.org");
        click(R.id.login_help_submit);
        Dialog loading = ShadowDialog.getLatestDialog();
        // This is the indeterminate ProgressDialog that AuthActivity.onLoadingStart creates.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
    }
}
