/*
 * Stand-in for the card library's card with a list. init() builds it: initCardHeader() gives the
 * header, initCard() sets the card up, initChildren() gives the list objects; getChildLayoutId()
 * is the row layout and setupChildView(row, view) fills one row. a(boolean) sets a card flag that
 * keeps its shrunk name, since no use shows which setting it is; this stand-in draws nothing from
 * it.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    public interface ListObject {
        OnItemClickListener getOnItemClickListener();
    }

    public interface OnItemClickListener {
        void onItemClick(ListObject row);
    }

    public static class DefaultListObject implements ListObject {
        private OnItemClickListener onItemClickListener;

        /**
         * This stub ignores the parent card; the library's list object keeps it.
         */
        public DefaultListObject(Card parentCard) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            onItemClickListener = listener;
        }

        @Override
        public OnItemClickListener getOnItemClickListener() {
            return onItemClickListener;
        }
    }

    public CardHeader cardHeader;
    public List<ListObject> listObjects;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract int getChildLayoutId();

    public abstract View setupChildView(ListObject row, View view);

    public void init() {
        cardHeader = initCardHeader();
        initCard();
        listObjects = initChildren();
    }

    public void a(boolean flag) {
    }
}
