/*
 * Shows a full-screen dialog of EventSelect options for one event kind, taken from the "EventType"
 * argument that newInstance stores. It reports the chosen options to the hosting activity through
 * EventsSelectDialogListener. onCreate fills typeList, and fills whereList and categoryList only
 * for shots; onCreateView binds each list to its own RecyclerView and adapter, with this dialog as
 * the item listener. For fouls and passes, one tap in onEventSelected reports at once, except the
 * foul numbered 4, which first asks for a match time in a picker dialog. For shots, taps only
 * record one choice per list, and OK reports all three together once each list has a choice.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Presentation.ui.Adapters.EventSelectAdapter;
import com.almerex.itracksoccer.Presentation.ui.Views.SelectableEvent;
import com.almerex.itracksoccer.Presentation.ui.Views.SelectableEventViewHolder;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.domain.model.EventSelect;

import java.util.ArrayList;
import java.util.List;

/**
 * EventSelectDialog used in Event Creation Process to select a description for the event.
 *
 * Each Event Dialog is responsible for a type event.
 *
 * EventTypes are Shot, Foul and Pass
 */

public class EventsSelectDialog extends DialogFragment implements SelectableEventViewHolder.OnItemSelectedListener {

    /**
     * Root of the inflated layout; showTimePicker takes its context from it, so it is only usable
     * after onCreateView has run.
     */
    private View dialogView;

    private RecyclerView typeRecyclerView;
    private RecyclerView whereRecyclerView;
    private RecyclerView categoryRecyclerView;


    private EventSelectAdapter typeAdapter;
    private EventSelectAdapter whereAdapter;
    private EventSelectAdapter  categoryAdapter;

    /**
     * Option lists filled in onCreate and handed as these same list objects to the adapters;
     * whereList and categoryList stay empty unless the dialog is for shots.
     */
    private List<EventSelect> typeList = new ArrayList<>();
    private List<EventSelect> whereList = new ArrayList<>();
    private List<EventSelect> categoryList = new ArrayList<>();
    /**
     * Result handed to the listener; rebuilt on each foul or pass tap and on each shot confirm,
     * and read again later by the time picker's OK handler.
     */
    private List<EventSelect> eventsSelected = new ArrayList<>();

    /**
     * The hosting activity, cast in onCreateView; every reporting path calls selectEvent on it.
     */
    EventsSelectDialogListener callback;

    /**
     * Latest shot choice from each of the three lists, picked by type code 2, 3 or 4 in
     * onEventSelected; each stays null until its list is tapped.
     */
    private EventSelect shotSelected;
    private EventSelect whereSelected;
    private EventSelect categorySelected;

    private Button btnOk,btnCancel;

    /**
     * Event kind decoded in onCreate; it decides which lists and buttons are visible and how a tap
     * is handled.
     */
    private SelectEventType typeSelected;

    /**
     * Receives the chosen options and a time string that is empty unless the foul time picker ran,
     * in which case it reads as mm:ss.
     */
    public interface  EventsSelectDialogListener{
        public void selectEvent(List<EventSelect> eventSelected,String time);
    }
    public EventsSelectDialog() {
        // Required empty public constructor
    }


    /**
     * Stores only the enum's int value, because arguments live in a Bundle and are restored with
     * the fragment when it is recreated.
     */
    public static EventsSelectDialog newInstance(SelectEventType type){

        EventsSelectDialog   fragment = new EventsSelectDialog();

        Bundle args = new Bundle();
        args.putInt("EventType",type.getValue());
        fragment.setArguments(args);

        return fragment;
    }



    /**
     * Event kinds the dialog can show; the int values are what travel in the arguments Bundle and
     * what onCreate compares against.
     */
    public enum SelectEventType  {
        EVENT_FOUL  (0),
        EVENT_PASS  (1),
        EVENT_SHOT  (2);

        private final int value;

        SelectEventType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }



    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only one branch runs; a value matching none of the kinds leaves typeSelected null and
        // every list empty, and onCreateView then takes its shot layout branch.
        int type = getArguments().getInt("EventType");

