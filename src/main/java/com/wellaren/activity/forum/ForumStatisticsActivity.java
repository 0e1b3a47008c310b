/*
 * Screen that colours its action bar like the launcher and hosts a ForumStatisticsFragment for the
 * module id taken from the starting intent and copied into the fragment's arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wellaren.activity.MainActivity;
import com.wellaren.forum.account.ForumStatisticsFragment;

/**
 * Shows the statistics of the forum module that the intent's ARG_MODULE_ID names.
 */
public final class ForumStatisticsActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity.showActionBarColor(this);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // An intent without the extra yields module id 0. The fragment is added only on first
            // creation, since a recreated activity gets it back from the fragment manager.
            args.putLong("ARG_MODULE_ID", getIntent().getLongExtra("ARG_MODULE_ID", 0));
            ForumStatisticsFragment fragment = new ForumStatisticsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
