/*
 * Draws a field picture on a SurfaceView and replays recorded events over it as colored markers
 * and arrows. When the surface is created with progress 0, the initialDraw runnable runs on a new
 * thread, sizes the field drawable to the canvas and paints it both to the screen and into a
 * cached bitmap. Later play calls copy that bitmap and then draw events from a start index up to
 * progress. The owner supplies the event list, period start indices, progress, period mode and
 * per-type visibility flags through setters, and none of these setters redraws by itself. Event
 * positions are fractions scaled by the width and height fixed in onMeasure.
 */
package com.almerex.itracksoccer.Presentation.ui.Views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.Activities.ReplayActivity;
import com.almerex.itracksoccer.Presentation.ui.Views.Interface.ReplayRinkViewListener;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.domain.model.Coordinates;

import java.util.ArrayList;
import java.util.List;

public class ReplayRinkView extends SurfaceView implements SurfaceHolder.Callback, ReplayRinkViewListener {

    ReplayActivity callBack;
    /**
     * Holds the background alone, from the initial draw. play copies it first, so each frame
     * starts from a clean field and every event up to progress is drawn again.
     */
    Bitmap currentBitmap = null;
    /**
     * Events in replay order. play reads indices from start up to progress - 1, so progress must
     * not exceed the list size.
     */
    List<Coordinates> coordinatesList = new ArrayList<>();
    private SurfaceHolder holder;
    /**
     * play resets markerRadius for each event type, so the value chosen in init only matters until
     * the first event is drawn. strokeWidth is 1 dp for both outline paints.
     */
    float markerRadius, strokeWidth;
    /**
     * mPaint fills markers in the event color chosen by setPaint, borderPaint outlines them in
     * black, and arrowPaint strokes direction arrows in white.
     */
    Paint mPaint, borderPaint, arrowPaint;
    /**
     * Number of events to draw. A value of 0 at surface creation triggers the background-only
     * initial draw instead of play.
     */
    int progress = 0;
    /**
     * When isShowingAll is true, every event is drawn from index 0; when false, only the current
     * period is drawn. Each team flag shows or hides one event type in play, and all of them start
     * visible.
     */
    boolean isShowingAll = true, largeScreen = false, myTeamMissed = true, myTeamOnNet = true, myTeamGoal = true, oppTeamMissed = true, oppTeamOnNet = true,
            oppTeamGoal = true, myTeamPasses = true, myTeamIncomplete = true, myTeamFouls = true, oppTeamPasses = true,
            oppTeamIncomplete = true, oppTeamFouls = true;
    /**
     * Set by initBounds and cleared after the first posted frame, so it holds a drawable only
     * while initialDraw runs.
     */
    private Drawable background;
    Context context;
    /**
     * Overwritten for each arrow drawn, so only the latest pair is kept.
     */
    PointF startPoint, endPoint;
    /**
     * Last type passed to setPaint; play reads it right afterwards to choose the marker shape.
     */
    Constants.EventType paintColor;
    /**
     * Surface size from onMeasure. Coordinates and the cached bitmap are both scaled to these
     * values.
     */
    int fixedHeight, fixedWidth;
    /**
     * Start index in coordinatesList for periods 1 to 4, held at positions 0 to 3. An entry of -1
     * makes play draw no events for that period.
     */
    int[] periodIndex;

    public ReplayRinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public ReplayRinkView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    /**
     * The screen size must be checked before the radius is picked. Registering the callback lets
     * surfaceCreated start the first draw.
     */
    private void init(Context context) {

        checkLargeScreen();
        holder = this.getHolder();
        holder.addCallback(this);


        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        if (largeScreen)
            markerRadius = this.dipToPixel(Soccer.getContext(), 8);
        else
            markerRadius = this.dipToPixel(Soccer.getContext(), 6);

        strokeWidth = this.dipToPixel(Soccer.getContext(), 1);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(Color.BLACK);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(strokeWidth);
        arrowPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes from the spec minus vertical padding, and the width spec is ignored. Width
        // is always 2.09 times the height, so a height of 500 px gives a width of 1045 px.
        fixedHeight = resolveSize(
                MeasureSpec.getSize(heightMeasureSpec),
                heightMeasureSpec) - (getPaddingTop() + getPaddingBottom());

        fixedWidth = getWidthForDesiredRatio(fixedHeight);

        setMeasuredDimension(fixedWidth, fixedHeight);
        // Fixing the surface buffer to the measured size keeps canvas pixels equal to fixedWidth
        // and fixedHeight, which play uses to scale coordinates.
        if (holder != null)
            holder.setFixedSize(fixedWidth, fixedHeight);

    }

    private int getWidthForDesiredRatio(int adjustedHeight) {
        return (int) (2.09F * adjustedHeight);
    }


