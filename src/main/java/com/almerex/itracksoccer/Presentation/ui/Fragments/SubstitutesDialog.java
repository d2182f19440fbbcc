/*
 * Lets the user pick one playing player and one bench player and record a substitution with a game
 * time. onCreate splits the serialized player list by status into two lists, each shown in its own
 * RecyclerView through a SubstituteAdapter that reports taps back to onPlayerSelected. OK runs
 * checkSelectPlayers and, if it passes, opens a minutes/seconds picker whose Ok button passes both
 * players and an "mm:ss" string to the hosting activity. The dialog must be built with
 * newInstance, and its activity must implement SubstitutesDialogListener.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Presentation.ui.Adapters.SubstituteAdapter;
import com.almerex.itracksoccer.Presentation.ui.Views.SelectablePlayer;
import com.almerex.itracksoccer.Presentation.ui.Views.SelectablePlayerViewHolder;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.domain.model.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * SubstitutesDialog class
 * Present in case the user want to change a Players
 * Receives the list of box Players and Bench Players and show two lists available, allowing make a substitute
 */
public class SubstitutesDialog extends DialogFragment implements SelectablePlayerViewHolder.OnItemSelectedListener {
    //--- Substitutes Dialog Listener ---
    public interface SubstitutesDialogListener {

        /**
         * Called once per confirmed substitution; time is two-digit minutes and seconds joined by
         * a colon, for example 5 minutes 7 seconds gives "05:07".
         */
        void changedPlayers(Player boxPlayer, Player benchPlayer, String time);
    }
    /**
     * Set in onCreateView by casting the activity, so a host that does not implement the interface
     * fails there with a ClassCastException.
     */
    SubstitutesDialogListener callback;

    //--- Fragment Variables ---
    private TextView textWarning;
    private LinearLayout viewWarning;
    /**
     * Holds the last player chosen in the playing list; null until a selection arrives, which
     * checkSelectPlayers tests before going on.
     */
    private Player playerPlaying;
    /**
     * Holds the last player chosen in the bench list; null until a selection arrives.
     */
    private Player playerBench;
    private Button btnOk;
    private Button btnCancel;

    private SubstituteAdapter playingAdapter;
    private RecyclerView playRecyclerView;
    /**
     * Filled in onCreate with players of status 0; the adapter created in onCreateView shows this
     * same list.
     */
    private List<Player> playingList = new ArrayList<>();
    private SubstituteAdapter benchAdapter;
    private RecyclerView benchRecyclerView;
    /**
     * Filled in onCreate with players of status 1.
     */
    private List<Player> benchList = new ArrayList<>();

    /**
     * Create a new instance of SubstitutesDialog
     *
     * @param playerArrayList Players list
     * @return SubstitutesDialog
     */
    public static SubstitutesDialog newInstance(ArrayList<Player> playerArrayList) {
        SubstitutesDialog substitutesDialog = new SubstitutesDialog();

        Bundle bundle = new Bundle();
        // The "Players" key must match the one onCreate reads back.
        bundle.putSerializable("Players", playerArrayList);

        substitutesDialog.setArguments(bundle);
        return substitutesDialog;
    }

    /**
     * onCreate method
     * Splits the received players into playing (status 0) and bench (status 1) lists
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments set by newInstance; without them getArguments returns null and this
        // line fails.
        ArrayList<Player> playerArrayList = (ArrayList<Player>) getArguments().getSerializable("Players");
        for (Player player : playerArrayList) {
            // Status 0 goes to the playing list and 1 to the bench; players with any other status
            // appear in neither list.
            if (player.getStatus() == 0)
                playingList.add(player);
            else if (player.getStatus() == 1)
                benchList.add(player);
        }
    }

    /**
     * onCreateView method
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.substitutes_dialog, container, false);
        // Hides the dialog's title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true); // settings cancel when touching outside

        // Taken here rather than in onCreate, so it is only set once the view is built.
        callback = (SubstitutesDialogListener) getActivity();

        playRecyclerView = view.findViewById(R.id.recyclerViewGoingOut);
        playRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both adapters get this fragment as their listener, and onPlayerSelected tells the two
        // lists apart by the player's status.
        playingAdapter = new SubstituteAdapter(this, playingList);
        playRecyclerView.setAdapter(playingAdapter);

        benchRecyclerView = view.findViewById(R.id.recyclerViewGoingIn);
        benchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        benchAdapter = new SubstituteAdapter(this, benchList);
        benchRecyclerView.setAdapter(benchAdapter);

        viewWarning = view.findViewById(R.id.view_warning);
        textWarning = view.findViewById(R.id.text_warning);

        btnOk = view.findViewById(R.id.substitutes_OK);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The substitution goes ahead only after validation; otherwise checkSelectPlayers
                // has already shown a warning.
                if(checkSelectPlayers()) {
                    Log.i("SUBSTITUTES", playerPlaying.getFirstName() + " - " + playerBench.getFirstName());
                    // This dialog stays open behind the time picker and is dismissed only from
                    // that picker's Ok button.
                    showTimePicker(view);
                }
            }
        });

        btnCancel = view.findViewById(R.id.substitutes_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;

    }

    /**
     * Display the dialog with the minutes and seconds a player is going to sub
     * @param view View
     */
    public void showTimePicker(View view) {
        LinearLayout linearLayout = new LinearLayout(view.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT
        );
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);

