/*
 * Shows a dialog that asks for a new password and reports the outcome to the hosting activity
 * through PasswordMismatchDialogListener. An error label given to newInstance is kept in the
 * arguments and read in onCreate. When Save passes the blank check, the label is sent back
 * unchanged along with the typed password. The forgot-password link instead sends an empty
 * password with the label FORGOT_PASSWORD, so the activity tells the two paths apart by the second
 * argument; touching outside the dialog does not close it.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.R;

public class ChangePasswordMismatch extends DialogFragment {
    EditText newPassword;
    Button save,cancel;
    ImageView warning;
    TextView forgotPassword;
    /**
     * Defaults to empty so the callback gets a label when no arguments were set; a bundle without
     * "ErrorType" still makes it null, because getString returns null for a missing key.
     */
    String error = "";

    public ChangePasswordMismatch (){

    }
    public static ChangePasswordMismatch newInstance(String Error)
    {
        ChangePasswordMismatch myFragment = new ChangePasswordMismatch();
        Bundle args = new Bundle();
        args.putString("ErrorType", Error);
        myFragment.setArguments(args);
        return myFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null)
        {
            error =  getArguments().getString("ErrorType");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(R.layout.password_mismatch_fragment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        newPassword = (EditText) view.findViewById(R.id.NewPassword);
        cancel = (Button) view.findViewById(R.id.PMCancel);
        save = (Button) view.findViewById(R.id.PMOk);
        warning = (ImageView) view.findViewById(R.id.PM_Warning);
        forgotPassword = (TextView) view.findViewById(R.id.PM_ForgotPassword);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(checkBlankField())
                {
                    // The activity is cast at click time, so a host that does not implement the
                    // listener throws ClassCastException here.
                    PasswordMismatchDialogListener dialogListener = (PasswordMismatchDialogListener) getActivity();
                    dialogListener.passwordMismatchCallBack(newPassword.getText().toString(),error);
                    // The keyboard is hidden using the clicked button's window token before
                    // dismiss removes that window.
                    hideKeyboard(v);
                    dismiss();
                }
            }
        });

        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                hideKeyboard(v);
                PasswordMismatchDialogListener dialogListener = (PasswordMismatchDialogListener) getActivity();
                dialogListener.passwordMismatchCallBack("","FORGOT_PASSWORD");
                dismiss();
            }
        });
        return view;
    }
    /**
     * matches("") is true only for a completely empty string, so whitespace-only input passes; the
     * warning icon is shown or hidden to match each result.
     */
    private boolean checkBlankField()
    {
        if(newPassword.getText().toString().matches(""))
        {
            warning.setVisibility(View.VISIBLE);
            return false;
        }
        else
        {
            warning.setVisibility(View.GONE);
            return true;
        }
    }
    private void hideKeyboard(View view)
    {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and in that case the keyboard is left as it is.
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onStart()
    {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            Window window = dialog.getWindow();
            if (window != null)
            {
                // The size is applied in onStart because the dialog window exists by then; both
                // dimensions wrap the content.
                int width = ViewGroup.LayoutParams.WRAP_CONTENT;
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setLayout(width, height);
            }
        }
    }

    public interface PasswordMismatchDialogListener {
        void passwordMismatchCallBack(String password,String errorType);
    }
    /**
     * Commits its own add transaction; an IllegalStateException from committing after the state
     * was saved is logged and sent to Crashlytics instead of crashing the app.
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
            Log.d("ChangePassword","Exception",ex);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

    }

}
