/*
 * Stand-in for the card library's card with a list, under its shrunk names. w() builds it: a()
 * gives the header, b() sets the card up, c() gives the list objects; d() is the row layout and
 * a(row, view) fills one row. c_2 is a list object, a_3 the plain one, d_2 a row's click listener.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public interface c_2 {
        d_2 getOnItemClickListener();
    }

    public interface d_2 {
        void a(c_2 row);
    }

    public static class a_3 implements c_2 {
        private d_2 onItemClickListener;

        public a_3(b_2 parentCard) {
        }

        public void a(d_2 listener) {
            onItemClickListener = listener;
        }

        @Override
        public d_2 getOnItemClickListener() {
            return onItemClickListener;
        }
    }

    public i cardHeader;
    public List<c_2> listObjects;
    /** Kept as the card's swipe setting; this stand-in draws no swipe. */
    public boolean swipeable = true;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract int d();

    public abstract View a(c_2 row, View view);

    public void w() {
        cardHeader = a();
        b();
        listObjects = c();
    }

    public void a(boolean swipeable) {
        this.swipeable = swipeable;
    }
}
