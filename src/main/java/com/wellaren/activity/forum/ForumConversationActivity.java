package com.wellaren.activity.forum;

import android.app.Activity;

/**
 * The forum's conversation screen; the account screen starts it with ARG_MODULE_ID.
 */
public final class ForumConversationActivity extends Activity {
}
