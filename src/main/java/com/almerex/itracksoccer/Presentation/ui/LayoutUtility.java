/*
 * Converts density-independent pixels to physical pixels using the system display density.
 */
package com.almerex.itracksoccer.Presentation.ui;

import android.content.res.Resources;

public class LayoutUtility {

    public static int convertDpToPixel(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
