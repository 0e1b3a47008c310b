/*
 * Launch activity that paints the action bar in the theme colour and fills the content area with
 * the forum account fragment for the module id from resources. Other activities reuse the static
 * colouring, and onSignedOut rebuilds the fragment from scratch.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.Weather123.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.AccountFragment;

/**
 * The launcher: the account screen of the app's forum module.
 */
public final class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionBarColor(this);
        // This runs only on a first start; after recreation the fragment manager restores the
        // fragment it already holds, and replacing it here would lose its restored state.
        if (savedInstanceState == null) {
            showAccount();
        }
    }

    /** Paints the action bar in the theme's colour, which the menu icons are chosen against. */
    public static void showActionBarColor(android.app.Activity activity) {
        // The cast requires the app to run under ApplicationContext, and Color.parseColor below
        // throws IllegalArgumentException for a colour string it cannot parse.
        String color = ((ApplicationContext) activity.getApplicationContext()).appTheme.colorScheme.ActionBarBgColor;
        if (activity.getActionBar() != null) {
            activity.getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        }
    }

    private void showAccount() {
        Bundle args = new Bundle();
        // The resource integer is widened to a long, the type the ARG_MODULE_ID key carries
        // everywhere else.
        args.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(args);
        // This uses replace, not add, so onSignedOut swaps out the existing account fragment
        // instead of layering a second one on top.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /** A fresh account screen, which loads the signed-out state. */
    public void onSignedOut() {
        showAccount();
    }
}
