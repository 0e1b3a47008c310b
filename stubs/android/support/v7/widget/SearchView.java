/*
 * Stand-in for the support library's SearchView (appcompat is only served as an AAR with
 * resources): the framework SearchView under the support name, so a menu item can inflate it as
 * its action view. Its listeners and setters are the framework's.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Lacks the support SearchView's constructor taking a style attribute.
 */
public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
