/*
 * Collects an email address for login help and passes the finished flow to the host activity.
 * onAttach requires that activity to implement AuthOnLoadingListener and
 * AuthLoginHelpFragmentListener. onCreateView builds an AuthConfig from the arguments, sets the
 * logo and makes the fragment itself the submit button's listener. onClick behaves in two stages
 * chosen by emailSent.
 */
package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Weather123.R;
import com.wellaren.activity.auth.AuthConfig;
import com.wellaren.activity.auth.AuthOnLoadingListener;

/**
 * A simple fragment that has a EditText for the user to enter his/her email address, and a submit
 * button.
 */
public final class AuthLoginHelpFragment extends BaseAuthFragment implements View.OnClickListener {
    /**
     * A listener for the events that this fragment can trigger.
     */
    public interface AuthLoginHelpFragmentListener {
    public void onHelpSubmitted();
}

    private TextView instructionsText;
    private EditText emailInput;
    private Button submitButton;
    /**
     * Chooses the onClick branch. While it is false, a click checks the input and starts loading;
     * once it is true, a click reports onHelpSubmitted.
     */
    private boolean emailSent = false;
    private AuthConfig authConfig;

    private AuthLoginHelpFragmentListener helpListener;

    public AuthLoginHelpFragment() {}

    public static AuthLoginHelpFragment newInstance(Bundle optionsBundle) {
        AuthLoginHelpFragment fragment = new AuthLoginHelpFragment();
        fragment.setArguments(optionsBundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.authConfig = AuthConfig.fromBundle(getArguments(), getActivity());
        View v = inflater.inflate(R.layout.auth_login_help_fragment, container, false);
        ImageView appLogo = (ImageView) v.findViewById(R.id.app_logo);
        instructionsText = (TextView) v.findViewById(R.id.login_help_instructions);
        emailInput = (EditText) v.findViewById(R.id.login_help_email_input);
        submitButton = (Button) v.findViewById(R.id.login_help_submit);

        if (appLogo != null && authConfig.appLogo != null) {
            appLogo.setImageResource(authConfig.appLogo);
        }

        // No null check here, so the layout must contain the submit button.
        submitButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        // The loading listener is checked before the help listener, so an activity missing both
        // fails with the loading message.
        if (!(activity instanceof AuthOnLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        this.onLoadingListener = (AuthOnLoadingListener) activity;

        if (!(activity instanceof AuthLoginHelpFragmentListener)) {
            throw new IllegalArgumentException(
                    "Activity must implemement AuthOnLoginHelpSuccessListener");
        }
        helpListener = (AuthLoginHelpFragmentListener) activity;
    }

    @Override
    public void onClick(View v) {
        if (!emailSent) {
            // An empty input shows the no-email toast and starts nothing.
            if (emailInput.getText().toString().length() == 0) {
                showToast(R.string.auth_no_email_toast);
            } else {
                startLoading();
            }
        } else {
            helpListener.onHelpSubmitted();
        }
    }
}
