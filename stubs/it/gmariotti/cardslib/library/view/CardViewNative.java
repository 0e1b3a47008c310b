/*
 * Stand-in for the card library's card view: draws a built card with a list as its header
 * followed by one row per list object; a row click calls the row's listener. replaceCard(card)
 * replaces the card shown.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.CardWithList;

public class CardViewNative extends LinearLayout {
    private CardWithList card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public CardWithList getCard() {
        return card;
    }

    public void setCard(CardWithList card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.cardHeader.innerLayout, this, false);
        card.cardHeader.setupInnerViewElements(header);
        addView(header);
        for (final CardWithList.ListObject row : card.listObjects) {
            View rowView = card.setupChildView(row, inflater.inflate(card.getChildLayoutId(), this, false));
            rowView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (row.getOnItemClickListener() != null) {
                        row.getOnItemClickListener().onItemClick(row);
                    }
                }
            });
            addView(rowView);
        }
    }

    public void replaceCard(CardWithList card) {
        setCard(card);
    }
}
