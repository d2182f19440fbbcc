/*
 * Shows the game's comment in an editable box; Save sends the trimmed text to the host through
 * CommentDialogListener and closes, while Cancel closes without telling the host. The starting
 * text travels in the arguments bundle set by newInstance, so it comes back when the platform
 * recreates the dialog.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.almerex.itracksoccer.R;

/**
 * Dialog that edits the game's comment and hands the text back to the host activity.
 */
public class CommentFragment extends DialogFragment {

    EditText commentText;
    Button save, cancel;

    /**
     * Implemented by the host activity to receive the saved text.
     */
    public interface CommentDialogListener {
        void commentsCallBack(String text);
    }

    /**
     * The platform recreates fragments through this empty public constructor, so state must come
     * from the arguments.
     */
    public CommentFragment() {

    }

    public static CommentFragment newInstance(String comment) {
        CommentFragment myFragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putString("Comment", comment);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_fragment, container, false);
        // The title bar is removed before the window is shown, leaving only the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        commentText = (EditText) view.findViewById(R.id.Comment_Text);
        save = (Button) view.findViewById(R.id.Comment_Save);
        cancel = (Button) view.findViewById(R.id.Comment_Cancel);
        // Arguments are null when the fragment is made with the bare constructor, and the box then
        // starts empty.
        if (getArguments() != null) {
            commentText.setText(getArguments().getString("Comment"));
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must implement CommentDialogListener.
                CommentDialogListener dialogListener = (CommentDialogListener) getActivity();
                // Surrounding spaces are removed, so a comment of only spaces is sent as an empty
                // string.
                dialogListener.commentsCallBack(commentText.getText().toString().trim());
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
