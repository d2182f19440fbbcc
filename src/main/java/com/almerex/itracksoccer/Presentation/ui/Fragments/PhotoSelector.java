/*
 * Offers a camera icon and a gallery icon, and passes the tapped choice to the hosting activity
 * through PhotoSelectorDialogListener as SOURCE_CAMERA or SOURCE_GALLERY before dismissing itself.
 * show commits the add in its own transaction and records an IllegalStateException to Crashlytics
 * instead of letting it crash.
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
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.R;

public class PhotoSelector extends DialogFragment {

    ImageView camera, gallery;
    PhotoSelectorDialogListener source;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.photo_selector_fragment, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        camera = (ImageView)view.findViewById(R.id.Camera);
        gallery = (ImageView)view.findViewById(R.id.Gallery);

        // The host activity must implement PhotoSelectorDialogListener; otherwise this cast throws
        // ClassCastException when the view is created.
        source = (PhotoSelectorDialogListener) getActivity();

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so each tap sends exactly one source string
                // and then closes the dialog.
                source.onPhotoSelection(SOURCE_CAMERA);
                dismiss();
            }
        });
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                source.onPhotoSelection(SOURCE_GALLERY);
                dismiss();
            }
        });


        return view;
    }

    public interface PhotoSelectorDialogListener{
        void onPhotoSelection(String source);
    }

    /**
     * These strings are what onPhotoSelection receives. They are not final, so reassigning them
     * changes what later taps send.
     */
    static String SOURCE_CAMERA = "Camera";
    static String SOURCE_GALLERY = "Gallery";

    /**
     * commit() throws IllegalStateException after the host's state is saved; that case is logged
     * and reported, and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (IllegalStateException e){
            Log.d("Photoselector", "Exception", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
