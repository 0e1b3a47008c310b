/*
 * Shows the signup form, filled in with the username and password passed through newInstance, and
 * checks the fields when the create account button is pressed. onCreateView builds an AuthConfig
 * from the arguments, which sets the minimum password length and, when email is the username, how
 * the username field is shown. onAttach requires the host activity to implement
 * AuthOnLoginSuccessListener and AuthOnLoadingListener. onClick tests the fields in a fixed order
 * and shows a toast for the first one that fails.
 */
package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.Weather123.R;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthOnLoadingListener;
import com.wellaren.activity.auth.AuthOnLoginSuccessListener;

/**
 * A fragment for the user to sign up (create a new account) for the app. Shows inputs for
 * username, password, password confirmation, email and name, and checks them when the
 * create account button is pressed.
 */
public final class AuthSignupFragment extends BaseAuthFragment implements View.OnClickListener {
    private EditText usernameInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText emailInput;
    private EditText nameInput;
    private Button createAccountButton;
    /**
     * Taken from the config, or 6 when the config leaves it null.
     */
    private int minPasswordLength;
    private AuthOnLoginSuccessListener loginSuccessListener;
    private AuthConfig authConfig;

    public AuthSignupFragment() {}

    /**
     * Copies optionsBundle so the caller's bundle is not changed. The two keys must match the ones
     * read in onCreateView.
     */
    public static AuthSignupFragment newInstance(Bundle optionsBundle, String username, String password) {
        AuthSignupFragment fragment = new AuthSignupFragment();
        Bundle args = new Bundle(optionsBundle);
        args.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
        args.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        authConfig = AuthConfig.fromBundle(args, getActivity());
        minPasswordLength = authConfig.minPasswordLength != null ? authConfig.minPasswordLength : 6;
        // getString returns null when a key is absent, and setText(null) then leaves the input
        // empty.
        String username = args.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        String password = args.getString("com.parse.ui.AuthSignupFragment.PASSWORD");

        View v = inflater.inflate(R.layout.auth_signup_fragment, container, false);
        ImageView appLogo = (ImageView) v.findViewById(R.id.app_logo);
        usernameInput = (EditText) v.findViewById(R.id.signup_username_input);
        passwordInput = (EditText) v.findViewById(R.id.signup_password_input);
        confirmPasswordInput = (EditText) v.findViewById(R.id.signup_confirm_password_input);
        emailInput = (EditText) v.findViewById(R.id.signup_email_input);
        nameInput = (EditText) v.findViewById(R.id.signup_name_input);
        createAccountButton = (Button) v.findViewById(R.id.create_account);

        // The username and password inputs are used without null checks, so the layout must
        // contain them.
        usernameInput.setText(username);
        passwordInput.setText(password);

        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        // When the email is used as the username, the username input asks for an email address.
        // The email input is also hidden since this would just redundantly ask the user for his/her email
        // again.
        if (authConfig.isEmailAsUsername()) {
            usernameInput.setHint(R.string.auth_email_input_hint);
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            // The email input is optional in the layout. It is hidden because the username field
            // already collects the email.
            if (emailInput != null) {
                emailInput.setVisibility(View.GONE);
            }
        }
        if (authConfig.signupSubmitButtonText != null) {
            createAccountButton.setText(authConfig.signupSubmitButtonText);
        }
        createAccountButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof AuthOnLoginSuccessListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (AuthOnLoginSuccessListener) activity;

        if (!(activity instanceof AuthOnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        this.onLoadingListener = (AuthOnLoadingListener) activity;
    }

    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();
        // When email is the username, the email is the username text. Otherwise it is the email
        // field's text, or null when the layout has no email field, and a null email skips the
        // email check below.
        String email = authConfig.isEmailAsUsername() ? usernameInput.getText().toString() :
                (emailInput != null ? emailInput.getText().toString() : null);
        // Null when the layout has no name field, which skips the name check.
        String name = nameInput != null ? nameInput.getText().toString() : null;

        // Only the first failing rule shows a toast. For example, password "abc" with
        // minPasswordLength 6 passes the empty check and fails the length check, so the too-short
        // toast appears and later checks are not reached.
        if (username.length() == 0) {
            if (authConfig.isEmailAsUsername()) {
                showToast(R.string.auth_no_email_toast);

            } else {
                showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            showToast(R.string.auth_no_password_toast);
        } else if (password.length() < minPasswordLength) {
            // getQuantityString chooses the plural form by minPasswordLength and also puts that
            // number into the text.
            showToast(getResources().getQuantityString(
                    R.plurals.auth_password_too_short_toast, minPasswordLength,
                    minPasswordLength));
        } else if (confirmPassword.length() == 0) {
            showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(confirmPassword)) {
            showToast(R.string.auth_mismatch_confirm_password_toast);
            // Selecting the text and focusing the field lets the user's next typing replace the
            // mismatched confirmation.
            confirmPasswordInput.selectAll();
            confirmPasswordInput.requestFocus();
        } else if (email != null && email.length() == 0) {
            showToast(R.string.auth_no_email_toast);
        } else if (name != null && name.length() == 0) {
            showToast(R.string.auth_no_name_toast);
        }
    }
}
