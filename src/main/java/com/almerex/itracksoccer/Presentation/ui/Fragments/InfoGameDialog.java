/*
 * Shows a fixed information layout with no title bar, closed by its Info_Close button.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.almerex.itracksoccer.R;

/**
 * Dialog that explains how a game is recorded on the play screen.
 */
public class InfoGameDialog extends DialogFragment {

    /**
     * Empty public constructor that the platform needs to recreate the dialog.
     */
    public InfoGameDialog() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_game_dialog, container, false);
        // Removes the title bar so that only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view.findViewById(R.id.Info_Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
