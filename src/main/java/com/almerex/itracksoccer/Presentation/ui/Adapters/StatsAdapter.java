/*
 * Feeds a RecyclerView with one row per PlayerStats, showing the player number, the name and nine
 * counters, with each zero counter left blank. Rows alternate between two bordered backgrounds by
 * position. When a Game is given to the constructor, each row's name gets a click handler that
 * opens ReplayActivity with that game and the row's stats. The activity is started for result
 * through the held Activity under REQUEST_CODE. The name is enabled and bold only for players with
 * at least one shot or goal. The list starts empty and is replaced whole by addStatsList.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Presentation.ui.Activities.ReplayActivity;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.PlayerStats;

import java.util.ArrayList;
import java.util.List;

public class StatsAdapter  extends  RecyclerView.Adapter<StatsAdapter.ViewHolder> {
    /**
     * Passed to startActivityForResult so the replay launch can be told apart when mActivity
     * receives the result.
     */
    public static final int REQUEST_CODE = 33;
    private Context context;
    private List<PlayerStats> listItem;
    /**
     * Stays null when the two-argument constructor is used, and then no row gets a replay click
     * handler.
     */
    private Game gameObj;
    /**
     * Replay is launched from this activity rather than from context, so the result comes back to
     * it.
     */
    private Activity mActivity;

    /**
     * Caches the eleven TextViews of a stats_row so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView playerNo;
        public TextView player;
        public TextView shots;
        public TextView goals;
        public TextView corner;
        public TextView passes;
        public TextView incompletePasses;
        public TextView missed;
        public TextView tackles;
        public TextView offsides;
        public TextView fouls;

        public ViewHolder(View itemView) {
            super(itemView);
            playerNo = (TextView) itemView.findViewById(R.id.Stats_PlayerNo);
            player = (TextView) itemView.findViewById(R.id.Stats_Player);
            shots = (TextView) itemView.findViewById(R.id.Stats_Shots);
            goals = (TextView) itemView.findViewById(R.id.Stats_Goals);
            corner = (TextView) itemView.findViewById(R.id.Stats_Corner);
            passes = (TextView) itemView.findViewById(R.id.Stats_Passes);
            incompletePasses = (TextView) itemView.findViewById(R.id.Stats_Incomplete);
            missed = (TextView) itemView.findViewById(R.id.Stats_Missed);
            tackles = (TextView) itemView.findViewById(R.id.Stats_Tackles);
            offsides = (TextView) itemView.findViewById(R.id.Stats_Offsides);
            fouls = (TextView) itemView.findViewById(R.id.Stats_Fouls);
        }
    }

    public StatsAdapter(Context context, Activity mActivity, Game gameObj) {
        this.context = context;
        this.mActivity = mActivity;
        this.listItem = new ArrayList<>();
        this.gameObj = gameObj;
    }

    public StatsAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        this.listItem = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then redraws every row. A null
     * list would make getItemCount throw.
     */
    public void addStatsList(List<PlayerStats> listItem) {
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stats_row, parent, false);
        return new StatsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PlayerStats mItem = listItem.get(position);
        //set background color for stats player row
        setRowBackGround(holder, position);

        // Holders are recycled, so this reset is needed. Without it, a row first bound to a scorer
        // would stay enabled and bold when rebound to a player with no shots or goals.
        holder.player.setEnabled(false);
        holder.player.setTypeface(Typeface.DEFAULT);


        holder.playerNo.setText(mItem.getPlayerNo());
        holder.player.setText(mItem.getplayerName());
        // A zero count shows as an empty cell, so only real numbers stand out: 0 shots gives ""
        // and 3 shots gives "3". The same rule applies to each counter below.
        holder.shots.setText(mItem.getShots() == 0 ? "" : String.valueOf(mItem.getShots()));
        holder.goals.setText(mItem.getGoals() == 0 ? "" : String.valueOf(mItem.getGoals()));
        holder.corner.setText(mItem.getCorner() == 0 ? "" : String.valueOf(mItem.getCorner()));
        holder.passes.setText(mItem.getPasses() == 0 ? "" : String.valueOf(mItem.getPasses()));
        holder.incompletePasses.setText(mItem.getIncompletePasses() == 0 ? "" : String.valueOf(mItem.getIncompletePasses()));
        holder.missed.setText(mItem.getMissed() == 0 ? "" : String.valueOf(mItem.getMissed()));
        holder.tackles.setText(mItem.getTackles() == 0 ? "" : String.valueOf(mItem.getTackles()));
        holder.offsides.setText(mItem.getOffsides() == 0 ? "" : String.valueOf(mItem.getOffsides()));
        holder.fouls.setText(mItem.getFouls() == 0 ? "" : String.valueOf(mItem.getFouls()));
        if (gameObj != null) {
            //video replay is only enabled for players with goals or shots
            if (mItem.getGoals() != 0 || mItem.getShots() != 0) {
                enablePlayerReplay(holder);
            }
            //open player video replay activity
            holder.player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mIntent = new Intent(Soccer.getContext(), ReplayActivity.class);
                    Bundle mBundle = new Bundle();
                    // These two keys are what ReplayActivity receives. putSerializable only
                    // accepts these objects because Game and PlayerStats are Serializable.
                    mBundle.putSerializable("GameObj", gameObj);
                    mBundle.putSerializable("PlayerStatsList", mItem);
                    mIntent.putExtras(mBundle);
                    mActivity.startActivityForResult(mIntent, REQUEST_CODE);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Even positions (0, 2, 4…) get the grey-bodied border and odd positions get the plain one.
     * Every view is set in both branches, so a recycled holder never keeps the stripe of its
     * previous position.
     */
    private void setRowBackGround(final ViewHolder holder, final int position) {
        if (position % 2 == 0) {
            holder.playerNo.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.player.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.shots.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.goals.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.corner.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.passes.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.incompletePasses.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.missed.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.tackles.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.offsides.setBackgroundResource(R.drawable.blueborder_greybody);
            holder.fouls.setBackgroundResource(R.drawable.blueborder_greybody);
        } else {

            holder.playerNo.setBackgroundResource(R.drawable.blue_border);
            holder.player.setBackgroundResource(R.drawable.blue_border);
            holder.shots.setBackgroundResource(R.drawable.blue_border);
            holder.goals.setBackgroundResource(R.drawable.blue_border);
            holder.corner.setBackgroundResource(R.drawable.blue_border);
            holder.passes.setBackgroundResource(R.drawable.blue_border);
            holder.incompletePasses.setBackgroundResource(R.drawable.blue_border);
            holder.missed.setBackgroundResource(R.drawable.blue_border);
            holder.tackles.setBackgroundResource(R.drawable.blue_border);
            holder.offsides.setBackgroundResource(R.drawable.blue_border);
            holder.fouls.setBackgroundResource(R.drawable.blue_border);
        }
    }

    /**
     * Undone at the start of the next bind of this holder, so it only affects the current row.
     */
    private void enablePlayerReplay(final ViewHolder holder) {
        holder.player.setTypeface(Typeface.DEFAULT_BOLD);
        holder.player.setEnabled(true);
    }


}
