/*
 * Holds one event row in a RecyclerView list. A click on its text marks the bound event as
 * selected, or toggles it off in the multi-selection view type if it was already selected. The row
 * is shaded light gray while selected, and the event is then passed to the listener. eventSelected
 * must be bound before any click or setChecked call.
 */
package com.almerex.itracksoccer.Presentation.ui.Views;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.R;

public class SelectableEventViewHolder extends RecyclerView.ViewHolder {

    public static final int SINGLE_SELECTION = 1;
    public static final int MULTI_SELECTION = 2;
    public SelectableEvent eventSelected;
    public OnItemSelectedListener itemSelectedListener;
    public TextView textView;

    public SelectableEventViewHolder(View itemView, OnItemSelectedListener itemSelectedListener) {
        super(itemView);
        this.itemSelectedListener = itemSelectedListener;
        textView = (TextView) itemView.findViewById(R.id.playerName);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click selects; in multi selection a click on a selected item deselects it
                if (eventSelected.isSelected() && getItemViewType() == MULTI_SELECTION) setChecked(false);
                else setChecked(true);
                SelectableEventViewHolder.this.itemSelectedListener.onEventSelected(eventSelected);
            }
        });
    }

    /**
     * Keeps the row color and the event's selected flag in step; false removes the background
     * entirely.
     */
    public void setChecked(boolean s) {
        if (s) textView.setBackgroundColor(Color.LTGRAY);
        else textView.setBackground(null);
        eventSelected.setSelected(s);
    }


    public  interface  OnItemSelectedListener {
        public  void onEventSelected(SelectableEvent event);
    }
}
