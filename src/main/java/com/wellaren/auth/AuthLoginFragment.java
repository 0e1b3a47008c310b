/*
 * Shows the login screen and runs a Google sign-in through a GoogleApiClient built in onCreate.
 * onCreateView builds an AuthConfig from the arguments, inflates the layout, and shows and wires
 * each login section only when its config flag is true and its views exist. The Google button sets
 * googleSignInRequested and connects the client. onConnected then starts GoogleLoginTask, which
 * gets an ID token in the background, sends a LoginRequest to the auth service and, on "SUCCESS",
 * stores the user and finishes the activity. A failed connection that has a resolution is launched
 * from the activity, and its outcome arrives as a ResultEvent on the EventBus, which the fragment
 * joins in onCreate and leaves in onDestroy.
 */
package com.wellaren.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Weather123.R;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOnLoginSuccessListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ResultEvent;
import com.wellaren.model.login.LoginRequest;
import com.wellaren.model.login.LoginResponse;
import com.wellaren.task.BackgroundTask;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.UUID;

/**
 * Acts as its own GoogleApiClient connection and failure callback, and as the result callback for
 * the people load started in onConnected.
 */
public final class AuthLoginFragment extends BaseAuthFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback {
    /**
     * A listener for the events that this fragment can trigger.
     */
    public interface AuthLoginFragmentListener {

        /**
         * Called if the user presses the signup button.
         */
        void onSignupRequested();

        void onLoginRequested(String username, String password);
    }

    private TextView loginHelpButton;
    private Button loginButton;
    private Button signupButton;
    EditText usernameInput;
    EditText passwordInput;
    AuthConfig authConfig;
    /**
     * Set by the Google button before connecting. Cleared when a resolution returns without
     * RESULT_OK. onEventMainThread reconnects only while it is true, so a cancelled resolution
     * ends the sign-in attempt.
     */
    boolean googleSignInRequested;

    /**
     * Assigned in onAttach from the host activity. The signup button's click handler calls it.
     */
    AuthLoginFragmentListener loginListener;
    private AuthOnLoginSuccessListener loginSuccessListener;
    private ApplicationContext applicationContext;
    /**
     * Built in onCreate, so it exists before any view click, callback or onDestroy uses it.
     * Building it does not connect; connect() is called only by the Google button, a suspension,
     * or a failed resolution launch.
     */
    GoogleApiClient googleApiClient;

    private View loginView;
    private Button facebookLoginButton;
    private Button twitterLoginButton;
    private Button googleLoginButton;

