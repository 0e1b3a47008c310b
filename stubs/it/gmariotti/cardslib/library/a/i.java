/*
 * Stand-in for the card library's card header, under its shrunk name: its layout, its title A,
 * and a(View), which fills the inflated layout.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public abstract class i extends b_2 {
    public final int innerLayout;
    public String A;

    public i(Context context, int innerLayout) {
        super(context);
        this.innerLayout = innerLayout;
    }

    public abstract void a(View view);
}
