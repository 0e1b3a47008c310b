/*
 * Stand-in for the card library's card view: draws a built card with a list as its header
 * followed by one row per list object; a row click calls the row's listener. a(card) replaces
 * the card shown.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
    private a_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard() {
        return card;
    }

    public void setCard(a_2 card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.cardHeader.innerLayout, this, false);
        card.cardHeader.a(header);
        addView(header);
        for (final a_2.c_2 row : card.listObjects) {
            View rowView = card.a(row, inflater.inflate(card.d(), this, false));
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.getOnItemClickListener() != null) {
                        row.getOnItemClickListener().a(row);
                    }
                }
            });
            addView(rowView);
        }
    }

    public void a(a_2 card) {
        setCard(card);
    }
}
