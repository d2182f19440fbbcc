/*
 * Binds one player row of a RecyclerView and keeps the row's highlight in step with the player's
 * selected flag. A click toggles or sets the selection, depending on whether the adapter gave the
 * row the single- or multi-selection view type. It then passes the player to the
 * OnItemSelectedListener supplied at construction.
 */
package com.almerex.itracksoccer.Presentation.ui.Views;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.R;

public class SelectablePlayerViewHolder extends RecyclerView.ViewHolder {

    /**
     * These values are compared against getItemViewType(), so the adapter must return them as its
     * view types.
     */
    public final static int SINGLE_SELECTION = 1;
    public final static int MULTI_SELECTION = 2;
    /**
     * Must be assigned while binding, before any click or setChecked call; both dereference it.
     */
    public SelectablePlayer playerSelected;
    public OnItemSelectedListener itemSelectedListener;
    public TextView textView;

    public SelectablePlayerViewHolder(View itemView, OnItemSelectedListener itemSelectedListener) {
        super(itemView);
        this.itemSelectedListener = itemSelectedListener;
        this.textView = itemView.findViewById(R.id.playerName);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a multi-selection row can be unselected by clicking it again. A
                // single-selection row, or any row not yet selected, is always set to selected.
                if(SelectablePlayerViewHolder.this.playerSelected.isSelected() &&
                        getItemViewType() == MULTI_SELECTION){
                    setChecked(false);
                }else {
                    setChecked(true);
                }
                // The listener runs after the flag has changed, so it sees the new selection
                // state.
                SelectablePlayerViewHolder.this.itemSelectedListener.onPlayerSelected(playerSelected);
            }
        });
    }

    /**
     * Sets the light grey background and the model flag together, so the display and the data
     * never disagree after this call.
     */
    public void setChecked(boolean value){
        if(value){
            textView.setBackgroundColor(Color.LTGRAY);
        }else{
            textView.setBackground(null);
        }
        playerSelected.setSelected(value);
    }

    public interface OnItemSelectedListener {
        void onPlayerSelected(SelectablePlayer selectablePlayer);
    }
}
