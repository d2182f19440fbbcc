/*
 * Holds one activity and a fixed list of permission names: checkPermissions reports whether all of
 * them are granted, and requestPermissions shows the system prompt for the whole list.
 */
package com.almerex.itracksoccer.Presentation.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for a screen's runtime permissions, in the order given; the answer comes back to
 * the activity's onRequestPermissionsResult with request code 1.
 */
public class PermissionUtility {

    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 1;

    private final Activity activity;
    private final String[] permissions;

    public PermissionUtility(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * Stops at the first permission that is not granted. An empty list counts as all granted and
     * returns true.
     */
    public boolean checkPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The answer arrives later in the activity callback, so callers recheck there rather than
     * right after this call.
     */
    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
    }
}
