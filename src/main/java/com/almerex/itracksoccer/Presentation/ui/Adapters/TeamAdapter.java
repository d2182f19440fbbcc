/*
 * Lists teams, each row showing name, description and either the team picture or a coloured oval
 * with the short name. The picture is loaded from a local file path and cropped to a circle. Each
 * row has three tap targets: the roster button, the edit button and the whole row. Each one opens
 * another activity and finishes the host activity, and all of them do nothing while isClickable is
 * false. subSelection, "allTeam" unless changed, is passed in the extras of the roster and edit
 * launches.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.almerex.itracksoccer.Presentation.ui.Activities.GameActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.PlayersActivity;
import com.almerex.itracksoccer.Presentation.ui.Activities.TeamAddEditActivity;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.ViewHolder> {
    private Context context;
    private List<Team> listItem;
    private Activity mActivity;
    /**
     * Checked when a tap happens rather than at bind time, so changing it applies to rows already
     * on screen without a redraw.
     */
    private boolean isClickable = true;
    /**
     * addSubSelection does not redraw; the value is read each time a roster or edit button is
     * tapped.
     */
    private String subSelection = "allTeam";

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView teamName;
        public TextView description;
        public TextView teamSymbol;
        public Button mRoster;
        public Button mEditTeam;
        public ImageView teamImage;
        /**
         * Holds the whole row view, so a tap anywhere outside the two buttons opens the game
         * screen.
         */
        public View onClick;

        public ViewHolder(View itemView) {
            super(itemView);
            teamName = (TextView) itemView.findViewById(R.id.TeamName);
            description = (TextView) itemView.findViewById(R.id.TextViewDesc);
            teamSymbol = (TextView) itemView.findViewById(R.id.mark);
            mRoster = (Button) itemView.findViewById(R.id.ViewRoster);
            mEditTeam = (Button) itemView.findViewById(R.id.EditTeam);
            teamImage = (ImageView) itemView.findViewById(R.id.TeamImage);
            onClick = itemView;
        }
    }

    public TeamAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        this.listItem = new ArrayList<>();

    }

    public void addTeamList(List<Team> listItem) {
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    public void addSubSelection(String subSelection) {
        this.subSelection = subSelection;
    }

    public void setAdapterClickable(boolean value) {
        this.isClickable = value;
    }

    @Override
    public TeamAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_list, parent, false);
        return new TeamAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TeamAdapter.ViewHolder holder, final int position) {
        final Team mItem = listItem.get(position);
        holder.teamName.setText(mItem.getTeamName());
        holder.description.setText(mItem.getTeamDescr());
        // A null or empty image path falls back to the coloured symbol.
        if (mItem.getTeamImage() == null || mItem.getTeamImage().equalsIgnoreCase("")) {
            holder.teamImage.setVisibility(View.GONE);
            holder.teamSymbol.setVisibility(View.VISIBLE);
            holder.teamSymbol.setText(mItem.getTeamShort());
            GradientDrawable shape = new GradientDrawable();
            try {
                // parseColor throws for a malformed string and also for a null one. Catching
                // Exception covers both cases.
                shape.setColor(Color.parseColor(mItem.getTeamColor()));
            } catch (Exception e) {
                //nothing to do, the shape keeps its default colour
            }
            shape.setShape(GradientDrawable.OVAL);
            // Gives the oval an intrinsic size of 80 by 80 pixels.
            shape.setSize(80, 80);
            holder.teamSymbol.setBackground(shape);
        } else {
            // Both visibilities are set in each branch because a recycled holder may have shown
            // the other variant.
            holder.teamSymbol.setVisibility(View.GONE);
            holder.teamImage.setVisibility(View.VISIBLE);
            //to display circular team picture
            Picasso.get().load(new File(mItem.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(holder.teamImage);

        }
        // Listeners are replaced on every bind so each one captures the Team currently at this
        // position.
        holder.mRoster.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isClickable) {
                    Intent mIntent = new Intent(Soccer.getContext(), PlayersActivity.class);
                    mIntent.putExtra("Team", mItem);
                    mIntent.putExtra("FromScreen", "Team");
                    mIntent.putExtra("SubSelection", subSelection);
                    mActivity.startActivity(mIntent);
                    // Finishing removes the team list from the back stack. The same applies to the
                    // other two launches.
                    mActivity.finish();
                }

            }
        });
        holder.mEditTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickable) {
                    //users without permission on the team get a prompt instead of the edit screen
                    if (mItem.getUserPermission() != 0) {
                        showPrompt(mActivity.getResources().getString(R.string.Message_Alter_NontMember));
                    } else {
                        Intent mIntent = new Intent(Soccer.getContext(), TeamAddEditActivity.class);
                        mIntent.putExtra("Screen", "EditTeam");
                        // Edit passes only the team ID, while the roster and row launches pass the
                        // whole Team object.
                        mIntent.putExtra("TeamID", mItem.getTeamID());
                        mIntent.putExtra("SubSelection", subSelection);
                        mActivity.startActivity(mIntent);
                        mActivity.finish();
                    }
                }
            }
        });
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickable) {
                    Intent mIntent = new Intent(Soccer.getContext(), GameActivity.class);
                    mIntent.putExtra("TeamObj", mItem);
                    mIntent.putExtra("FromScreen", "TeamActivity");
                    mActivity.startActivity(mIntent);
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Built on the constructor's context with the WarningDialog style. The dialog has no buttons
     * and can be dismissed by touching outside it.
     */
    private void showPrompt(String message) {
        AlertDialog dialog = new AlertDialog.Builder(
                context, R.style.WarningDialog)
                .setMessage(message)
                .create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
}