        // Minutes
        final NumberPicker minutePicker = new NumberPicker(view.getContext());
        // Minutes range over 0 to 90 and seconds over 0 to 60, both inclusive; the formatter
        // displays 7 as "07".
        minutePicker.setMaxValue(90);
        minutePicker.setMinValue(0);
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        // Blocks focus on the picker's inner text field, so values are changed by scrolling rather
        // than by typing.
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Second
        final NumberPicker secondPicker = new NumberPicker(view.getContext());
        secondPicker.setMaxValue(60);
        secondPicker.setMinValue(0);
        secondPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        secondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // add layout params to number picker
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // setMargins takes pixels, so the gap between pickers is 10 px whatever the screen
        // density.
        layoutParams1.setMargins(10, 10, 10, 10);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams2.setMargins(10, 10, 10, 10);

        linearLayout.addView(minutePicker, layoutParams1);
        linearLayout.addView(secondPicker, layoutParams2);

        // create a dialog with number picker
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(R.string.Time_Game); // dialog title
        builder.setView(linearLayout); // dialog content

        // set dialog non cancelable
        builder.setCancelable(false)
            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    int min = minutePicker.getValue();
                    int sec = secondPicker.getValue();

                    String time;
                    String minStr;
                    String secStr;

                    // Pads to two digits the same way the pickers display it, for example 9
                    // minutes 45 seconds gives "09:45".
                    if (min < 10)
                        minStr = "0" + min;
                    else
                        minStr = "" + min;

                    if (sec < 10)
                        secStr = "0" + sec;
                    else
                        secStr = "" + sec;

                    time = minStr + ":" + secStr;
                    Log.e("TIME", time);

                    // Sends the players stored by onPlayerSelected, then closes the substitutes
                    // dialog.
                    callback.changedPlayers(playerPlaying, playerBench, time);
                    dismiss();
                }
            });

        // create the alert dialog and show it
        builder.create().show();
    }

    /**
     * show method
     * Adds the Substitute dialog through a transaction, recording the exception if the state does not allow it
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // Overrides DialogFragment.show so an IllegalStateException from commit, such as one
        // raised after the activity saved its state, is logged and reported to Crashlytics instead
        // of thrown; the dialog is then not shown.
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commit();

        } catch (IllegalStateException e) {
            Log.d("SubstitutesDialog", "Exception", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * onStart method
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // safety check
        if (dialog != null) {
            // Done in onStart because the dialog's window exists by then; it stretches the dialog
            // to fill the screen in both directions.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Validate the substitute players on the GAME
     * @return boolean
     */
    public boolean checkSelectPlayers() {
        // Hides any earlier warning first, so a valid retry clears the old message.
        viewWarning.setVisibility(View.GONE);
        if (playerPlaying == null || playerBench == null) {
            viewWarning.setVisibility(View.VISIBLE);
            textWarning.setText(R.string.Warning_Substitute);
            return false;


        } else {
            // Rejects the swap when exactly one of the two positions is "G", ignoring case: "G"
            // out with "D" in fails, while "G" for "g" or "D" for "M" passes. Both positions must
            // be non-null.
            if ((playerPlaying.getPosition().equalsIgnoreCase("G") && !playerBench.getPosition().equalsIgnoreCase("G")) ||
                (!playerPlaying.getPosition().equalsIgnoreCase("G") && playerBench.getPosition().equalsIgnoreCase("G"))) {
                viewWarning.setVisibility(View.VISIBLE);
                textWarning.setText(R.string.Warning_Goalie);
                return false;

            } else
                return true;

        }
    }

    /**
     * OnItemSelectedListener method
     * Store the selected Player going out or coming in
     * @param player Player
     */
    @Override
    public void onPlayerSelected(SelectablePlayer player) {
        // A player is stored only if its list has at least one selected row and its status matches
        // that list; a callback after a list's selection empties leaves the stored player
        // unchanged.
        if(playingAdapter.getSelectedItems().size() > 0 && player.getStatus() == 0)
            playerPlaying = player;

        if(benchAdapter.getSelectedItems().size() > 0 && player.getStatus() == 1)
            playerBench = player;
    }
}
