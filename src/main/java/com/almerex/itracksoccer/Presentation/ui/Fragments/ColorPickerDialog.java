/*
 * Shows a colour wheel dialog and returns the chosen colour to the hosting activity as a hex
 * string that starts with "#". Each selection from the picker updates pickedColor and paints the
 * text field with that colour. The Pick button forwards whatever pickedColor holds at that moment
 * and closes the dialog.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;
import com.almerex.itracksoccer.R;

public class ColorPickerDialog extends DialogFragment
{
    private ColorPickerView colorPickerView;
    /**
     * Stays null until the picker's listener has fired, so the activity receives null if Pick is
     * tapped first.
     */
    String pickedColor;
    Button mPick;
    EditText pickedColorDisplay;
    public interface ColorDialogListener
    {
        void pickedColor(String colorCode);
    }

    public ColorPickerDialog()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(R.layout.color_picker_dialog_fragment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        colorPickerView = view.findViewById(R.id.colorPickerView);
        pickedColorDisplay = view.findViewById(R.id.ColorDialog_pickedColour);
        mPick = view.findViewById(R.id.ColorDialog_picker);

        colorPickerView.setColorListener(new ColorListener()
        {
            @Override
            public void onColorSelected(int color, boolean fromUser)
            {
                // The "#" prefix is added because Color.parseColor below needs it to parse the hex
                // digits.
                pickedColor = "#" + colorPickerView.getHexCode(color);
                pickedColorDisplay.setText(pickedColor.trim());
                // A new drawable for each selection gives the field a solid fill of the chosen
                // colour.
                GradientDrawable shapeDrawable = new GradientDrawable();
                shapeDrawable.setColor(Color.parseColor(pickedColor));
                pickedColorDisplay.setBackground(shapeDrawable);
            }
        });

        mPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The host activity must implement ColorDialogListener; the cast is made on each
                // tap.
                ColorDialogListener colorDialogListener = (ColorDialogListener) getActivity();
                colorDialogListener.pickedColor(pickedColor);
                dismiss();
            }
        });

        return view;
    }


    /**
     * Commits its own add transaction, so an IllegalStateException from committing after the state
     * was saved is logged and reported rather than thrown.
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
            Log.d("ColorPicker","Exception",ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

}
