/*
 * Shows a dialog with a RecyclerView of teams that the user can sort by full name or by short
 * name. A switch chooses which list is shown: the full team list, or the opponent list filtered by
 * season and roster size. newInstance packs the teams and the season into the fragment arguments,
 * and onCreate reads them back. onCreateView builds the opponent list once through generateOppList
 * and hands it to TeamPickerAdapter. Each sort method reorders the list the switch selects, in
 * place, and pushes it to the adapter again.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Presentation.ui.Adapters.TeamPickerAdapter;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.domain.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OpponentPickerDialog extends DialogFragment {

    private RecyclerView mRecyclerView;
    RadioGroup mSort;
    Switch mSwitch;
    RadioButton rSortName;
    private TeamPickerAdapter teamAdapter;
    /**
     * Replaced in onCreate by the list from the arguments, which may be null if no list was
     * passed; the empty list here does not survive that assignment.
     */
    private List<Team> teamList = new ArrayList<>();
    /**
     * Filled only by generateOppList, which appends and never clears, and reordered in place by
     * the sort methods while the switch is off.
     */
    private List<Team> oppList = new ArrayList<>();
    String mSeason;

    public OpponentPickerDialog() {
    }

    /**
     * The team list is stored as a Serializable under "TeamList", and onCreate reads it back under
     * the same key; "Season" is the string that generateOppList compares with each team's season.
     */
    public static OpponentPickerDialog newInstance(ArrayList<Team> tList, String season) {
        OpponentPickerDialog frag = new OpponentPickerDialog();
        Bundle args = new Bundle();
        args.putSerializable("TeamList", tList);
        args.putString("Season",season);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment being built through newInstance; with only the public no-arg
        // constructor, getArguments() returns null and this line throws.
        teamList = (List<Team>) getArguments().getSerializable("TeamList");
        mSeason = getArguments().getString("Season");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.opponent_picker_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        mSort = (RadioGroup) view.findViewById(R.id.RadioGroup_Sort);
        mSwitch = (Switch)view.findViewById(R.id.Switch);
        rSortName = (RadioButton)view.findViewById(R.id.RadioGroup_SortName);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(20);
        mRecyclerView.setDrawingCacheEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        teamAdapter = new TeamPickerAdapter(getActivity(), getActivity());
        mRecyclerView.setAdapter(teamAdapter);

        // With no team list in the arguments, both lists stay empty and the adapter shows nothing.
        if (teamList!= null) {
            generateOppList();
            teamAdapter.addTeamList(oppList);
        }

        // Only the two known button ids trigger a sort; any other checked id is ignored.
        mSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
               switch(i){

                   case R.id.RadioGroup_SortInitial:
                       sortByInitial();
                       break;
                   case R.id.RadioGroup_SortName:
                       sortByName();
                       break;
               }
            }
        });

        // Any toggle forces sorting by name. If the name button was not already checked,
        // setChecked also fires the radio group listener, which sorts once; the explicit call
        // covers the case where it was already checked and no change event fires.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        rSortName.setChecked(true);
                        sortByName();
            }
        });



        return view;
    }

       // Opponents are teams of the chosen season with at most five players on the roster
       public void generateOppList(){
           // A null mSeason makes equalsIgnoreCase return false, so no team qualifies. For
           // example, a team in the chosen season with 5 players is kept, and one with 6 players
           // is skipped.
           for (Team t : teamList){
              if(t.getTeamSeason().equalsIgnoreCase(mSeason)){
                  if(t.getRoster().size()<=5)
                     oppList.add(t);
              }
           }

       }

    /**
     * Adds the fragment in its own transaction instead of using the inherited show. commit()
     * throws IllegalStateException once the host's state is saved; here that is logged and sent to
     * Crashlytics, so the dialog silently does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }catch (IllegalStateException e){
            Log.d("OpponentPicker", "Exception", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The comparison is case-insensitive on team name, so "alpha" comes before "Bravo". With the
     * switch on, the full list from the arguments is reordered in place; otherwise only oppList
     * is.
     */
    public void sortByName(){
        if(mSwitch.isChecked()) {
            Collections.sort(teamList, new Comparator<Team>() {
                public int compare(Team p1, Team p2) {
                    String s1 = p1.getTeamName();
                    String s2 = p2.getTeamName();
                    return s1.compareToIgnoreCase(s2);
                }
            });
            teamAdapter.addTeamList(teamList);
        }else{
            Collections.sort(oppList, new Comparator<Team>() {
                public int compare(Team p1, Team p2) {
                    String s1 = p1.getTeamName();
                    String s2 = p2.getTeamName();
                    return s1.compareToIgnoreCase(s2);
                }
            });
            teamAdapter.addTeamList(oppList);
        }

    }

    /**
     * Same as sortByName, but keyed on the short name, so "abc" and "ABC" compare as equal and
     * keep their relative order.
     */
    public void sortByInitial(){
        if(mSwitch.isChecked()) {
            Collections.sort(teamList, new Comparator<Team>() {
                public int compare(Team p1, Team p2) {
                    String s1 = p1.getTeamShort();
                    String s2 = p2.getTeamShort();
                    return s1.compareToIgnoreCase(s2);
                }
            });
            teamAdapter.addTeamList(teamList);
        }else{
            Collections.sort(oppList, new Comparator<Team>() {
                public int compare(Team p1, Team p2) {
                    String s1 = p1.getTeamShort();
                    String s2 = p2.getTeamShort();
                    return s1.compareToIgnoreCase(s2);
                }
            });
            teamAdapter.addTeamList(oppList);
        }

    }


}