    public void setCallBack(ReplayActivity mCallback) {
        this.callBack = mCallback;
    }

    private void updateCurrentBitmap(Bitmap bmp) {
        if (null == bmp) return;
        currentBitmap = bmp;
    }

    /**
     * Runs on its own thread from surfaceCreated. It needs a nonzero measured size, since
     * createBitmap rejects a width or height of 0. The same background is drawn twice: into
     * newBitmap for later play calls, and onto the locked screen canvas.
     */
    Runnable initialDraw = new Runnable() {
        @Override
        public void run() {
            Bitmap newBitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
            Canvas cacheCanvas = null;
            try {
                cacheCanvas = holder.lockCanvas();
                // A null canvas means the surface is not ready. In that case the finally block
                // skips unlocking and nothing is cached.
                if (cacheCanvas == null) return;
                initBounds(cacheCanvas);
                Canvas newCanvasForCaching = new Canvas(newBitmap);
                background.draw(newCanvasForCaching);
                updateCurrentBitmap(newBitmap);
                background.draw(cacheCanvas);
            } finally {
                if (cacheCanvas != null) {
                    holder.unlockCanvasAndPost(cacheCanvas);
                    // Dropping the drawable after posting means any later initialDraw must call
                    // initBounds again, which it does.
                    background = null;
                }
            }
        }
    };


