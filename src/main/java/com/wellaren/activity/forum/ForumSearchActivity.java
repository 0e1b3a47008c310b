package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's search screen; the account screen starts it with ARG_MODULE_ID.
 */
public final class ForumSearchActivity extends Activity {
}
