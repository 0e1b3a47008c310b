/*
 * Stand-in for the card library's card base, under its shrunk name: it holds the Context as v.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    protected final Context v;

    public b_2(Context context) {
        v = context;
    }
}
