/*
 * Shows players as checkable rows, wrapping each given Player in a SelectablePlayer that starts
 * unselected. Row holders report taps back to this adapter. In single-selection mode the adapter
 * clears every other selection and redraws, then passes the tapped player on to the listener
 * supplied at construction. getSelectedItems collects the wrappers currently marked selected.
 * isMultiSelectionEnabled starts false and nothing here sets it, so every row uses the
 * SINGLE_SELECTION type.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Presentation.ui.Views.SelectablePlayer;
import com.almerex.itracksoccer.Presentation.ui.Views.SelectablePlayerViewHolder;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.domain.model.Player;

import java.util.ArrayList;
import java.util.List;

public class SubstituteAdapter extends RecyclerView.Adapter implements SelectablePlayerViewHolder.OnItemSelectedListener {

    /**
     * Filled once in the constructor. Later changes to the caller's Player list are not seen here.
     */
    private List<SelectablePlayer> listPlayers = new ArrayList<SelectablePlayer>();
    private boolean isMultiSelectionEnabled = false;
    SelectablePlayerViewHolder.OnItemSelectedListener listener;

    public SubstituteAdapter(SelectablePlayerViewHolder.OnItemSelectedListener listener, List<Player> list) {
        this.listener = listener;
        for (Player p : list) {
            listPlayers.add(new SelectablePlayer(p, false));
        }
    }

    @Override
    public SelectablePlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.substitute_list, parent, false);
        return new SelectablePlayerViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectablePlayerViewHolder holder = (SelectablePlayerViewHolder) viewHolder;
        SelectablePlayer player = listPlayers.get(position);
        String str1 = "";

        // Only substitutes get a time suffix. For number 7 at position FW the row reads "7 -
        // <first> <last> ( FW )", followed by " - [<time>]" when the player was a substitute.
        if (player.isWasSubstitute()) {
            str1 = " - [" + player.getSubstituteTime() + "]";
        }

        String text = player.getNumber() + " - " + player.getFirstName() + " " + player.getLastName() + " ( "
                + player.getPosition() + " )" + str1;
        holder.textView.setText(text);
        // The holder keeps the bound wrapper so its tap reports the right player. setChecked then
        // restores the check state on a recycled view.
        holder.playerSelected = player;
        holder.setChecked(holder.playerSelected.isSelected());
    }

    @Override
    public int getItemCount() {
        return listPlayers.size();
    }

    public List<Player> getSelectedItems() {
        List<Player> selectedItems = new ArrayList<>();
        for (SelectablePlayer p : listPlayers) {
            if (p.isSelected()) {
                // The wrappers themselves are returned, which works because SelectablePlayer is
                // accepted as a Player.
                selectedItems.add(p);
            }
        }
        return selectedItems;
    }

    @Override
    public int getItemViewType(int position) {
        if (isMultiSelectionEnabled) {
            return SelectablePlayerViewHolder.MULTI_SELECTION;
        }
        return SelectablePlayerViewHolder.SINGLE_SELECTION;
    }

    @Override
    public void onPlayerSelected(SelectablePlayer player) {
        // In single mode, every other selected player is cleared. The tapped player is set
        // selected only if its wrapper is already selected, so a tap that unchecked it leaves it
        // unchecked. notifyDataSetChanged rebinds all rows so their checks match.
        if (!isMultiSelectionEnabled) {
            for (SelectablePlayer p : listPlayers) {
                if (!p.equals(player) && p.isSelected()) {
                    p.setSelected(false);
                } else if (p.equals(player) && player.isSelected()) {
                    p.setSelected(true);
                }
            }
            notifyDataSetChanged();
        }

        // Runs in both modes, after any selection changes.
        listener.onPlayerSelected(player);

    }
}
