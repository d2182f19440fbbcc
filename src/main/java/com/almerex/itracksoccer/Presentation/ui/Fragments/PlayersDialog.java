/*
 * Form dialog that adds a player to a team or edits an existing one: first and last name, number,
 * a position radio group and, in game mode, a status spinner. The newInstance overload that takes
 * a team id sets insert mode. The overload that takes a Player sets update mode and fills in the
 * form, and onCreate derives both flags from which arguments are present. On save,
 * checkBlankFields validates the input with blinking warnings, and checkPosition turns the checked
 * radio button into a one-letter code. The result then goes to the host activity through
 * PlayerDialogListener, as a new Player or as the edited one with its adapter position.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Presentation.ui.Adapters.SpinnerAdapter;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.domain.model.CommonUtili;
import com.almerex.itracksoccer.domain.model.Player;

import java.util.ArrayList;
import java.util.List;

public class PlayersDialog extends DialogFragment  {

    RadioGroup mRadioGroups;
    RadioButton mRadioForward;
    RadioButton mRadioDefence;
    RadioButton mRadioInactive;
    RadioButton mRadioGoalie;
    RadioButton mRadioMidfield;
    RadioButton mRadioStriker;
    EditText mFirstName;
    EditText mLastName;
    EditText mNumber;
    Button save;
    ImageView firstNameWarning;
    ImageView lastNameWarning;
    ImageView numberWarning;
    Animation blinkView;



    /**
     * One-letter position codes written into Player; setPosition reads the same letters back, and
     * any other value is treated as Inactive.
     */
    private String FORWARD = "F";
    private String DEFENCE = "D";
    private String GOALIE = "G";
    private String MIDFIELD = "M";
    private String STRIKE = "S";
    private String INACTIVE = "I";

    public static final String SER_KEY = "Players_KEY";
    String teamID;
    /**
     * Exactly one of these is set, depending on which newInstance overload was used. If neither is
     * set, the save click takes the update branch with a null mPlayer.
     */
    Boolean isSave = false;
    Boolean isUpdate = false;

    Player mPlayer;
    /**
     * Handed back unchanged to updatePlayer; in insert mode it is the default 0 from getInt.
     */
    int positionAdapter;
    SpinnerAdapter spinnerAdapter;
    Spinner spinner;
    LinearLayout statusLL;
    /**
     * Spinner index into populateStatus' list, 0 "Playing" through 4 "Inactive"; the default 4 is
     * kept until onItemSelected reports a selection.
     */
    private int spinnerStatus = 4;
    List<String> selectStatus = new ArrayList<String>();
     /**
      * Shows the status row. In update mode it also decides whether the chosen status is written
      * back.
      */
     Boolean isGame = false;

    public static PlayersDialog newInstance(String name) {
        PlayersDialog frag = new PlayersDialog();
        Bundle args = new Bundle();
        args.putString("TeamId", name);
        frag.setArguments(args);
        return frag;
    }

    public static PlayersDialog newInstance(Player p, int position, boolean isGame) {
        PlayersDialog frag = new PlayersDialog();
        Bundle args = new Bundle();
        args.putSerializable(SER_KEY, p);
        args.putInt("position", position);
        args.putBoolean("isGame", isGame);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Absent in the Player overload, so the result is null there and isSave stays false.
        teamID = getArguments().getString("TeamId");
        if (teamID != null) {
            isSave = true;
        }
        mPlayer = (Player) getArguments().getSerializable(SER_KEY);
        if(mPlayer !=null){
            isUpdate = true;
        }
        // Missing keys give false and 0, which is the case for the team-id overload.
        isGame = getArguments().getBoolean("isGame");
        positionAdapter = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.player_dialog_fragment, container, false);
        // Keeps the soft keyboard closed when the dialog opens, even though it starts with text
        // fields.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        mRadioGroups = (RadioGroup) view.findViewById(R.id.RadioGroupPlayers);
        mRadioForward = (RadioButton) view.findViewById(R.id.Radio_Forward);
        mRadioDefence = (RadioButton) view.findViewById(R.id.Radio_Defence);
        mRadioGoalie = (RadioButton) view.findViewById(R.id.Radio_Goalie);
        mRadioInactive = (RadioButton) view.findViewById(R.id.Radio_Inactive);
        mRadioMidfield = (RadioButton) view.findViewById(R.id.Radio_Midfield);
        mRadioStriker = (RadioButton) view.findViewById(R.id.Radio_Striker);
        statusLL = (LinearLayout) view.findViewById(R.id.statusLinearLayout);

        spinner = (Spinner) view.findViewById(R.id.PD_StatusSpinner);
        spinnerAdapter = new SpinnerAdapter(getActivity());
        spinner.setAdapter(spinnerAdapter);
        // The order of populateStatus defines the index mapping that setStatus and spinnerStatus
        // rely on.
        spinnerAdapter.addList(populateStatus());

        mFirstName = (EditText) view.findViewById(R.id.PD_firstName);

        mLastName = (EditText) view.findViewById(R.id.PD_lastName);

        mNumber = (EditText) view.findViewById(R.id.PD_Number);

        save = (Button)view.findViewById(R.id.PD_Save);
        firstNameWarning = (ImageView)view.findViewById(R.id.PD_FNWarning);
        lastNameWarning = (ImageView)view.findViewById(R.id.PD_LNWarning);
        numberWarning = (ImageView)view.findViewById(R.id.PD_NWarning);
        blinkView = AnimationUtils.loadAnimation(Soccer.getContext(), R.anim.blink);

        if(isUpdate){
            save.setText("Update");
        }

        if(isGame){
            statusLL.setVisibility(View.VISIBLE);
        }else{
            statusLL.setVisibility(View.GONE);
        }

        if(mPlayer!=null) {
            mFirstName.setText(mPlayer.getFirstName());
            mLastName.setText(mPlayer.getLastName());
            // A non-empty number string wins; otherwise the int number is shown, so an empty
            // string with number 7 displays "7".
            if(!mPlayer.getNumberString().equalsIgnoreCase("")){
                mNumber.setText(mPlayer.getNumberString());
            }
            else {
                mNumber.setText(String.valueOf(mPlayer.getNumber()));
            }
            setPosition();
            setStatus(mPlayer.getStatus());
        }else{
            // New players start with index 4, the "Inactive" entry.
            setStatus(4);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                spinnerStatus = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isSave){
                    if(checkBlankFields()){

                        // Cannot throw here, because checkBlankFields has already confirmed that
                        // the text parses as an int.
                        int number = Integer.parseInt(mNumber.getText().toString());
                        String position = checkPosition();
                        String id = CommonUtili.generateRandomID().toString();
                        String firstname = mFirstName.getText().toString();
                        String lastname = mLastName.getText().toString();
                        Player p = new Player(id, teamID, firstname, lastname, number, position);
                        p.setNumberString(mNumber.getText().toString());
                        // Only the Inactive code takes the player off the ice; every other
                        // position puts the player on it.
                        if(position.equalsIgnoreCase(INACTIVE)){
                            p.setPlayerOnIce(false);
                        }else{
                            p.setPlayerOnIce(true);
                        }

                        // Stored even though the status row is hidden in insert mode, so a new
                        // player gets the spinner's initial index 4 unless it was changed.
                        p.setStatus(spinnerStatus);

                        ((PlayerDialogListener) getActivity()).insertNewPlayer(p);
                        // Dismisses only after the host's insertNewPlayer has been called, which
                        // requires the activity to implement PlayerDialogListener.
                        dismiss();
                    }


                }else{
                    if(checkBlankFields()){
                        // Update mode edits the Player object that was read from the arguments,
                        // then passes that same object to updatePlayer.
                        mPlayer.setPosition(checkPosition());
                        mPlayer.setFirstName(mFirstName.getText().toString());
                        mPlayer.setLastName(mLastName.getText().toString());
                        // The fallback 0 is used only if parsing fails, which checkBlankFields has
                        // already ruled out for this text.
                        int x = 0;
                        try{
                            x = Integer.parseInt(mNumber.getText().toString());
                        } catch (NumberFormatException e){

                        }
                        mPlayer.setNumber(x);
                        mPlayer.setNewID(true);
                        mPlayer.setNumberString(mNumber.getText().toString());
                        if(mPlayer.getPosition().equalsIgnoreCase(INACTIVE)){
                            mPlayer.setPlayerOnIce(false);
                        }else{
                            mPlayer.setPlayerOnIce(true);
                        }

                        // Outside game mode the player keeps their existing status.
                        if(isGame){
                            mPlayer.setStatus(spinnerStatus);
                        }


                        ((PlayerDialogListener) getActivity()).updatePlayer(mPlayer, positionAdapter);

                        dismiss();
                    }
                }
            }
        });
        return view;
    }



    /**
     * Each call appends five labels; their positions 0–4 are the status values stored in Player.
     */
    private List<String> populateStatus(){
        selectStatus.add("Playing");
        selectStatus.add("Bench");
        selectStatus.add("Medical");
        selectStatus.add("Suspension");
        selectStatus.add("Inactive");

        return selectStatus;
    }

    /**
     * Values 0–4 select the matching index; any other value, such as -1 or 7, falls back to 4
     * ("Inactive").
     */
    private void setStatus(int pos){
        switch (pos) {
            case 0:
                spinner.setSelection(0);
                break;
            case 1:
                spinner.setSelection(1);
                break;
            case 2:
                spinner.setSelection(2);
                break;
            case 3:
                spinner.setSelection(3);
                break;
            case 4:
                spinner.setSelection(4);
                break;
            default:
                spinner.setSelection(4);
                break;
        }
    }




    @Override
    public void onStart()
    {
        super.onStart();

        // safety check
        if (getDialog() == null)
            return;

        // Run in onStart because the dialog's window exists by then; this stretches it to full
        // screen width and fits the height to the content.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setLayout(width, height);
    }

    /**
     * Same guarded add as the other dialogs: if commit() throws IllegalStateException after state
     * is saved, it is logged and reported instead of crashing.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }catch (IllegalStateException e){
            Log.d("PlayersDialog", "Exception", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public interface PlayerDialogListener {
        void insertNewPlayer(Player p);
        void updatePlayer(Player p, int position);

    }

    /**
     * Warnings are cleared first, so fields that are now valid lose their icon, and every failing
     * field blinks at once. An empty number fails both the blank check and the parse. For example,
     * "12" and "-3" pass, while "7a" and "99999999999" (int overflow) fail.
     */
    public boolean checkBlankFields(){

        boolean validationFlag = true;

        firstNameWarning.setVisibility(View.GONE);
        lastNameWarning.setVisibility(View.GONE);
        numberWarning.setVisibility(View.GONE);

        if(mFirstName.getText().toString().equalsIgnoreCase("")){
            firstNameWarning.setVisibility(View.VISIBLE);
            firstNameWarning.startAnimation(blinkView);
            validationFlag = false;
        }

        if(mLastName.getText().toString().equalsIgnoreCase("")){
            lastNameWarning.setVisibility(View.VISIBLE);
            lastNameWarning.startAnimation(blinkView);
            validationFlag =  false;
        }

        if(mNumber.getText().toString().equalsIgnoreCase("")){
            numberWarning.setVisibility(View.VISIBLE);
            numberWarning.startAnimation(blinkView);
            validationFlag = false;
        }

        String value = mNumber.getText().toString();
        try {
            Integer num = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            Log.i("", value + " is not a number");
            numberWarning.setVisibility(View.VISIBLE);
            numberWarning.startAnimation(blinkView);
            validationFlag = false;
        }

        return validationFlag;
    }


    /**
     * Checks buttons in the order Defence, Forward, Goalie, Midfield, Striker. With none of these
     * checked, whether Inactive is checked or nothing is, the result is "I"; the initial "I" is
     * always overwritten.
     */
    public String checkPosition() {

        String position = "I";

        if (mRadioDefence.isChecked()) {
            position = DEFENCE;
        } else if (mRadioForward.isChecked()) {
            position = FORWARD;
        } else if (mRadioGoalie.isChecked()) {
            position = GOALIE;
        } else if (mRadioMidfield.isChecked()) {
            position = MIDFIELD;
        } else if (mRadioStriker.isChecked()) {
            position = STRIKE;
        } else {
            position = INACTIVE;
        }

        return position;
    }

    /**
     * Matches case-insensitively, so "f" checks Forward; "I" or any unknown code checks Inactive.
     * This needs a non-null mPlayer and is only called in update mode.
     */
    public void setPosition(){
        String p = mPlayer.getPosition();
        if(p.equalsIgnoreCase("F")){
            mRadioForward.setChecked(true);
        }else if (p.equalsIgnoreCase("D")){
            mRadioDefence.setChecked(true);
        }else if(p.equalsIgnoreCase("G")){
            mRadioGoalie.setChecked(true);
        }else if(p.equalsIgnoreCase("M")){
            mRadioMidfield.setChecked(true);
        }else if(p.equalsIgnoreCase("S")){
            mRadioStriker.setChecked(true);
        }else{
            mRadioInactive.setChecked(true);
        }
    }
}
