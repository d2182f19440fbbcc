/*
 * Makes an activity's status bar transparent and lays its content out underneath it.
 */
package com.almerex.itracksoccer.Presentation.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * Lets a screen draw behind a transparent status bar.
 */
public class StatusBarOrganizer {

    private final Activity activity;

    public StatusBarOrganizer(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTransparent() {
        // The window must draw system bar backgrounds, or the colour set below has no effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN extends the layout under the status bar, and LAYOUT_STABLE keeps the
        // reported insets steady.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
}
