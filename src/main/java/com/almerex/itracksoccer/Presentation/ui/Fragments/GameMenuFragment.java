/*
 * Shows a game menu dialog pinned to the top of the screen with both teams' names, images or
 * colour badges, two mini score grids, a spinner of event descriptions, and buttons to start or
 * end the game or cancel. All inputs arrive through the arguments that newInstance builds, and
 * onCreate unpacks them before onCreateView builds the views. Choices go back to the hosting
 * activity, which must implement MenuListener, and each choice dismisses the dialog. show commits
 * its own transaction so that a late call is logged instead of crashing.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;
import com.almerex.itracksoccer.Presentation.ui.Adapters.MiniScoreGrid;
import com.almerex.itracksoccer.Presentation.ui.Adapters.SpinnerAdapter;
import com.almerex.itracksoccer.Presentation.ui.CircleTransform;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.domain.model.Game;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GameMenuFragment extends DialogFragment {

    /**
     * startGameListener serves the start or end button; eventSpinnerListener receives the picked
     * spinner position, which is never 0.
     */
    public interface  MenuListener{
        void startGameListener();
        void  eventSpinnerListener(int pos);
    }

    MenuListener callback;

    Game game;
    /**
     * Shot and goal counts for each team, read in onCreate and handed as these same arrays to the
     * two MiniScoreGrid adapters.
     */
    int myTeamShotsMini[];
    int myTeamGoalsMini[];
    int oppTeamShotsMini[];
    int oppTeamGoalsMini[];
    List<String> descriptionList = new ArrayList<>();

    TextView leftTeamSym;
    TextView rightTeamSym;
    GradientDrawable symbolDrawable;
    TextView leftTeamName;
    TextView rightTeamName;
    Button startGame;
    ImageView leftTeamImage;
    ImageView rightTeamImage;
    View leftGrid;
    View rightGrid;
    MiniScoreGrid myTeamScoreAdapter;
    MiniScoreGrid oppTeamScoreAdapter;
    RecyclerView myTeamScoreRecyclerView;
    RecyclerView oppTeamScoreRecyclerView;
    Spinner eventSpinner;
    SpinnerAdapter spinnerAdapterDescr;
    Button dialogCancel;


    /**
     * Packs every input into arguments so the system can rebuild the fragment with the same data;
     * Game has to be Serializable for putSerializable to accept it.
     */
    public static GameMenuFragment newInstance(Game gameObj,int[] myTeamShots,int[] myTeamGoals,int[] oppTeamShots,int[] oppTeamGoals,ArrayList<String> desc){
        GameMenuFragment control = new GameMenuFragment();

        Bundle args = new Bundle();
        args.putSerializable("Game",gameObj);
        args.putIntArray("myTeamShots",myTeamShots);
        args.putIntArray("myTeamGoals",myTeamGoals);
        args.putIntArray("oppTeamShots",oppTeamShots);
        args.putIntArray("oppTeamGoals",oppTeamGoals);
        args.putSerializable("DescList",desc);

        control.setArguments(args);


        return control;
    }

    public GameMenuFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        game = (Game)getArguments().getSerializable("Game");
        myTeamShotsMini = getArguments().getIntArray("myTeamShots");
        myTeamGoalsMini = getArguments().getIntArray("myTeamGoals");
        oppTeamShotsMini = getArguments().getIntArray("oppTeamShots");
        oppTeamGoalsMini = getArguments().getIntArray("oppTeamGoals");
        // Read back as a List; it is null if no list was passed, which onCreateView checks before
        // filling the spinner.
        descriptionList = (List<String>)getArguments().getSerializable("DescList");

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Replaces DialogFragment.show with its own add and commit, so an IllegalStateException
        // from committing, for example after the activity has saved its state, is logged and
        // recorded in Crashlytics and the menu is simply not shown.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            Log.d("GameMenuFragment", "Exception", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.game_menu_layout,container,false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        leftTeamSym = view.findViewById(R.id.GameEvent_LeftTeamSymbol);
        rightTeamSym = view.findViewById(R.id.GameEvent_RightTeamSymbol);
        leftTeamName = view.findViewById(R.id.GameEvent_LeftTeamName);
        rightTeamName = view.findViewById(R.id.GameEvent_RightTeamName);
        startGame = view.findViewById(R.id.StartGame);


        leftGrid =  view.findViewById(R.id.LeftScoreGrid);
        rightGrid =  view.findViewById(R.id.RightScoreGrid);
        // Both grids include the same layout, so each RecyclerView is looked up inside its own
        // container, because from the root the shared id would match only one of them.
        myTeamScoreRecyclerView = leftGrid.findViewById(R.id.miniScoreGrid);
        oppTeamScoreRecyclerView = rightGrid.findViewById(R.id.miniScoreGrid);
        eventSpinner = view.findViewById(R.id.Dialog_EventSpinner);
        dialogCancel = view.findViewById(R.id.Dialog_Cancel);

        leftTeamImage = view.findViewById(R.id.GameEvent_LeftTeamImage);
        rightTeamImage = view.findViewById(R.id.GameEvent_RightTeamImage);

        // The own team goes in the left grid and the opponent in the right.
        myTeamScoreAdapter = new MiniScoreGrid(myTeamShotsMini,myTeamGoalsMini);
        oppTeamScoreAdapter = new MiniScoreGrid(oppTeamShotsMini,oppTeamGoalsMini);

        myTeamScoreRecyclerView.setAdapter(myTeamScoreAdapter);
        myTeamScoreRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        myTeamScoreRecyclerView.setHasFixedSize(true);

        oppTeamScoreRecyclerView.setAdapter(oppTeamScoreAdapter);
        oppTeamScoreRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        oppTeamScoreRecyclerView.setHasFixedSize(true);

        // Descriptions are optional; without them, the spinner shows whatever the adapter starts
        // with.
        spinnerAdapterDescr = new SpinnerAdapter(getActivity());
        eventSpinner.setAdapter(spinnerAdapterDescr);
        if(descriptionList!=null)
            spinnerAdapterDescr.addList(descriptionList);

        // Any game type other than 0 relabels the button with End_Test; the button still calls
        // startGameListener.
        if(game.getGameType()!=0)
             startGame.setText(getResources().getString(R.string.End_Test));


        callback = (MenuListener)getActivity();


        if(game!=null){

            //set Team Logo or Image
            if(game.getTeam1().getTeamImage()==null || game.getTeam1().getTeamImage().equalsIgnoreCase("")){

                symbolDrawable = setColourTeamSymbol(game.getTeam1().getTeamColor());
                leftTeamSym.setBackground(symbolDrawable);

                leftTeamSym.setText(game.getTeam1().getTeamShort());

            }
            else{
                leftTeamImage.setVisibility(View.VISIBLE);
                leftTeamSym.setVisibility(View.GONE);
                Picasso.get().load(new File(game.getTeam1().getTeamImage())).transform(new CircleTransform()).into(leftTeamImage);
            }

            // The same choice for the second team, on the right.
            if(game.getTeam2().getTeamImage()==null || game.getTeam2().getTeamImage().equalsIgnoreCase("")){

                symbolDrawable = setColourTeamSymbol(game.getTeam2().getTeamColor());
                rightTeamSym.setBackground(symbolDrawable);

                rightTeamSym.setText(game.getTeam2().getTeamShort());
            }
            else{
                rightTeamImage.setVisibility(View.VISIBLE);
                rightTeamSym.setVisibility(View.GONE);
                Picasso.get().load(new File(game.getTeam2().getTeamImage())).transform(new CircleTransform()).into(rightTeamImage);
            }

            leftTeamName.setText(game.getTeam1().getTeamName());
            rightTeamName.setText(game.getTeam2().getTeamName());
        }


        eventSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is skipped, so the initial selection, which the spinner reports when
                // it is first laid out, is not sent on; any other pick reports its position and
                // closes the menu.
                if(i!=0){
                    callback.eventSpinnerListener(i);
                    dismiss();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        startGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.startGameListener();
                dismiss();
            }
        });

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });




        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            // Applied once the window exists: the dialog spans the full width, wraps its height
            // and sits at the top.
            wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Clears only the dim flag bit, leaving the other window flags as they were, so the
            // screen below stays undimmed.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);

        }

    }

    /**
     * Builds an 80 by 80 filled oval; color must be a string that Color.parseColor accepts, such
     * as #RRGGBB, or it throws IllegalArgumentException.
     */
    private GradientDrawable setColourTeamSymbol(String color) {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(80,80);

        return drawable;

    }



}
