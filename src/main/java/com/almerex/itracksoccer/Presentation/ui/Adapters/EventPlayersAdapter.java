/*
 * Shows a team's players in a RecyclerView and tracks which rows are picked, in one of three modes
 * chosen by the onGoal and oppGoal flags. In own-goal mode, colorMapping holds one "Green" scorer
 * and up to two "Yellow" assisters. In opponent-goal mode, oppColorMapping holds a single "Grey"
 * pick. Otherwise there is one single selection, kept in greenSelectedPosition. A click changes
 * this state and repaints the tapped row at once, and onBindViewHolder repaints rows from the same
 * state when they are rebound. Both maps are keyed by adapter position, so they only stay
 * meaningful while the list given to addPlayersList is unchanged.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.domain.model.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventPlayersAdapter extends RecyclerView.Adapter<EventPlayersAdapter.ViewHolder> {
    private List<Player> listItem = new ArrayList<>();
    private boolean onGoal = false;
    private boolean oppGoal = false;
    /**
     * Set to 1 while a single selection is held and 0 when none is. onSingleSelection reads it to
     * decide whether a tap selects or is refused.
     */
    private int greenSelected = 0;
    /**
     * Position of the single selection, or -1 when nothing is selected.
     */
    private int greenSelectedPosition = -1;
    /**
     * Maps a row position to "Green" (scorer) or "Yellow" (assist) for own-team goals. Rows with
     * no pick have no entry.
     */
    private Map<Integer, String> colorMapping = new HashMap<>();
    private Map<Integer, String> oppColorMapping = new HashMap<>();
    /**
     * One more than the number of own-team goal picks. It starts at 1, so three picks bring it to
     * 4.
     */
    private int totalPlayersForGoal = 1;
    private int totalOppPlayersForGoal = 1;
    /**
     * Set to 1 while a Green scorer exists, so a later own-goal tap becomes Yellow instead.
     */
    private int goalShotPlayer = 0;
    /**
     * One more than the number of Yellow assisters. The check at 2 allows at most two of them.
     */
    private int firstAssistPlayer = 1;

    public void setOppTeamGoal(Boolean oppGoal) {
        this.oppGoal = oppGoal;
    }

    public void setOnGoal(Boolean myGoal) {
        this.onGoal = myGoal;
    }

    public void addPlayersList(List<Player> listItem) {
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    /**
     * Returns null when no single selection is held.
     */
    public Player getGreenSelectedPlayer() {
        if (greenSelectedPosition != -1) {
            return listItem.get(greenSelectedPosition);
        }

        return null;
    }

    /**
     * Passing -1 is ignored rather than clearing the selection.
     */
    public void setGreenSelectedPlayer(int position) {
        if (position != -1) {
            greenSelectedPosition = position;
            greenSelected = 1;
        }
    }

    public int getGreenSelectedPosition() {
        return greenSelectedPosition;
    }

    /**
     * Carries the single selection into the goal map as the Green scorer. If a Green already
     * exists, it is moved to the new position and the pick count stays the same. Otherwise a new
     * pick is added and totalPlayersForGoal goes up by one.
     */
    public void swapSingleSelectionToGoals() {
        if (greenSelectedPosition != -1) {
            boolean greenExists = false;
            Integer keyToRemove = null;
            for (Map.Entry<Integer, String> entry : colorMapping.entrySet()) {
                if (entry.getValue().equalsIgnoreCase("Green")) {
                    greenExists = true;
                    keyToRemove = entry.getKey();
                    break;
                }
            }

            if (greenExists){
                colorMapping.remove(keyToRemove);
                colorMapping.put(greenSelectedPosition,"Green");
                goalShotPlayer = 1;
            } else {
                colorMapping.put(greenSelectedPosition,"Green");
                goalShotPlayer = 1;
                totalPlayersForGoal++;
            }
        }
    }

    /**
     * Only runs when no single selection is held. It adopts the Green position from the goal map,
     * and if the map has no Green it leaves the state untouched.
     */
    public void swapGoalsToSingle() {
        if ((greenSelectedPosition == -1) && (colorMapping.size() > 0)) {
            for (Map.Entry<Integer, String> entry : colorMapping.entrySet()) {
                if (entry.getValue().equalsIgnoreCase("Green")) {
                    greenSelectedPosition = entry.getKey();
                    greenSelected = 1;
                }
            }
        }
    }

    /**
     * Clears every pick and returns the counters to their starting values. It leaves the mode
     * flags and the list alone and does not redraw rows, so callers must notify the adapter
     * themselves.
     */
    public void reset() {
        greenSelectedPosition = -1;
        greenSelected = 0;
        colorMapping.clear();
        totalPlayersForGoal = 1;
        goalShotPlayer = 0;
        firstAssistPlayer = 1;
        oppColorMapping.clear();
        totalOppPlayersForGoal = 1;
    }

    /**
     * Takes the given map as the live selection, so later taps change that same map object. The
     * counters are added to their current values, so they only match the map when this runs after
     * reset. For example, {0:Green, 4:Yellow} gives total 3, goalShotPlayer 1 and
     * firstAssistPlayer 2.
     */
    public void setMyGoalSelectedPlayers(Map<Integer, String> myGoalMapping) {
        colorMapping = myGoalMapping;
        for (Map.Entry<Integer, String> entry : colorMapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("Green")) {
                totalPlayersForGoal++;
                goalShotPlayer = 1;
            } else if (entry.getValue().equalsIgnoreCase("Yellow")) {
                totalPlayersForGoal++;
                firstAssistPlayer++;
            }
        }
    }

    /**
     * Counts only Grey entries on top of the current counter, so it should follow reset just like
     * the own-team version.
     */
    public void setOppGoalSelectedPlayers(Map<Integer, String> myGoalMapping) {
        oppColorMapping = myGoalMapping;
        for (Map.Entry<Integer, String> entry : oppColorMapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("Grey")) {
                totalOppPlayersForGoal++;
            }
        }
    }

    /**
     * Groups the picked positions by color, and every value that is not Green is filed under
     * "Yellow". For example, {2:Green, 5:Yellow, 7:Yellow} yields Green=[2] and Yellow=[5,7], with
     * the Yellow order following HashMap iteration. A key is absent when no pick of that color
     * exists.
     */
    public Map<String, ArrayList<Integer>> getMyGoalSelectedPlayers() {
        Map<String, ArrayList<Integer>> indexes = new HashMap<>();
        for (Map.Entry<Integer, String> entry : colorMapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("Green")) {
                if (indexes.containsKey("Green")) {
                    indexes.get("Green").add(entry.getKey());
                } else {
                    ArrayList<Integer> g = new ArrayList<>();
                    g.add(entry.getKey());
                    indexes.put("Green", g);
                }
            } else {
                if (indexes.containsKey("Yellow")) {
                    indexes.get("Yellow").add(entry.getKey());
                } else {
                    ArrayList<Integer> g = new ArrayList<>();
                    g.add(entry.getKey());
                    indexes.put("Yellow", g);
                }
            }
        }
        return indexes;
    }

    /**
     * Returns only the Grey positions, or an empty map when there is no pick.
     */
    public Map<String, ArrayList<Integer>> getOppGoalSelectedPlayers() {
        Map<String, ArrayList<Integer>> indexes = new HashMap<>();
        for (Map.Entry<Integer, String> entry : oppColorMapping.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("Grey")) {
                if (indexes.containsKey("Grey")) {
                    indexes.get("Grey").add(entry.getKey());
                } else {
                    ArrayList<Integer> g = new ArrayList<>();
                    g.add(entry.getKey());
                    indexes.put("Grey", g);
                }
            }
        }
        return indexes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_players_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Player player = listItem.get(position);
        holder.name.setText(player.getLastName());

        // An empty text number falls back to the numeric player number.
        if (!player.getNumberString().equalsIgnoreCase("")) {
            holder.number.setText(player.getNumberString());
        } else {
            holder.number.setText(String.valueOf(player.getNumber()));
        }

        holder.position.setText(player.getPosition());
        // Colors the position and number cells by position code. Any code other than F, D, M or S,
        // including an empty one, gets the goalie color.
        if (player.getPosition().equalsIgnoreCase("F")) {
            holder.position.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.forward));
            holder.number.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.forward));
        } else if (player.getPosition().equalsIgnoreCase("D")) {
            holder.position.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.defence));
            holder.number.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.defence));
        } else if (player.getPosition().equalsIgnoreCase("M")) {
            holder.position.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.midfield));
            holder.number.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.midfield));
        } else if (player.getPosition().equalsIgnoreCase("S")) {
            holder.position.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.strike));
            holder.number.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.strike));
        } else {
            holder.position.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.goalie));
            holder.number.setBackgroundColor(ContextCompat.getColor(Soccer.getContext(), R.color.goalie));
        }
        // Both goal modes ignore the single selection. onGoal wins if both flags are set.
        int background = R.drawable.radio_event_regular;
        if (onGoal) {
            String color = colorMapping.get(position);
            if ("Green".equalsIgnoreCase(color)) {
                background = R.drawable.radio_event_selected;
            } else if ("Yellow".equalsIgnoreCase(color)) {
                background = R.drawable.event_first_assist;
            }
        } else if (oppGoal) {
            if ("Grey".equalsIgnoreCase(oppColorMapping.get(position))) {
                background = R.drawable.event_second_assist;
            }
        } else if (position == greenSelectedPosition) {
            background = R.drawable.radio_event_selected;
        }
        holder.mLayout.setBackgroundResource(background);
        // The listener keeps the position from bind time. Clicks therefore act on that index until
        // the row is bound again.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGoal) {
                    onGoalMyTeamSelection(holder, position);
                } else if (oppGoal) {
                    onGoalOppSelection(holder, position);
                } else {
                    onSingleSelection(holder, position);
                }
            }
        });
    }

    /**
     * A tap selects only when nothing is selected, and tapping the selected row clears it. Tapping
     * any other row while one is selected only paints that row as unselected, so the user must
     * clear the current pick first.
     */
    public void onSingleSelection(ViewHolder holder, int position) {
        if (greenSelected == 0) {
            holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
            greenSelected = 1;
            greenSelectedPosition = position;
        } else if (position == greenSelectedPosition) {
            holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
            greenSelected = 0;
            greenSelectedPosition = -1;
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
        }
    }

    private void onGoalMyTeamSelection(ViewHolder holder, int position) {
        // If player is already selected in criteria perform unselect
        if (colorMapping.containsKey(position)) {
            String color = colorMapping.get(position);
            if (color.equalsIgnoreCase("Green")) {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                totalPlayersForGoal--;
                goalShotPlayer = 0;
                colorMapping.remove(position);
            } else if (color.equalsIgnoreCase("Yellow")) {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                totalPlayersForGoal--;
                firstAssistPlayer--;
                colorMapping.remove(position);
            }
        } else {

            // With totalPlayersForGoal starting at 1, this admits three picks. For example, Green
            // brings it to 2, Yellow to 3 and a second Yellow to 4, after which further taps on
            // unpicked rows do nothing.
            if (totalPlayersForGoal <= 3) {
                // If green is not filled then fill green else fill yellow
                if (goalShotPlayer == 0) {
                    holder.mLayout.setBackgroundResource(R.drawable.radio_event_selected);
                    colorMapping.put(position, "Green");
                    goalShotPlayer = 1;
                    totalPlayersForGoal++;
                } else if (firstAssistPlayer <= 2) {
                    holder.mLayout.setBackgroundResource(R.drawable.event_first_assist);
                    totalPlayersForGoal++;
                    firstAssistPlayer++;
                    colorMapping.put(position, "Yellow");
                }
            }
        }
    }

    /**
     * Allows one Grey pick. totalOppPlayersForGoal goes from 1 to 2 and blocks further picks until
     * the pick is tapped again to remove it.
     */
    private void onGoalOppSelection(ViewHolder holder, int position) {
        if (oppColorMapping.containsKey(position)) {
            if (oppColorMapping.get(position).equalsIgnoreCase("Grey")) {
                holder.mLayout.setBackgroundResource(R.drawable.radio_event_regular);
                totalOppPlayersForGoal--;
                oppColorMapping.remove(position);
            }
        } else {
            if (totalOppPlayersForGoal <= 1) {
                holder.mLayout.setBackgroundResource(R.drawable.event_second_assist);
                totalOppPlayersForGoal++;
                oppColorMapping.put(position, "Grey");
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Holds the cells of one player row. The whole row view acts as the click target.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView number;
        public TextView position;
        private LinearLayout mLayout;
        public View onClick;

        private ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.TextView_Name);
            number = (TextView) view.findViewById(R.id.TextView_Number);
            position = (TextView) view.findViewById(R.id.TextView_Position);
            mLayout = (LinearLayout) view.findViewById(R.id.AdapterLL);
            onClick = view;
        }
    }

}
