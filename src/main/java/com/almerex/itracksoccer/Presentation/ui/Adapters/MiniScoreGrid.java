/*
 * Shows a fixed two-row score table in a RecyclerView: row 0 lists shots and row 1 lists goals,
 * each across the period1, period2, periodOT1, periodOT2, periodPEN and periodTOT cells. The two
 * arrays are held by reference and re-read on each bind, and updateScores swaps them and refreshes
 * both rows.
 */
package com.almerex.itracksoccer.Presentation.ui.Adapters;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.almerex.itracksoccer.Presentation.ui.LayoutUtility;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;

public class MiniScoreGrid extends RecyclerView.Adapter<MiniScoreGrid.ViewHolder> {

    private int[] shots;
    private int[] goals;

    public MiniScoreGrid(int[] shots, int[] goals){
        this.shots = shots;
        this.goals = goals;
    }

    /**
     * Replaces both arrays and redraws; each must have at least six entries because binding reads
     * indices 0 to 5.
     */
    public void updateScores(int[] shots, int[] goals){
        this.shots = shots;
        this.goals = goals;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mini_adapter_row, parent, false);

        //Smaller Devices
        if((Soccer.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE){
            // screenLayout masked with SCREENLAYOUT_SIZE_MASK gives the size class; small, normal
            // and undefined sizes all rank below LARGE, so on those devices each row is forced to
            // 20dp converted to pixels.
            view.getLayoutParams().height = LayoutUtility.convertDpToPixel(20);
        }

        return new MiniScoreGrid.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Row 0 draws shots in baseColour; every other position draws goals in red.
        if(position == 0){
            holder.period1.setText(String.valueOf(shots[0]));
            holder.period2.setText(String.valueOf(shots[1]));
            holder.periodOT1.setText(String.valueOf(shots[2]));
            holder.periodOT2.setText(String.valueOf(shots[3]));
            holder.periodPEN.setText(String.valueOf(shots[4]));
            holder.periodTOT.setText(String.valueOf(shots[5]));

            int shotsClr = ContextCompat.getColor(Soccer.getContext(), R.color.baseColour);

            setTextColor(holder,shotsClr);

        }else{
            holder.period1.setText(String.valueOf(goals[0]));
            holder.period2.setText(String.valueOf(goals[1]));
            holder.periodOT1.setText(String.valueOf(goals[2]));
            holder.periodOT2.setText(String.valueOf(goals[3]));
            holder.periodPEN.setText(String.valueOf(goals[4]));
            holder.periodTOT.setText(String.valueOf(goals[5]));

            int redClr = ContextCompat.getColor(Soccer.getContext(), R.color.red);

            setTextColor(holder,redClr);
        }
    }

    /**
     * Applies one color to all six cells so a recycled row does not keep the other row's color.
     */
    private void setTextColor(ViewHolder holder,int clr){
        holder.period1.setTextColor(clr);
        holder.period1.setTextColor(clr);
        holder.period2.setTextColor(clr);
        holder.periodOT1.setTextColor(clr);
        holder.periodOT2.setTextColor(clr);
        holder.periodPEN.setTextColor(clr);
        holder.periodTOT.setTextColor(clr);
    }

    @Override
    public int getItemCount() {
        // Always exactly two rows, shots then goals, whatever the array lengths.
        return 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView period1, period2, periodOT1, periodOT2, periodPEN, periodTOT;

        public ViewHolder(View itemView) {
            super(itemView);
            period1 = itemView.findViewById(R.id.MiniScore_Period1);
            period2 = itemView.findViewById(R.id.MiniScore_Period2);
            periodOT1 = itemView.findViewById(R.id.MiniScore_PeriodOT1);
            periodOT2 = itemView.findViewById(R.id.MiniScore_PeriodOT2);
            periodPEN = itemView.findViewById(R.id.MiniScore_PeriodPEN);
            periodTOT = itemView.findViewById(R.id.MiniScore_PeriodTOT);
        }
    }
}
