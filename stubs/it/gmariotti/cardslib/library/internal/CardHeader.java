/*
 * Stand-in for the card library's card header: its layout, its title, and
 * setupInnerViewElements(View), which fills the inflated layout.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public abstract class CardHeader extends Card {
    public final int innerLayout;
    public String mTitle;

    public CardHeader(Context context, int innerLayout) {
        super(context);
        this.innerLayout = innerLayout;
    }

    public abstract void setupInnerViewElements(View view);
}
