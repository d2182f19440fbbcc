/*
 * Shows a dialog with a calendar and a time picker and returns the chosen moment to the hosting
 * activity as one display string. A single Calendar starts at the current time and both pickers
 * update it. After each change the matching text field is reformatted from it, so the fields
 * always show the Calendar's date and time. Done checks that neither field is empty, joins them as
 * the date, a comma and a space, then the time, and passes the result to DateTimeDialogListener
 * before closing; Cancel and outside touches close with no callback.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickerDialog extends DialogFragment
{
    boolean isLargeScreen = false;
    CalendarView datePicker;
    TimePicker timePicker;
    EditText mDate,mTime;
    Calendar myCalendar;
    Button mPicked,cancel;
    ImageView dateWarning,timeWarning;
    Animation blinkView;
    /**
     * English is fixed so the weekday, month and AM/PM text do not change with the device locale;
     * dates show abbreviated weekday, abbreviated month, day and four-digit year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy", Locale.ENGLISH);
    /**
     * Uses a 12-hour clock with a marker, so hour 13 and minute 5 are shown as "01:05 PM".
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    LinearLayout layout;

    public interface DateTimeDialogListener
    {
        void pickedDateTime(String dateTime);
    }

    public DateTimePickerDialog()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(R.layout.datetime_picker_dialog, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        datePicker = view.findViewById(R.id.datePicker);
        timePicker = view.findViewById(R.id.timePicker);
        mDate = view.findViewById(R.id.DATETIME_date);
        mTime = view.findViewById(R.id.DATETIME_time);
        mPicked = view.findViewById(R.id.picked);
        // A new Calendar is created each time the view is created, so the dialog always opens on
        // the current date and time.
        myCalendar = Calendar.getInstance();
        cancel = view.findViewById(R.id.cancel);
        dateWarning = view.findViewById(R.id.DT_DateWarning);
        timeWarning = view.findViewById(R.id.DT_TimeWarning);
        // The blink animation is loaded with the application context from Soccer and is shared by
        // both warning icons.
        blinkView = AnimationUtils.loadAnimation(Soccer.getContext(),R.anim.blink);
        layout = view.findViewById(R.id.DateTimePickerLL);

        // The fields are prefilled, so validation passes even if the user never touches either
        // picker.
        mDate.setText(dateFormat.format(myCalendar.getTime()));
        mTime.setText(timeFormat.format(myCalendar.getTime()));

        datePicker.setOnDateChangeListener(new CalendarView.OnDateChangeListener()
        {

            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day)
            {
                myCalendar.set(Calendar.YEAR, year);
                // CalendarView reports months from zero, as Calendar does, so the value is stored
                // without adjustment.
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, day);
                mDate.setText(dateFormat.format(myCalendar.getTime()));
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener()
        {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int min)
            {
                // Only the hour and minute change; the seconds keep their value from when the
                // Calendar was created and never appear in the output.
                myCalendar.set(Calendar.HOUR_OF_DAY, hour);
                myCalendar.set(Calendar.MINUTE, min);
                mTime.setText(timeFormat.format(myCalendar.getTime()));
            }
        });

        mPicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(checkBlankFields())
                {
                    DateTimeDialogListener dialogListener = (DateTimeDialogListener) getActivity();
                    // The text fields are read here, not the Calendar, so the result is exactly
                    // what is on screen.
                    String userSelectedDateTime = mDate.getText().toString() + ", " + mTime.getText().toString();
                    dialogListener.pickedDateTime(userSelectedDateTime);
                    dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Commits its own add transaction and logs and reports an IllegalStateException instead of
     * throwing it.
     */
    public void show(FragmentManager manager, String tag)
    {
        try
        {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }
        catch (IllegalStateException ex)
        {
            Log.d("DateTimePicker","Exception",ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Both warnings are cleared first, then each empty field shows its icon again and makes it
     * blink. The date check sets the result and the time check can only lower it, so a filled date
     * with an empty time gives false.
     */
    public boolean checkBlankFields()
    {
        boolean validated = false;
        dateWarning.setVisibility(View.GONE);
        timeWarning.setVisibility(View.GONE);
        if(mDate.getText().toString().equalsIgnoreCase(""))
        {
            dateWarning.setVisibility(View.VISIBLE);
            dateWarning.startAnimation(blinkView);
            validated = false;
        }
        else
        {
            validated = true;
        }

        if(mTime.getText().toString().equalsIgnoreCase(""))
        {
            timeWarning.setVisibility(View.VISIBLE);
            timeWarning.startAnimation(blinkView);
            validated = false;
        }

        return validated;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null)
        {
            // The dialog is stretched to full width while its height wraps the content; this is
            // done in onStart, once the window exists.
            dialog.getWindow().setLayout(
                    ((ViewGroup.LayoutParams.MATCH_PARENT)),
                    (ViewGroup.LayoutParams.WRAP_CONTENT)
            );
        }
    }
    }