        if(type == SelectEventType.EVENT_FOUL.getValue()) {
            typeSelected = SelectEventType.EVENT_FOUL;

            // Options are numbered from 1 within their list, and the trailing code, 0 here, sets
            // the foul list apart from the pass list (1) and the three shot lists (2, 3, 4).
            EventSelect typeFoul = new EventSelect(getResources().getString(R.string.Select_Foul_Foul),1,0);
            EventSelect typeWarning = new EventSelect(getResources().getString(R.string.Select_Foul_Warning),2,0);
            EventSelect typeYellow = new EventSelect(getResources().getString(R.string.Select_Foul_Yellow),3,0);
            EventSelect typeRed = new EventSelect(getResources().getString(R.string.Select_Foul_Red),4,0);
            EventSelect typeTackel = new EventSelect(getResources().getString(R.string.Select_Foul_Tackle),5,0);
            EventSelect typePenalty = new EventSelect(getResources().getString(R.string.Select_Foul_Penalty),6,0);
            EventSelect typePro = new EventSelect(getResources().getString(R.string.Select_Foul_Unprofessional),7,0);
            EventSelect typeDive = new EventSelect(getResources().getString(R.string.Select_Foul_Dive),8,0);

            // Insertion order is the order the items appear in the list.
            typeList.add(typeFoul);
            typeList.add(typeWarning);
            typeList.add(typeYellow);
            typeList.add(typeRed);
            typeList.add(typeTackel);
            typeList.add(typePenalty);
            typeList.add(typePro);
            typeList.add(typeDive);
        }
        else if (type == SelectEventType.EVENT_PASS.getValue()){
            typeSelected = SelectEventType.EVENT_PASS;

            EventSelect  clear = new EventSelect(getResources().getString(R.string.Select_Pass_Clearence),1,1);
            EventSelect  interc  = new EventSelect(getResources().getString(R.string.Select_Pass_Intercept),2,1);
            EventSelect  shortP  = new EventSelect(getResources().getString(R.string.Select_Pass_Short),3,1);
            EventSelect  longP  = new EventSelect(getResources().getString(R.string.Select_Pass_Long),4,1);
            EventSelect  cross  = new EventSelect(getResources().getString(R.string.Select_Pass_Cross),5,1);
            EventSelect  thro  = new EventSelect(getResources().getString(R.string.Select_Pass_Though),6,1);
            EventSelect  inc  = new EventSelect(getResources().getString(R.string.Select_Pass_Incomplete),7,1);
            EventSelect  go  = new EventSelect(getResources().getString(R.string.Select_Pass_Goalie),8,1);

            typeList.add(clear);
            typeList.add(interc);
            typeList.add(shortP);
            typeList.add(longP);
            typeList.add(cross);
            typeList.add(thro);
            typeList.add(inc);
            typeList.add(go);
        }
        else if (type == SelectEventType.EVENT_SHOT.getValue()){
                    // Shots fill all three lists, one for each part of the description that the OK
                    // button later requires.
                    typeSelected = SelectEventType.EVENT_SHOT;

                    EventSelect net = new EventSelect(getResources().getString(R.string.Select_Shot_Net),1,2);
                    EventSelect goal = new EventSelect(getResources().getString(R.string.Select_Shot_Goal),2,2);
                    EventSelect miss = new EventSelect(getResources().getString(R.string.Select_Shot_Miss),3,2);
                    EventSelect block = new EventSelect(getResources().getString(R.string.Select_Shot_Blocked),4,2);
                    EventSelect corner = new EventSelect(getResources().getString(R.string.Select_Shot_Corner),5,2);

                    typeList.add(net);
                    typeList.add(goal);
                    typeList.add(miss);
                    typeList.add(block);
                    typeList.add(corner);

                    EventSelect where = new EventSelect(getResources().getString(R.string.Select_Shot_Regular),1,3);
                    EventSelect whereF = new EventSelect(getResources().getString(R.string.Select_Shot_FreeKick),2,3);
                    EventSelect whereP = new EventSelect(getResources().getString(R.string.Select_Shot_Penalty),3,3);

                    whereList.add(where);
                    whereList.add(whereF);
                    whereList.add(whereP);

                    // Shares its display text with the first where option; only the code 4 lets
                    // onEventSelected tell the two apart.
                    EventSelect cat = new EventSelect(getResources().getString(R.string.Select_Shot_Regular),1,4);
                    EventSelect catH = new EventSelect(getResources().getString(R.string.Select_Shot_Header),2,4);
                    EventSelect catC = new EventSelect(getResources().getString(R.string.Select_Shot_Curved),3,4);

                    categoryList.add(cat);
                    categoryList.add(catH);
                    categoryList.add(catC);

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

         // Inflated against the container but not attached, since the fragment attaches the
         // returned view itself.
         dialogView = inflater.inflate(R.layout.events_dialog,container,false);

        // Removes the dialog's title bar; this has to happen before the dialog's content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        // Throws ClassCastException if the activity does not implement EventsSelectDialogListener.
        callback = (EventsSelectDialogListener) getActivity();

        // Layout slots are fixed: recyclerList1 holds the kind-specific types, and recyclerList2
        // and recyclerList3 hold the shot-only where and category lists.
        typeRecyclerView = dialogView.findViewById(R.id.recyclerList1);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        typeAdapter = new EventSelectAdapter(this,typeList);
        typeRecyclerView.setAdapter(typeAdapter);

        whereRecyclerView = dialogView.findViewById(R.id.recyclerList2);
        whereRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        whereAdapter = new EventSelectAdapter(this,whereList);
        whereRecyclerView.setAdapter(whereAdapter);

        categoryRecyclerView = dialogView.findViewById(R.id.recyclerList3);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        categoryAdapter = new EventSelectAdapter(this,categoryList);
        categoryRecyclerView.setAdapter(categoryAdapter);

        btnOk = (Button) dialogView.findViewById(R.id.select_OK);
        btnCancel = (Button) dialogView.findViewById(R.id.select_Cancel);
        // Closes without calling the listener.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {

                dismiss();
            }
        });

        // Fouls and passes finish on a single tap, so OK and the extra lists are hidden; shots
        // hide Cancel instead and close through OK or a tap outside.
        if(typeSelected == SelectEventType.EVENT_FOUL || typeSelected == SelectEventType.EVENT_PASS){
            btnOk.setVisibility(View.GONE);
            whereRecyclerView.setVisibility(View.GONE);
            categoryRecyclerView.setVisibility(View.GONE);
        }
        else{
            btnOk.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            whereRecyclerView.setVisibility(View.VISIBLE);
            categoryRecyclerView.setVisibility(View.VISIBLE);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Does nothing until all three shot lists have a choice; for example, with
                    // outcome and where picked but no category, OK is ignored. The listener gets
                    // them in the order outcome, where, category.
                    if(shotSelected != null && whereSelected != null && categorySelected!=null){
                        eventsSelected = new ArrayList<>();
                        eventsSelected.add(shotSelected);
                        eventsSelected.add(whereSelected);
                        eventsSelected.add(categorySelected);

                        callback.selectEvent(eventsSelected,"");




                        dismiss();
                    }


                }
            });
        }

        return dialogView;
    }

    /**
     * Commits the add itself instead of using the superclass, so an IllegalStateException from
     * committing, as after the activity has saved its state, is logged and recorded in Crashlytics
     * rather than crashing; the dialog is then not shown.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commit();
        }
        catch (IllegalStateException e){
            Log.d("EventsSelectDialog", "Exception", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // Runs once the window exists, so the dialog fills the screen instead of wrapping its
            // content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        }



    }

    @Override
    public void onEventSelected(SelectableEvent selectable) {
        // Tap callback from all three adapters, which were given this dialog as their listener.
        Log.i("EventsSelect",""+selectable.getType());


        if(typeSelected == SelectEventType.EVENT_FOUL || typeSelected == SelectEventType.EVENT_PASS){
            // For fouls and passes, the tapped item alone becomes the result.
            eventsSelected = new ArrayList<>();
            eventsSelected.add(selectable);
            // The foul numbered 4, built from Select_Foul_Red, needs a match time, so reporting
            // waits for the picker's OK; any other item reports with an empty time and closes.
            if(typeSelected== SelectEventType.EVENT_FOUL && ((EventSelect)selectable).getNumber() == 4 ){
                showTimePicker();
            }
            else{
                callback.selectEvent(eventsSelected,"");
                dismiss();
            }

        }
        else{
            // For shots, a tap replaces only the choice for its own list, chosen by type code, so
            // tapping a list again changes just that part; nothing is reported until OK.
            if(selectable.getType() == 2) {
                shotSelected = (EventSelect) selectable;
            }
            else if(selectable.getType() == 3) {
                whereSelected = (EventSelect) selectable;
            }
            else if(selectable.getType() == 4) {
                categorySelected = (EventSelect) selectable;
            }

        }


    }

        // TIME PICKER ///
    public void showTimePicker() {

        // Builds minute and second pickers side by side in code and shows them in a separate
        // AlertDialog on top of this one.
        LinearLayout linearLayout = new LinearLayout(dialogView.getContext());
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(lp);

        final NumberPicker minPicker = new NumberPicker(dialogView.getContext());
        // Minutes run from 0 to 90, and the formatter pads them to two digits, so 5 shows as 05.
        minPicker.setMaxValue(90);
        minPicker.setMinValue(0);
        minPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values change only by scrolling.
        minPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final NumberPicker secPicker =  new NumberPicker(dialogView.getContext());
        // Seconds run from 0 to 60 and are padded like the minutes.
        secPicker.setMaxValue(60);
        secPicker.setMinValue(0);
        secPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        secPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);



        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(10, 10, 10, 10);

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams1.setMargins(10, 10, 10, 10);

        linearLayout.addView(minPicker, layoutParams);
        linearLayout.addView(secPicker, layoutParams1);

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogView.getContext());
        builder.setTitle(R.string.Time_Game);
        builder.setView(linearLayout);

        // Not cancelable, so once the foul numbered 4 is tapped the only way out is OK, which
        // always reports a time.
        builder.setCancelable(false).setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,  int id) {

                        int min = minPicker.getValue();
                        int sec = secPicker.getValue();

                        // Builds mm:ss by zero-padding each part below 10; for example, 7 minutes
                        // and 5 seconds give 07:05, and 45 and 30 give 45:30.
                        StringBuilder builder = new StringBuilder();
                        if(min < 10)
                            builder.append("0"+min);
                        else
                            builder.append(""+min);

                        builder.append(":");
                        if(sec < 10)
                            builder.append("0"+sec);
                        else
                            builder.append(""+sec);

                        Log.e("TIME",builder.toString());
                        // eventsSelected still holds the single foul item set in onEventSelected.
                        callback.selectEvent(eventsSelected,builder.toString());
                        // Dismisses this fragment dialog; the AlertDialog closes itself when its
                        // positive button is pressed.
                        dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


}