    /**
     * The bundle becomes the fragment's arguments, which onCreateView reads back through
     * AuthConfig.fromBundle, so the options survive when the framework re-creates the fragment.
     */
    public static AuthLoginFragment newInstance(Bundle optionsBundle) {
        AuthLoginFragment fragment = new AuthLoginFragment();
        fragment.setArguments(optionsBundle);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this public no-argument constructor, so all setup
     * goes through the arguments.
     */
    public AuthLoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object must be an ApplicationContext, or this cast throws
        // ClassCastException. GoogleLoginTask later reaches authManager through it.
        applicationContext = (ApplicationContext) this.getActivity().getApplicationContext();
        // Adds the Plus API with the profile and login scopes. fetchIdToken needs these to read
        // the current person and account name.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();

        // Guarded by the same isRegistered test that onDestroy uses before unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            // Once registered, EventBus delivers each ResultEvent post to onEventMainThread on the
            // main thread.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The config is rebuilt every time the view is created, from the arguments and the host
        // activity.
        this.authConfig = AuthConfig.fromBundle(getArguments(), getActivity());
        // Both setters run after fromBundle, so these two options do not follow the arguments.
        authConfig.setEmailAsUsername(false);
        authConfig.setLoginEnabled(false);
        View v = inflater.inflate(R.layout.auth_login_fragment, parent, false);

        ImageView appLogo = (ImageView) v.findViewById(R.id.app_logo);

        /****** Username and Password Login *****/
        loginView = v.findViewById(R.id.auth_login);
        usernameInput = (EditText) v.findViewById(R.id.login_username_input);
        passwordInput = (EditText) v.findViewById(R.id.login_password_input);
        // The field is a TextView, but the cast requires the layout's help view to be a Button;
        // any other view type throws ClassCastException.
        loginHelpButton = (Button) v.findViewById(R.id.auth_login_help);
        loginButton = (Button) v.findViewById(R.id.auth_login_button);
        signupButton = (Button) v.findViewById(R.id.auth_signup_button);

        /****** Facebook Login *****/
        facebookLoginButton = (Button) v.findViewById(R.id.facebook_login);

        /****** Twitter Login *****/
        twitterLoginButton = (Button) v.findViewById(R.id.twitter_login);

        /****** Google Login *****/
        googleLoginButton = (Button) v.findViewById(R.id.google_login);

        // The logo is set only when the layout has the view and the config supplies a resource;
        // otherwise the layout default stays.
        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        // A null Boolean counts as disabled. The Facebook, Twitter and Google sections below
        // follow the same pattern.
        boolean showLoginUsingService = authConfig.loginEnabled != null && authConfig.loginEnabled;

        boolean usernameLoginDisabled = false;
        if (showLoginUsingService) {
            if (usernameInput == null) {
                getString(R.string.auth_login_warning_layout_missing_username_field);
            }
            if (passwordInput == null) {
                getString(R.string.auth_login_warning_layout_missing_password_field);
            }
            if (loginButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_button);
            }
            if (signupButton == null) {
                getString(R.string.auth_login_warning_layout_missing_signup_button);
            }
            if (loginHelpButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }
            // Turns off username login when any of the five views is missing, so the block below
            // can use all of them without null checks.
            usernameLoginDisabled = usernameInput == null || passwordInput == null ||
                    loginButton == null || signupButton == null || loginHelpButton == null;

            if (usernameLoginDisabled) {
                getString(R.string.auth_login_warning_disabled_username_password_login);
            }
        }

