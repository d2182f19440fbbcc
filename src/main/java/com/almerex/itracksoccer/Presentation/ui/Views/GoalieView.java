package com.almerex.itracksoccer.Presentation.ui.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.Views.Interface.GoalieViewListener;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;

/**
 * Draws a goal image with a single marker for a shot position, and reports that marker to the
 * callback on every draw.
 */
public class GoalieView extends View implements GoalieViewListener {

    //--- View Variables ---
    Paint paint = new Paint();
    Paint borderPaint = new Paint();
    private float[] coordinates = new float[2];
    boolean largeScreen = false;
    boolean isMyTeam = true;

    float markerRadius;
    int fixedWidth;
    int fixedHeight;

    GoalieViewListener.GoalieViewUpdates mListenerCallBack;

    public GoalieView(Context context) {
        super(context);
        checkLargeScreen();

        if(largeScreen) {
            // Marker radius is 10 dp on large and xlarge screens and 8 dp otherwise.
            markerRadius = dipToPixel(Soccer.getContext(), 10);
        } else {
            markerRadius = dipToPixel(Soccer.getContext(), 8);
        }

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dipToPixel(Soccer.getContext(), 2));
        borderPaint.setColor(Color.BLACK);
    }

    /**
     * onDraw method that will load the layout on the screen
     * Can load my team image or the opponents team image (the only difference are the colors)
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap goalieMap;

        // The bitmap is decoded and scaled again on every draw.
        if(isMyTeam)
            goalieMap = BitmapFactory.decodeResource(getResources(), R.drawable.goalmap);
        else
            goalieMap = BitmapFactory.decodeResource(getResources(), R.drawable.goalmapopp);

        fixedWidth = canvas.getWidth();
        fixedHeight = canvas.getHeight();

        Bitmap resizedGoalieMap = resizeBitmap(goalieMap, fixedWidth, fixedHeight);

        // The image is centred, and the integer division leaves any odd pixel on the right or
        // bottom.
        canvas.drawBitmap(resizedGoalieMap, (fixedWidth - resizedGoalieMap.getWidth()) / 2, (fixedHeight - resizedGoalieMap.getHeight()) / 2, paint);
        // The marker stays at (0,0) until a touch or drawnPoint sets it, and it is drawn twice:
        // once filled, once with a black outline.
        canvas.drawCircle(coordinates[0], coordinates[1], markerRadius, paint);
        canvas.drawCircle(coordinates[0], coordinates[1], markerRadius, borderPaint);
        // setCallback must be called before the first draw, because the callback is used here
        // without a null check.
        mListenerCallBack.onShotGoalieDrawfloat(coordinates[0], coordinates[1] , fixedWidth, fixedHeight);
    }

    /**
     * Method to resize the image to fit in the screen
     * @param originalImage Original image
     * @param maxImageSizeX Max image width
     * @param maxImageSizeY Max image height
     * @return Bitmap
     */
    private Bitmap resizeBitmap(final Bitmap originalImage, final int maxImageSizeX,
                                final int maxImageSizeY) {
        int newWidth;
        int newHeight;

        // The aspect ratio assumes the source image is 513 by 390 pixels, which gives a rate of
        // about 1.315. The actual size of the decoded bitmap is not read.
        int originalImageSizeX = 513;
        int originalImageSizeY = 390;

        float rate = (float) originalImageSizeX / originalImageSizeY;

        // When the canvas is narrower than the image's aspect ratio the image fills the full
        // width, for example a width of 1026 gives a height of 780. Otherwise it fills the full
        // height, for example a height of 300 gives a width of 395. The result fits inside the
        // canvas.
        if ((float) maxImageSizeX / maxImageSizeY < rate) {
            newHeight = Math.round(maxImageSizeX / rate );
            newWidth = maxImageSizeX;

        } else {
            newWidth = Math.round(maxImageSizeY * rate );
            newHeight = maxImageSizeY;
        }
        return Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, false);

    }

    /**
     * addWhiteBorder method
     * Create a border line around the image
     * @param bmp Source image
     * @param borderWidth Border size in pixels
     * @return Bitmap
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderWidth) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderWidth * 2, bmp.getHeight() + borderWidth * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.GRAY);
        canvas.drawBitmap(bmp, borderWidth, borderWidth, null);

        return bmpWithBorder;
    }

    /**
     * onTouchEvent method
     * Get the touch event form the user and get the coordinates to draw the mark
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the touch-down position moves the marker, but every event redraws the view and is
        // consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            coordinates[0] = event.getX();
            coordinates[1] = event.getY();
        }
        invalidate();
        return true;
    }

    /**
     * Method to draw the coordinates to with the point
     * @param eventType EventType value
     * @param pointF Points with x and y
     * @param myteam Boolean, if this value is true is from my team
     */
    public void drawnPoint(Constants.EventType eventType, float[] pointF, boolean myteam){
        // A negative coordinate keeps the previous marker. When the point is accepted the array is
        // stored by reference, so later touches write into the caller's array.
        if(pointF[0] > -1 && pointF[1] > -1)
            coordinates = pointF;

        isMyTeam = myteam;
        setPaint(eventType);

        invalidate();
    }

    /**
     * Method to set the paint (colors) of the mark according to the event type
     * @param eventType EventType value
     */
    private void setPaint(Constants.EventType eventType) {
        switch (eventType){
            case GOAL_MYTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.goal_myteam));
                break;
            case GOAL_OPPTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.goal_oppteam));
                break;
            case ONNET_MYTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.onnet_myteam));
                break;
            case ONNET_OPPTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.onnet_oppteam));
                break;
            case MISS_MYTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.miss_blocked_myteam));
                break;
            case MISS_OPPTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.miss_blocked_oppteam));
                break;
            case PASS_MYTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.passes_myteam));
                break;
            case PASS_OPPTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.passes_oppteam));
                break;
            case PASS_INCOMPLETE_MYTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.incomplete_myteam));
                break;
            case PASS_INCOMPLETE_OPPTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.incomplete_oppteam));
                break;
            case FOUL_MYTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.fouls_myteam));
                break;
            case FOUL_OPPTEAM:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.fouls_oppteam));
                break;
            default:
                paint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.black));
                break;
        }
    }

    /**
     * Method to define if the device is a tablet or a phone and figure the sizes
     */
    public void checkLargeScreen(){
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            // LARGE deliberately falls through into XLARGE. Both set largeScreen.
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                largeScreen = true;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                largeScreen = true;
                break;
            default:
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

    /**
     * Method to convert an sp value to whole pixels
     * @param context Context object
     * @param sp Value in sp
     * @return Value in pixels
     */
    private float spToPixel (Context context, float sp) {
        // Truncates to whole pixels and then returns a float, for example 14.7 becomes 14.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Method to get the callback interface from the implementer
     * @param callBack Listener for the drawn shot
     */
    @Override
    public void setCallback(GoalieViewListener.GoalieViewUpdates callBack) {
        mListenerCallBack = callBack;
    }

}
