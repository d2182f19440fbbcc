/*
 * Binds Player objects to player_list rows, showing a position label, names, shirt number and,
 * once a team is set, a status line. setTeamObj switches the adapter into game mode: the next bind
 * shows status text and sets isGame, which is passed to PlayersDialog when a row's edit icon is
 * tapped. The list given to addPlayersList is kept by reference and handed back as is by
 * getPlayersList.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Presentation.ui.Fragments.PlayersDialog;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.Team;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {


    private List<Player> listItem;
    private Activity mActivity;
    private Context context;

    /**
     * Labels shown for the single-letter position codes matched in onBindViewHolder.
     */
    private String FORWARD = "Forward";
    private String DEFENCE = "Defence";
    private String GOALIE = "Goalie";
    private String MIDFIELD = "Midfield";
    private String STRIKER = "Striker";
    private String INACTIVE = "InActive";

    private Team teamObj = null;
    /**
     * Becomes true on the first bind after a team is set and is not set back to false anywhere
     * here.
     */
    private Boolean isGame = false;

    public void setTeamObj(Team mTeam){
        teamObj = mTeam;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits made through it show only after
     * something triggers a rebind.
     */
    public List<Player> getPlayersList(){
        return this.listItem;
    }

    public PlayerAdapter(Context context, Activity mActivity){
        this.context = context;
        this.mActivity = mActivity;
        listItem = new ArrayList<>();
    }

    public void addPlayersList(List<Player> listItem){
        this.listItem = listItem;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Player mItem = listItem.get(position);

        switch (mItem.getPosition()){
            case "F": holder.playerType.setText(FORWARD);
                break;
            case "D": holder.playerType.setText(DEFENCE);
                break;
            case "G": holder.playerType.setText(GOALIE);
                break;
            case "M": holder.playerType.setText(MIDFIELD);
                break;
            case "S": holder.playerType.setText(STRIKER);
                break;
            case "I": holder.playerType.setText(INACTIVE);
                break;
        }

        if(teamObj != null){
            isGame = true;
            holder.status.setVisibility(View.VISIBLE);

            // When isPlayerOnIce is true the player's own status code is mapped by getStatus;
            // otherwise 4 is passed, which falls to the default and reads Inactive.
            if(mItem.isPlayerOnIce()){
                holder.status.setText(getStatus(mItem.getStatus()));
            }else{
                holder.status.setText(getStatus(4));
            }
        }

        holder.firstName.setText(mItem.getFirstName());
        holder.lastName.setText(mItem.getLastName());

        holder.number.setText(String.valueOf(mItem.getNumber()));

        // A non-empty numberString replaces the numeric number, so "07" shows instead of 7; an
        // empty one keeps the numeric text.
        if(!mItem.getNumberString().equalsIgnoreCase("")){
            holder.number.setText(mItem.getNumberString());
        }else
            holder.number.setText(String.valueOf(mItem.getNumber()));

        holder.editPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager manager = mActivity.getFragmentManager();
                // The dialog receives the player, its list position and the game flag;
                // PlayersDialog is shown through the activity's android.app FragmentManager.
                PlayersDialog dlg = PlayersDialog.newInstance(mItem, position,isGame);
                dlg.show(manager,"dialog");
            }
        });


    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView playerType, firstName, lastName, number, status;
        ImageView editPlayer;

        public ViewHolder(View itemView) {
            super(itemView);
            playerType = itemView.findViewById(R.id.PlayerType);
            firstName = itemView.findViewById(R.id.PA_firstName);
            lastName = itemView.findViewById(R.id.PA_lastName);
            number = itemView.findViewById(R.id.PA_number);
            editPlayer = itemView.findViewById(R.id.PA_edit);
            status = itemView.findViewById(R.id.PA_status);
        }
    }

    /**
     * Turns a status code into text: 0 Playing, 1 Bench, 2 Medical, 3 Suspension, anything else
     * Inactive.
     */
    private String getStatus(int status){
        String statusString = "";
        switch (status){
            case 0: statusString = "Playing";
                break;
            case 1: statusString = "Bench";
                break;
            case 2: statusString = "Medical";
                break;
            case 3: statusString = "Suspension";
                break;
            default:
                statusString = "Inactive";
        }
        return statusString;
    }
}
