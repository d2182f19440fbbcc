/*
 * Renders team rows the same way as the team list, using the team_list_gameaddedit layout. A row
 * shows either a circular picture loaded from the file path or a coloured oval with the short
 * name. Tapping a row hands that team back to the hosting activity through OpponentPickerListener.
 * The host activity must implement that interface; otherwise the cast throws ClassCastException
 * when a row is tapped. The list starts empty and is replaced whole by addTeamList.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.domain.model.Team;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamPickerAdapter extends RecyclerView.Adapter<TeamPickerAdapter.ViewHolder> {

    private Context context;
    private List<Team> listItem;
    /**
     * Serves as the receiver of picked teams and is cast to OpponentPickerListener on each tap.
     */
    private Activity mActivity;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView teamName;
        public TextView description;
        public TextView teamSymbol;
        public ImageView teamImage;
        public View onClick;

        public ViewHolder(View itemView) {
            super(itemView);
            teamName = (TextView) itemView.findViewById(R.id.TeamName);
            description = (TextView) itemView.findViewById(R.id.TextViewDesc);
            teamSymbol = (TextView) itemView.findViewById(R.id.mark);
            teamImage = (ImageView) itemView.findViewById(R.id.TeamImage);
            // Holds the whole row view, which is the only tap target.
            onClick = itemView;
        }

    }

    public TeamPickerAdapter(Context context, Activity mActivity) {
        this.context = context;
        this.mActivity = mActivity;
        this.listItem = new ArrayList<>();
    }

    /**
     * Stores the given list by reference and redraws every row.
     */
    public void addTeamList(List<Team> listItem) {
        this.listItem = listItem;
        notifyDataSetChanged();
    }

    @Override
    public TeamPickerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_list_gameaddedit, parent, false);
        return new TeamPickerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Team mItem = listItem.get(position);
        holder.teamName.setText(mItem.getTeamName());
        holder.description.setText(mItem.getTeamDescr());
        // A null or empty path shows the short name on an oval instead of a picture.
        if (mItem.getTeamImage() == null || mItem.getTeamImage().equalsIgnoreCase("")) {
            holder.teamImage.setVisibility(View.GONE);
            holder.teamSymbol.setVisibility(View.VISIBLE);
            holder.teamSymbol.setText(mItem.getTeamShort());
            GradientDrawable shape = new GradientDrawable();
            try {
                // parseColor throws for a malformed or null colour. Catching Exception covers both
                // cases.
                shape.setColor(Color.parseColor(mItem.getTeamColor()));
            } catch (Exception e) {
                //nothing to do, the shape keeps its default colour
            }
            shape.setShape(GradientDrawable.OVAL);
            shape.setSize(80, 80);
            holder.teamSymbol.setBackground(shape);
        } else {
            // Both visibilities are set because a recycled holder may have shown the other
            // variant.
            holder.teamSymbol.setVisibility(View.GONE);
            holder.teamImage.setVisibility(View.VISIBLE);
            //to display circular team picture
            Picasso.get().load(new File(mItem.getTeamImage()))
                    .transform(new CircleTransform())
                    .into(holder.teamImage);

        }

        // Reattached on every bind so the tap reports the Team now at this position.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((OpponentPickerListener) mActivity).opponentPicked(mItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItem.size();
    }

    /**
     * Implemented by the hosting activity to receive the team chosen as the opponent.
     */
    public interface OpponentPickerListener {
        void opponentPicked(Team opponent);
    }
}
