package com.almerex.itracksoccer.Presentation.ui.Views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.almerex.itracksoccer.R;

/**
 * A SeekBar that draws a vertical line at each period boundary given to setIntervals.
 */
public class CustomSeekBar extends AppCompatSeekBar {

    //--- View Variables ---
    Context context;
    Paint mPaint;
    int[] periodIndex;

    public CustomSeekBar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Method to define the color and width of the lines
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context, R.color.baseColour));
        mPaint.setStrokeWidth(dipToPixel(context, 1));
    }

    /**
     * Method to set the period interval in the seekbar
     * @param periodIndex Array of indexes of periods
     */
    public void setIntervals(int[] periodIndex) {
        this.periodIndex = periodIndex;
    }

    /**
     * onDraw method that draw the seekbar to the screen
     * @param canvas Canvas object
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        // The progress range is used as the number of horizontal units, so dx is pixels per unit.
        // For example, a width of 900 with a max of 90 gives 10 px per unit. A max of 0 makes dx
        // infinite.
        float units = getMax();
        float dx = width / units;

        if (periodIndex != null) {
            for (int i = 0; i < periodIndex.length; i++) {
                // Entries of -1 or 0 are skipped, so an unset slot and the start of the bar draw
                // no line.
                if (periodIndex[i] != -1 && periodIndex[i] != 0) {
                    float x = periodIndex[i] * dx;
                    canvas.drawLine(x, 0, x, height, mPaint);
                }
            }
        }
    }

    /**
     * Method to convert a dip value to pixels
     * @param context Context object
     * @param dip Value in dip
     * @return Value in pixels
     */
    private float dipToPixel(Context context, float dip) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, metrics);
    }
}