        // The section is made visible only here, so when it is disabled it keeps whatever
        // visibility the layout gives it.
        if (showLoginUsingService && !usernameLoginDisabled) {
            loginView.setVisibility(View.VISIBLE);
            // When the email is used as the username, the username input asks for an email address.
            if (authConfig.isEmailAsUsername()) {
                usernameInput.setHint(R.string.auth_email_input_hint);
                usernameInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            if (authConfig.loginButtonText != null) {
                loginButton.setText(authConfig.loginButtonText);
            }

            // Checks the username first, then the password, and shows a toast only for the first
            // empty field. For example, username "a" with an empty password gives the no-password
            // toast.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = usernameInput.getText().toString();
                    String password = passwordInput.getText().toString();

                    if (username.length() == 0) {
                        if (authConfig.isEmailAsUsername()) {
                            AuthLoginFragment.this.showToast(R.string.auth_no_email_toast);
                        } else {
                            AuthLoginFragment.this.showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        AuthLoginFragment.this.showToast(R.string.auth_no_password_toast);
                    }
                }
            });
            if (authConfig.signupButtonText != null) {
                signupButton.setText(authConfig.signupButtonText);
            }
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the signup request to the host activity.
                    loginListener.onSignupRequested();
                }
            });

            if (authConfig.loginHelpText != null) {
                loginHelpButton.setText(authConfig.loginHelpText);
            }
            // With an empty username, shows a toast whose wording depends on whether email is the
            // username. Otherwise it calls startLoading.
            loginHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (usernameInput.getText().toString().length() == 0) {
                        if (authConfig.isEmailAsUsername()) {
                            AuthLoginFragment.this.showToast(R.string.auth_not_logged_in_and_no_email_toast);
                        } else {
                            AuthLoginFragment.this.showToast(R.string.auth_not_logged_in_and_no_username_toast);
                        }
                    } else {
                        AuthLoginFragment.this.startLoading();
                    }
                }
            });
        }

        // Facebook Login
        boolean showFacebook = authConfig.facebookLoginEnabled != null && authConfig.facebookLoginEnabled;
        boolean facebookLoginDisabled = false;
        if (showFacebook) {
            if (facebookLoginButton == null) {
                getString(R.string.auth_login_warning_disabled_facebook_login);
                facebookLoginDisabled = true;
            }
        }

        // As with username login, the button is shown only when it is enabled and present in the
        // layout.
        if (showFacebook && !facebookLoginDisabled) {
            facebookLoginButton.setVisibility(View.VISIBLE);
            if (authConfig.facebookLoginButtonText != null) {
                facebookLoginButton.setText(authConfig.facebookLoginButtonText);
            }
            facebookLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Twitter Login
        boolean showTwitter = authConfig.twitterLoginEnabled != null && authConfig.twitterLoginEnabled;
        boolean twitterLoginDisabled = false;
        if (showTwitter) {
            if (twitterLoginButton == null) {
                getString(R.string.auth_login_warning_disabled_twitter_login);
                twitterLoginDisabled = true;
            }
        }

        if (showTwitter && !twitterLoginDisabled) {
            twitterLoginButton.setVisibility(View.VISIBLE);
            if (authConfig.twitterLoginButtonText != null) {
                twitterLoginButton.setText(authConfig.twitterLoginButtonText);
            }
            twitterLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Google Login
        boolean showGoogle = authConfig.googleLoginEnabled != null && authConfig.googleLoginEnabled;
        boolean googleLoginDisabled = false;
        if (showGoogle) {
            if (googleLoginButton == null) {
                getString(R.string.auth_login_warning_disabled_google_login);
                googleLoginDisabled = true;
            }
        }

        if (showGoogle && !googleLoginDisabled) {
            googleLoginButton.setVisibility(View.VISIBLE);
            if (authConfig.googleLoginButtonText != null) {
                googleLoginButton.setText(authConfig.googleLoginButtonText);
            }
            // The flag is set before connect() so that, if a resolution round trip happens,
            // onEventMainThread still knows sign-in was requested. connect() is asynchronous, and
            // onConnected or onConnectionFailed follows.
            googleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    googleSignInRequested = true;
                    googleApiClient.connect();
                }
            });
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each check throws at attach time, so a host activity missing an interface fails at once
        // rather than at its first callback.
        if (!(activity instanceof AuthLoginFragmentListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthLoginFragmentListener");
        }
        loginListener = (AuthLoginFragmentListener) activity;
        if (!(activity instanceof AuthOnLoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (AuthOnLoginSuccessListener) activity;

        if (!(activity instanceof AuthOnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        // onLoadingListener is an inherited field from BaseAuthFragment, set here for startLoading
        // to use.
        this.onLoadingListener = (AuthOnLoadingListener) activity;
    }

    /**
     * The people load's result is not used. GoogleLoginTask reads the current person directly
     * instead.
     */
    @Override
    public void onResult(Result result) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The people load and the login task are started together. The task does not wait for the
        // load's result.
        Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
        new GoogleLoginTask().execute();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // After a suspension, the client connects again.
        googleApiClient.connect();
    }

    /**
     * True while a resolution is in progress. It is cleared by onEventMainThread or by a failed
     * launch, which stops a second resolution from starting during the first.
     */
    private boolean resolvingError;

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Failures that arrive during a resolution are ignored, and so are failures without a
        // resolution; no message is shown for either.
        if (!resolvingError) {
            if (result.hasResolution()) {
                try {
                    resolvingError = true;
                    // Launched from the activity with request code 0, which is the code
                    // onEventMainThread tests on the ResultEvent it receives.
                    getActivity().startIntentSenderForResult(result.getResolution().getIntentSender(), 0, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException e) {
                    // If the intent cannot be sent, the flag is cleared and the client tries to
                    // connect again, which may produce another onConnectionFailed.
                    resolvingError = false;
                    googleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Unregisters first, so no ResultEvent can trigger a reconnect after the client is
        // disconnected.
        googleApiClient.disconnect();
        super.onDestroy();
    }

    /**
     * Clears resolvingError whatever the result, so a later failure can start a new resolution.
     * Reconnects only when the user accepted the resolution and the client is not already
     * connected.
     */
    public void onEventMainThread(ResultEvent event) {
        // Request code 0 is the resolution started in onConnectionFailed
        if (event.requestCode == 0) {
            // Any result other than RESULT_OK, such as a cancel, drops the sign-in request so the
            // check below will not reconnect.
            if (event.resultCode != Activity.RESULT_OK) {
                googleSignInRequested = false;
            }

            resolvingError = false;
            if (googleSignInRequested && !googleApiClient.isConnected()) {
                // reconnect() is used because the client may still hold the failed connection
                // attempt.
                googleApiClient.reconnect();
            }
        }
    }

    /**
     * An inner task that reads the fragment's googleApiClient and applicationContext. loginResult
     * carries the service response from fetchIdToken to onPostExecute.
     */
    private final class GoogleLoginTask extends BackgroundTask {

        /**
         * Forms the audience of the requested ID token. clientId is only sent inside the
         * LoginRequest.
         */
        private String serverClientId = "SERVER_CLIENT_ID.apps.googleusercontent.com";
        private String clientId = "CLIENT_ID.apps.googleusercontent.com";
        /**
         * Written by fetchIdToken and read by onPostExecute. It stays null unless the service call
         * returns.
         */
        private LoginResponse loginResult;

        /**
         * Reads loginResult, not the returned token. When fetchIdToken returns early or the
         * service call throws, loginResult stays null. The NullPointerException that follows lands
         * in the catch and shows "failed". Nothing is shown once the fragment has left its
         * activity.
         */
        @Override
        protected void onPostExecute(Object result) {
            if (!isAdded()) {
                return;
            }
            try {

                // The raw status is shown first, so a non-success response shows two toasts: the
                // status, then "failed".
                Toast.makeText(getActivity(), loginResult.status, Toast.LENGTH_LONG).show();
                // The match is exact and case-sensitive, so only the string "SUCCESS" counts as a
                // login.
                if (loginResult.status.equals("SUCCESS")) {
                    // Storing the user on the shared authManager makes it reachable after this
                    // activity finishes.
                    applicationContext.authManager.user = loginResult.user;
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "failed", Toast.LENGTH_LONG).show();

            }
        }

        @Override
        protected Object doInBackground() {
            return fetchIdToken();
        }

        /**
         * Returns null when there is no current person, "" when getToken throws, and the token
         * otherwise. GoogleAuthUtil.getToken blocks and may not be called on the main thread, so
         * this runs only from doInBackground.
         */
        private String fetchIdToken() {
            Person user = Plus.PeopleApi.getCurrentPerson(googleApiClient);
            if (user == null) {
                return null;
            }

            String displayName = user.getDisplayName();
            user.getImage();
            user.getUrl();
            String accountName = Plus.AccountApi.getAccountName(googleApiClient);
            String tokenAccountName = Plus.AccountApi.getAccountName(googleApiClient);
            Account account = new Account(tokenAccountName, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
            // The "audience:server:client_id:" prefix asks GoogleAuthUtil for an ID token for that
            // server client, rather than an OAuth access token.
            String scopes = "audience:server:client_id:" + serverClientId;
            String idtoken = "";

            try {
                idtoken = GoogleAuthUtil.getToken(getActivity(), account, scopes);
                LoginRequest model = new LoginRequest();
                model.appId = UUID.fromString("00000000-0000-0000-0000-000000000000");
                model.provider = "GOOGLE";
                model.idToken = idtoken;
                model.displayName = displayName;
                model.accountName = accountName;
                model.clientId = clientId;
                // A synchronous call on the background thread. loginResult is set only if it
                // returns normally.
                loginResult = applicationContext.authManager.service.login(model);

            } catch (IOException transientEx) {
                Log.e("AppCore", "Error retrieving ID token.", transientEx);
            } catch (GoogleAuthException authEx) {
                Log.e("AppCore", "Error retrieving ID token.", authEx);
            } catch (Exception ex) {
                Log.e("AppCore", "Error retrieving ID token.", ex);
            }
            return idtoken;
        }
    }

}
