/*
 * Sign-in host activity. Its intent extras become the options bundle handed to every sign-in
 * fragment it creates, starting with the login fragment. Fragments call back through the listener
 * interfaces to open signup, to close the help screen or to show a modal loading dialog. Activity
 * results are rebroadcast on the default EventBus so the fragment that started them can react.
 */
package com.wellaren.activity.auth;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.wellaren.auth.AuthLoginFragment;
import com.wellaren.auth.AuthLoginHelpFragment;
import com.wellaren.auth.AuthSignupFragment;
import com.wellaren.model.ResultEvent;

import de.greenrobot.event.EventBus;

/**
 * Hosts the sign-in fragments, starting with the login screen; the intent's extras are their
 * options (over the manifest's meta-data).
 */
public final class AuthActivity extends FragmentActivity implements AuthLoginFragment.AuthLoginFragmentListener,
        AuthLoginHelpFragment.AuthLoginHelpFragmentListener, AuthOnLoginSuccessListener, AuthOnLoadingListener {
    private Bundle options;
    private ProgressDialog loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent without extras still yields an empty bundle, so the fragments never receive
        // null options.
        options = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, AuthLoginFragment.newInstance(options)).commit();
        }
    }

    public void showFragment(Fragment fragment) {
        // The fragment goes on the back stack so that Back, or popBackStack in onHelpSubmitted,
        // returns to the screen below it.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onSignupRequested() {
        showFragment(AuthSignupFragment.newInstance(options, null, null));
    }

    @Override
    public void onLoginRequested(String username, String password) {
        // The login fragment turns its username/password section off, so nothing requests this.
    }

    @Override
    public void onHelpSubmitted() {
        // Pops the fragment that showFragment last pushed, such as the help screen, back to the
        // login screen.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onLoadingStart() {
        // The dialog is created lazily once and reused on every later call; it is not cancelable,
        // so Back does not close it.
        if (loadingIndicator == null) {
            loadingIndicator = new ProgressDialog(this);
            loadingIndicator.setIndeterminate(true);
            loadingIndicator.setCancelable(false);
        }
        loadingIndicator.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are forwarded, and the data intent is dropped; for
        // example, a cancelled resolution arrives as ResultEvent(0, RESULT_CANCELED).
        EventBus.getDefault().post(new ResultEvent(requestCode, resultCode));
    }
}