    /**
     * Redraws the whole frame each time: first the cached background, then each visible event from
     * the start index to progress - 1. It returns without drawing events when the canvas is null,
     * the list is empty or the period's start index is -1, and the finally block posts whatever
     * was drawn.
     */
    public void play(int progress) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                if (null != currentBitmap)
                    canvas.drawBitmap(currentBitmap, new Matrix(), null);
            } else return;

            // index of the first event to draw; when showing a single period, start at that period
            int start;
            if (isShowingAll || coordinatesList.size() == 0) {
                start = 0;
            } else {

                // In period mode, the current period is taken from the last event to be drawn, at
                // index progress - 1, or from index 0 when progress is 0. Example: progress 10,
                // with event 9 in period 2 and periodIndex[1] = 6, draws events 6 to 9.
                Coordinates coordinates;
                if (progress == 0) {
                    coordinates = coordinatesList.get(progress);
                } else {
                    coordinates = coordinatesList.get(progress -1 );
                }

                // Periods other than 1 to 4 fall back to drawing from the first event.
                if (coordinates.getPeriod() == 1)
                    start = periodIndex[0];
                else if (coordinates.getPeriod() == 2)
                    start = periodIndex[1];
                else if (coordinates.getPeriod() == 3)
                    start = periodIndex[2];
                else if (coordinates.getPeriod() == 4)
                    start = periodIndex[3];
                else
                    start = 0;
            }

            // When start is -1 the period has no start index, so only the cached background stays
            // on screen.
            if (start == -1 || coordinatesList.size() == 0) return;

            // Set by the switch for each listed type; a type not listed there keeps the value left
            // by the previous event.
            boolean shouldPaint = true;
            for (int i = start; i < progress; i++) {

                Coordinates coordinates = coordinatesList.get(i);

                switch (coordinates.getPaintColor()) {
                    case MISS_MYTEAM:
                        shouldPaint = myTeamMissed;
                        break;
                    case ONNET_MYTEAM:
                        shouldPaint = myTeamOnNet;
                        break;
                    case GOAL_MYTEAM:
                        shouldPaint = myTeamGoal;
                        break;
                    case PASS_MYTEAM:
                        shouldPaint = myTeamPasses;
                        break;
                    case PASS_INCOMPLETE_MYTEAM:
                        shouldPaint = myTeamIncomplete;
                        break;
                    case FOUL_MYTEAM:
                        shouldPaint = myTeamFouls;
                        break;
                    case MISS_OPPTEAM:
                        shouldPaint = oppTeamMissed;
                        break;
                    case ONNET_OPPTEAM:
                        shouldPaint = oppTeamOnNet;
                        break;
                    case GOAL_OPPTEAM:
                        shouldPaint = oppTeamGoal;
                        break;
                    case PASS_OPPTEAM:
                        shouldPaint = oppTeamPasses;
                        break;
                    case PASS_INCOMPLETE_OPPTEAM:
                        shouldPaint = oppTeamIncomplete;
                        break;
                    case FOUL_OPPTEAM:
                        shouldPaint = oppTeamFouls;
                        break;
                }

                // NONE events are never drawn, even when shouldPaint is true.
                if (shouldPaint && coordinates.getPaintColor() != Constants.EventType.NONE) {
                    setPaint(coordinates.getPaintColor());

                    // Shot positions are fractions of the field size. For example, shotX 0.5 on a
                    // surface 1045 px wide gives x = 522.5.
                    float startX = coordinates.getShotX() * fixedWidth;
                    float startY = coordinates.getShotY() * fixedHeight;

                    float endX = coordinates.getShotX2() * fixedWidth;
                    float endY = coordinates.getShotY2() * fixedHeight;

                    // Shape and size depend on the event type: squares for misses, circles for
                    // on-net shots and goals, pentagons for passes and smaller circles for fouls.
                    // Each shape is filled with mPaint and then outlined with borderPaint.
                    if (paintColor == Constants.EventType.MISS_MYTEAM || paintColor == Constants.EventType.MISS_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = this.dipToPixel(Soccer.getContext(), 10);
                        else
                            markerRadius = this.dipToPixel(Soccer.getContext(), 8);

                        // square inscribed in the marker circle
                        double dNewR = 1 / Math.sqrt(2);
                        // Half the side is R divided by the square root of 2. At 8 dp and density
                        // 2, R = 16 px, so the square is about 22.6 px across.
                        Rect startRectangle = new Rect((int) (startX - markerRadius * dNewR), (int) (startY - markerRadius * dNewR), (int) (startX + markerRadius * dNewR), (int) (startY + markerRadius * dNewR));
                        canvas.drawRect(startRectangle, mPaint);
                        canvas.drawRect(startRectangle, borderPaint);
                    } else if (paintColor == Constants.EventType.ONNET_MYTEAM || paintColor == Constants.EventType.ONNET_OPPTEAM || paintColor == Constants.EventType.GOAL_MYTEAM || paintColor == Constants.EventType.GOAL_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = this.dipToPixel(Soccer.getContext(), 8);
                        else
                            markerRadius = this.dipToPixel(Soccer.getContext(), 6);

                        canvas.drawCircle(startX, startY, markerRadius, mPaint);
                        canvas.drawCircle(startX, startY, markerRadius, borderPaint);

                    } else if (paintColor == Constants.EventType.PASS_MYTEAM || paintColor == Constants.EventType.PASS_OPPTEAM || paintColor == Constants.EventType.PASS_INCOMPLETE_MYTEAM || paintColor == Constants.EventType.PASS_INCOMPLETE_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = this.dipToPixel(Soccer.getContext(), 10);
                        else
                            markerRadius = this.dipToPixel(Soccer.getContext(), 8);

                        // pentagon marker
                        Path path = new Path();
                        path.reset();
                        // Vertices sit every 72 degrees on the radius, starting at angle 0, which
                        // is the point directly right of the center. The loop adds the other four,
                        // and close joins the last back to the first.
                        path.moveTo((float) (startX + markerRadius * Math.cos(0)), (float) (startY + markerRadius * Math.sin(0)));
                        for (int a = 1; a < 5; a++) {
                            path.lineTo((float) (startX + markerRadius * Math.cos(a * (2 * Math.PI / 5))), (float) (startY + markerRadius * Math.sin(a * (2 * Math.PI / 5))));
                        }
                        path.close();
                        canvas.drawPath(path, mPaint);
                        canvas.drawPath(path, borderPaint);


                    } else if (paintColor == Constants.EventType.FOUL_MYTEAM || paintColor == Constants.EventType.FOUL_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = this.dipToPixel(Soccer.getContext(), 6);
                        else
                            markerRadius = this.dipToPixel(Soccer.getContext(), 4);

                        canvas.drawCircle(startX, startY, markerRadius, mPaint);
                        canvas.drawCircle(startX, startY, markerRadius, borderPaint);
                    }

                    // An end coordinate of 0 or less on either axis means the event has no
                    // direction, so no arrow is drawn.
                    if (endX > 0 && endY > 0) {
                        // The path holds the shaft from start to end plus the outline of the head.
                        // arrowPaint strokes it, so the head is not filled.
                        Path path = new Path();

                        path.reset();
                        path.moveTo(startX, startY);
                        path.lineTo(endX, endY);

                        startPoint = new PointF(startX, startY);
                        endPoint = new PointF(endX, endY);

                        // Head corners sit 90% of the way along the shaft and 10% of its length to
                        // each side, so the head grows with the arrow. Example: start (0,0) and
                        // end (100,0) give corners (90,-10) and (90,10) around the tip at (100,0).
                        float dx = endPoint.x - startPoint.x;
                        float dy = endPoint.y - startPoint.y;

                        // arrow head corners near the end point
                        float cornerX = startPoint.x + (0.9f * dx + 0.1f * dy);
                        float cornerY = startPoint.y + (0.9f * dy - 0.1f * dx);

                        float cornerX2 = endPoint.x;
                        float cornerY2 = endPoint.y;

                        float cornerX3 = startPoint.x + (0.9f * dx - 0.1f * dy);
                        float cornerY3 = startPoint.y + (0.9f * dy + 0.1f * dx);

                        path.moveTo(cornerX, cornerY);
                        path.lineTo(cornerX2, cornerY2);
                        path.lineTo(cornerX3, cornerY3);
                        path.lineTo(cornerX, cornerY);
                        path.lineTo(cornerX, cornerY);

                        canvas.drawPath(path, arrowPaint);


                    }

                }

            }


        } finally {
            // Only a locked canvas is unlocked, which posts the frame; this is skipped when
            // lockCanvas returned null.
            if (canvas != null)
                holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Loads the field drawable afresh and stretches it over the whole canvas, so its aspect
     * follows the 2.09 ratio set in onMeasure.
     */
    private void initBounds(Canvas canvas) {
        Rect newRect = new Rect(
                0,
                0,
                canvas.getWidth(),
                canvas.getHeight()
        );

        background = ContextCompat.getDrawable(context, R.drawable.rinkd);
        background.setBounds(newRect);
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // Progress 0 means no events yet, so only the background is drawn, off the UI thread.
        // Otherwise play redraws at once on the calling thread, using the bitmap cached by an
        // earlier initial draw.
        if (progress == 0) {
            Thread thread = new Thread(initialDraw);
            thread.start();
        } else {
            play(progress);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void setCoordinatesList(List<Coordinates> coordinatesList) {
        // Keeps the caller's list itself rather than a copy, so later changes to it appear on the
        // next play.
        this.coordinatesList = coordinatesList;
    }

    @Override
    public void setPeriodIndex(int[] pIndex) {
        // Must be set before play runs with isShowingAll false. Index 0 holds the start for period
        // 1.
        this.periodIndex = pIndex;
    }

    @Override
    public void setProgress(int progress) {
        // Only stored; it takes effect at the next play or surface creation.
        this.progress = progress;
    }

    @Override
    public void setShowingPeriods(boolean showing) {
        // true means all periods from the first event; false means only the current period.
        this.isShowingAll = showing;
    }

    /**
     * Also remembers the type for the shape choice in play. NONE and any unlisted type leave the
     * color as it was.
     */
    public void setPaint(Constants.EventType paintColor) {

        this.paintColor = paintColor;

        switch (paintColor) {
            case MISS_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.miss_blocked_myteam));
                break;
            case ONNET_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.onnet_myteam));
                break;
            case GOAL_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.goal_myteam));
                break;
            case PASS_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.passes_myteam));
                break;
            case PASS_INCOMPLETE_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.incomplete_myteam));
                break;
            case FOUL_MYTEAM:
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.fouls_myteam));
                break;
            case MISS_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.miss_blocked_oppteam));
                break;
            case ONNET_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.onnet_oppteam));
                break;
            case GOAL_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(context, R.color.goal_oppteam));
                break;
            case PASS_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.passes_oppteam));
                break;
            case PASS_INCOMPLETE_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.incomplete_oppteam));
                break;
            case FOUL_OPPTEAM:
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.fouls_oppteam));
                break;
        }

    }

    /**
     * Each filter setter only stores its flag, and the change shows on the next play.
     */
    public void setMyTeamMissed(boolean checked) {
        myTeamMissed = checked;
    }

    public void setMyTeamOnNet(boolean checked) {
        myTeamOnNet = checked;
    }

    public void setMyTeamGoal(boolean checked) {
        myTeamGoal = checked;
    }

    public void setOppTeamMissed(boolean checked) {
        oppTeamMissed = checked;
    }

    public void setOppTeamOnNet(boolean checked) {
        oppTeamOnNet = checked;
    }

    public void setOppTeamGoal(boolean checked) {
        oppTeamGoal = checked;
    }

    public void setMyTeamPasses(boolean checked) {
        myTeamPasses = checked;
    }

    public void setMyTeamIncomplete(boolean checked) {
        myTeamIncomplete = checked;
    }

    public void setMyTeamFouls(boolean checked) {
        myTeamFouls = checked;
    }

    public void setOppTeamPasses(boolean checked) {
        oppTeamPasses = checked;
    }

    public void setOppTeamIncomplete(boolean checked) {
        oppTeamIncomplete = checked;
    }

    public void setOppTeamFouls(boolean checked) {
        oppTeamFouls = checked;
    }

    /**
     * Multiplies dp by the screen density; for example, 8 dp at density 2.0 gives 16 px.
     */
    private float dipToPixel(Context context, float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Masks the size bits of screenLayout. Large and extra-large screens get the bigger markers,
     * and every other size, including undefined, gets the smaller ones.
     */
    public void checkLargeScreen() {
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                largeScreen = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                largeScreen = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                largeScreen = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                largeScreen = true;
                break;
            default:
                largeScreen = false;
        }

    }
}
