/*
 * Draws the rink background on a SurfaceView at a fixed 2.09 : 1 width-to-height size, and stamps
 * game events on it as coloured markers with optional direction arrows. The event-drawing methods
 * paint onto an off-screen copy of currentBitmap, make that copy the new currentBitmap, then paint
 * it to the surface, so currentBitmap is the record of what is shown and what surfaceCreated
 * repaints. Touch input stores a start and end point in view pixels and reports them through the
 * RinkViewUpdates callback; the caller then picks an event type with setPaint and calls appendDraw
 * or updateDraw to stamp it. Saved events come through gameFinished as fractions of the view size
 * and wait in pendingCoordinates if currentBitmap does not exist yet. appendDraw, updateDraw and
 * gameFinished draw on newly started threads that share paintColor, markerRadius, startPoint and
 * endPoint with each other and with the touch handler.
 */
package com.almerex.itracksoccer.Presentation.ui.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.almerex.itracksoccer.Enum.Constants;
import com.almerex.itracksoccer.Presentation.ui.Views.Interface.RinkViewListener;
import com.almerex.itracksoccer.R;
import com.almerex.itracksoccer.Soccer;
import com.almerex.itracksoccer.domain.model.Coordinates;

import java.util.List;

/**
 * Implements RinkViewListener so the owning screen can drive drawing through setPaint, appendDraw,
 * updateDraw, gameFinished, clearRink, changedGoalie and deleteEventShots, while
 * SurfaceHolder.Callback starts the first paint and repaints when the surface is recreated.
 */
public class RinkView extends SurfaceView implements SurfaceHolder.Callback, RinkViewListener {

    /**
     * Obtained in init; every draw locks its canvas, and onMeasure fixes its buffer to the
     * measured size so bitmaps made at fixedWidth × fixedHeight match the surface pixel for pixel.
     */
    private SurfaceHolder holder;
    /**
     * Composite of background, goalie label and every marker drawn so far. Draws copy it, add to
     * the copy and swap the copy in; surfaceCreated, restoreRinkView and the erase methods read it
     * back. Null until initialDraw runs, and again after clearBitmap.
     */
    Bitmap currentBitmap = null;
    // saved events handed to gameFinished before initialDraw made currentBitmap; drawn once it has
    private List<Coordinates> pendingCoordinates;
    /**
     * Rink drawable loaded by initBounds or the erase methods and set back to null once the frame
     * is posted, so each use loads it afresh.
     */
    private Drawable background;
    /**
     * mPaint fills markers with the colour chosen in setPaint; borderPaint outlines them in black;
     * arrowPaint strokes direction arrows in white; eraserPaint clears pixels for eraseShots.
     */
    Paint mPaint,eraserPaint,borderPaint,arrowPaint;
    Paint transparentPaint;
    /**
     * goaliePaint clears the circle under the old label in reDrawGoalie; goalieMarker is the white
     * bold text paint for the label itself.
     */
    Paint goaliePaint,goalieMarker;
    Context context;
    /**
     * Last touch gesture in view pixels: [0] and [1] where the finger went down, [2] and [3] where
     * it last moved or lifted. appendDraw stamps its marker at [0],[1] and draws its arrow to
     * [2],[3].
     */
    private float[] coordinates = new float[4];
    /**
     * True when the touch started left of canvasCentre; passed unchanged to onShotDraw.
     */
    boolean shotLeft = false;
    /**
     * When true the goalie label sits near the left edge at 7% of the width, otherwise near the
     * right edge at 92%.
     */
    boolean gameDirection = true;
    String GOALIE ="";
    /**
     * Event type last passed to setPaint. appendDraw and updateDraw choose the marker shape from
     * it, so setPaint must come first; gameFinished overwrites it for each saved entry.
     */
    Constants.EventType paintColor;
    /**
     * markerRadius is reassigned before each marker from the event type and screen size;
     * eraserRadius (12 dp) sizes the goalie clear circle and eraserRadius2 (10 dp) the shot clear
     * circle; xCoordinate and yCoordinate hold the last goalie clear centre.
     */
    float xCoordinate, yCoordinate, markerRadius, eraserRadius,eraserRadius2;
    float strokeWidth;
    /**
     * Arrow endpoints set by the touch handler and overwritten by updateDraw and gameFinished
     * whenever they draw an arrow; read by the drawing threads.
     */
    PointF startPoint;
    PointF endPoint;
    /**
     * Content size from onMeasure; every off-screen bitmap is made at this size and saved
     * fractions are scaled by it.
     */
    int fixedHeight,fixedWidth;
    /**
     * Half of fixedWidth, taken with integer division before widening to float, e.g. 1045 / 2 =
     * 522.
     */
    float canvasCentre;
    /**
     * Goalie label size in sp, converted to pixels by drawGoalie on each draw; 0 until setTextSize
     * is called.
     */
    float textSize;
    RinkViewListener.RinkViewUpdates mListenerCallBack;
    /**
     * Set once in init by checkLargeScreen; selects the bigger marker radii in every draw method.
     */
    boolean largeScreen = false;

    public RinkView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public RinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }
    /**
     * Only the height spec decides the size: the width is derived from the padded height at 2.09 :
     * 1, e.g. a 500 px height with no padding gives 1045 × 500 whatever width the parent offered.
     * The surface buffer is pinned to the same size, and the callback receives both the fixed size
     * and the raw spec sizes. mListenerCallBack is used without a check, so setCallback has to run
     * before the first measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightSize = resolveSize(desiredHeight, heightMeasureSpec);
        fixedHeight = heightSize - (getPaddingTop() + getPaddingBottom());
        fixedWidth = getWidthForDesiredRatio(fixedHeight);
        canvasCentre = fixedWidth / 2;
        setMeasuredDimension(fixedWidth, fixedHeight);
        if(holder != null)
         holder.setFixedSize(fixedWidth, fixedHeight);
        mListenerCallBack.getDeviceMeasurements(fixedWidth, fixedHeight,desiredWidth,desiredHeight);

    }

    public void setTextSize(float size){
        textSize = size;
    }

    /**
     * Takes effect on the next label drawn; the label already in currentBitmap stays where it is
     * until changedGoalie or clearRink redraws it.
     */
    public void setGameDirection(boolean isReversed){
        this.gameDirection = isReversed;
    }

    /**
     * Text written by the next drawGoalie; changedGoalie redraws the label with it.
     */
    public void setGoalie(String goalie){
        this.GOALIE = goalie;
    }

    /**
     * Prepares paints and sizes once per view. Radii and stroke come from dipToPixel at the
     * current density, e.g. 12 dp at density 2.0 is 24 px; the marker radius starts at 8 dp on
     * large screens and 6 dp otherwise, but the draw methods reassign it per event type.
     */
    private void init(Context context) {
        // Runs first because the marker radius below depends on largeScreen.
        checkLargeScreen();
        holder = getHolder();
        holder.addCallback(this);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        transparentPaint = new Paint();
        transparentPaint.setAlpha(20);
        goalieMarker = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        if(largeScreen){
            markerRadius = dipToPixel(Soccer.getContext(),8);
        }else {
            markerRadius = dipToPixel(Soccer.getContext(),6);
        }
        eraserRadius = dipToPixel(Soccer.getContext(),12);
        strokeWidth = dipToPixel(Soccer.getContext(),2);
        eraserRadius2 = dipToPixel(Soccer.getContext(),10);
        goalieMarker.setColor(ContextCompat.getColor(Soccer.getContext(), R.color.white));
        goalieMarker.setTypeface(Typeface.create(Typeface.DEFAULT,Typeface.BOLD));
        goaliePaint = new Paint();
        // Alpha 0 with CLEAR: anything drawn with this paint sets the covered pixels to fully
        // transparent instead of adding colour; eraserPaint below works the same way.
        goaliePaint.setAlpha(0);
        goaliePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint = new Paint();
        eraserPaint.setAlpha(0);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);//how thick your border is
        borderPaint.setColor(Color.BLACK);

        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setStyle(Paint.Style.STROKE);
        arrowPaint.setStrokeWidth(strokeWidth);//how thick your border is
        arrowPaint.setColor(Color.WHITE);

    }

    /**
     * Touches are ignored until this is called; the listener then reports each finished gesture
     * through onShotDraw.
     */
    public void enableTouchListener(){
        this.setOnTouchListener(onDrawListener);
    }

    public void disableTouchListener(){
        this.setOnTouchListener(null);
    }

    // implements methods of the SurfaceHolder.Callback
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    /**
     * A newly created surface does not carry earlier pixels. If a composite exists it is repainted
     * as it is; otherwise the background and label are drawn for the first time. Both run on a
     * newly started thread, off the thread delivering this callback.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (currentBitmap != null){
            new Thread(reDrawPreviousView).start();
        }else {
            new Thread(initialDraw).start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}

    /**
     * Paints the background and goalie label twice, once into rawBitmap, which becomes
     * currentBitmap, and once straight onto the surface, then replays any events gameFinished
     * stored while currentBitmap was still null. The replay comes after the canvas is posted
     * because gameFinished locks the canvas itself.
     */
    Runnable initialDraw = new Runnable() {
        @Override
        public void run() {
            // Made at the measured size, which matches the surface because onMeasure fixed the
            // buffer to it.
            Bitmap rawBitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = null;
            try {
                // lockCanvas returns null when the surface is not available. Then nothing is drawn
                // and any pending coordinates wait for the next surfaceCreated.
                canvas = holder.lockCanvas();
                if (canvas == null) return;
                // Loads the drawable and bounds it to the whole canvas so it stretches to fill it.
                initBounds(canvas);
                Canvas proxyCanvas = new Canvas(rawBitmap);
                background.draw(proxyCanvas);//this draws to the bitmap due to the canvas code above
                drawGoalie(proxyCanvas);
                updateCurrentBitmap(rawBitmap);
                background.draw(canvas);
                drawGoalie(canvas);
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                    background = null;
                }
            }
            List<Coordinates> pending;
            // Swapped out under the monitor gameFinished holds when it stores a list, so the
            // stored list is taken once and the field is left empty for later calls.
            synchronized (RinkView.this) {
                pending = pendingCoordinates;
                pendingCoordinates = null;
            }
            if (pending != null) {
                // currentBitmap is set by now, so gameFinished takes its drawing path and starts
                // its own thread.
                gameFinished(pending);
            }
        }
    };


    private void initBounds(Canvas canvas) {
        Rect hockeyRinkBounds = new Rect(0,0,canvas.getWidth(),canvas.getHeight());
        background = ContextCompat.getDrawable(Soccer.getContext(),R.drawable.rinkd);
        background.setBounds(hockeyRinkBounds);
    }

    /**
     * A null bitmap is ignored so currentBitmap keeps its last composite.
     */
    private void updateCurrentBitmap(Bitmap bmp){
        if(bmp == null) return;
        currentBitmap = bmp;
    }

    /**
     * Frees the composite's pixel memory and forgets it, so the next surfaceCreated takes the
     * initialDraw path and repaints only the background and label. The draw methods that copy
     * currentBitmap need initialDraw or clearRink to run before them afterwards.
     */
    public void clearBitmap() {
        if(currentBitmap != null){
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    /**
     * Copies the composite onto a new surface unchanged, with an identity matrix so it lands at
     * 0,0 unscaled; nothing is drawn when the surface is not available.
     */
    Runnable reDrawPreviousView = new Runnable() {
        @Override
        public void run() {
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null)
                    canvas.drawBitmap(currentBitmap, new Matrix(), null);
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    };

    @Override
    public void setCallback(RinkViewUpdates callBack) {
        mListenerCallBack = callBack;
    }

    /**
     * Tracks one gesture: DOWN records the start, MOVE the latest point, and only UP or CANCEL
     * reach onShotDraw with the start, the last end point and the view size, all in pixels. The
     * callback draws nothing itself; the caller decides what to stamp. Returning true keeps the
     * rest of the gesture coming to this listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    private OnTouchListener onDrawListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean doNotCall = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    coordinates[0] = event.getX();
                    coordinates[1] = event.getY();
                    // Splits the view in half by x, e.g. with a width of 1045 a touch at x = 400
                    // is left of 522 and sets shotLeft.
                    if(coordinates[0] < canvasCentre)
                        shotLeft = true;
                    else
                        shotLeft = false;
                    startPoint = new PointF(event.getX(), event.getY());
                    // Starts at 0,0; if the finger lifts without moving, UP sets it to the release
                    // point.
                    endPoint = new PointF();
                    invalidate();
                    doNotCall = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    coordinates[2] = event.getX();
                    coordinates[3] = event.getY();
                    endPoint.x = event.getX();
                    endPoint.y = event.getY();
                    invalidate();
                    doNotCall = true;
                    break;
                // CANCEL leaves coordinates[2] and [3] from the last MOVE, or from the previous
                // gesture if there was none, and still reaches onShotDraw because doNotCall stays
                // false.
                case MotionEvent.ACTION_CANCEL:
                    break;
                case MotionEvent.ACTION_UP:
                    coordinates[2] = event.getX();
                    coordinates[3] = event.getY();
                    endPoint.x = event.getX();
                    endPoint.y = event.getY();
                    invalidate();
                    break;
            }
            if (!doNotCall) {
                Log.i("SHOT", "X=" + coordinates[0] + " - Y=" + coordinates[1] + " - X2=" + coordinates[2]+ " - Y2=" + coordinates[3]);
                mListenerCallBack.onShotDraw(shotLeft,coordinates[0],coordinates[1],coordinates[2],coordinates[3],fixedWidth,fixedHeight);
            }
            return true;
        }
    };

    /**
     * Writes GOALIE with its left end at 7% or 92% of the width and its baseline at half the
     * height, e.g. on 1045 × 500 at x ≈ 73.2 or 961.4 and y = 250. The height is halved with
     * integer division, and the text size is recomputed on each call so setTextSize applies to the
     * next draw.
     */
    private void drawGoalie(Canvas canvas){
        float goalieX;
        if(gameDirection)
          goalieX = 0.07f * canvas.getWidth(); //origin X
        else
          goalieX = 0.92f * canvas.getWidth(); //end X
        float goalieY = (canvas.getHeight())/2;
        goalieMarker.setTextSize(spToPixel(Soccer.getContext(),textSize));
        canvas.drawText(GOALIE,goalieX,goalieY,goalieMarker);
    }

    /**
     * Stamps the marker for the current paintColor at the touch start and a white arrow from there
     * to the last end point, on a new thread. It reads coordinates, startPoint and endPoint from
     * the touch handler, so a gesture must have been made, and currentBitmap must exist. The whole
     * composite is repainted because a SurfaceView's contents are not kept between lockCanvas
     * calls.
     */
    @Override
    public void appendDraw() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap rawBitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = null;
                try {
                    // If the surface is unavailable the canvas is null; the marker still goes into
                    // currentBitmap and appears on the next repaint.
                    canvas = holder.lockCanvas();
                    Canvas proxyCanvas = new Canvas(rawBitmap);
                    proxyCanvas.drawBitmap(currentBitmap ,new Matrix(),null);//this draws to the bitmap due to the canvas code above
                    if (paintColor == Constants.EventType.MISS_MYTEAM || paintColor == Constants.EventType.MISS_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = dipToPixel(Soccer.getContext(), 10);
                        else
                            markerRadius = dipToPixel(Soccer.getContext(), 8);

                        // A half side of r/√2 makes the square fit inside a circle of radius r;
                        // e.g. r = 16 px at x = 100 gives 100 − 11.31 and 100 + 11.31, truncated
                        // by the int casts to 88 and 111.
                        int x1 = (int) (coordinates[0] - (markerRadius * (1 / Math.sqrt(2))));
                        int y1 = (int) (coordinates[1] - (markerRadius * (1 / Math.sqrt(2))));
                        int x2 = (int) (coordinates[0] + (markerRadius * (1 / Math.sqrt(2))));
                        int y2 = (int) (coordinates[1] + (markerRadius * (1 / Math.sqrt(2))));
                        Rect rectShot = new Rect(x1, y1, x2, y2);
                        proxyCanvas.drawRect(rectShot, mPaint);
                        proxyCanvas.drawRect(rectShot, borderPaint);

                    } else if (paintColor == Constants.EventType.ONNET_MYTEAM || paintColor == Constants.EventType.ONNET_OPPTEAM ||
                            paintColor == Constants.EventType.GOAL_MYTEAM || paintColor == Constants.EventType.GOAL_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = dipToPixel(Soccer.getContext(), 8);
                        else
                            markerRadius = dipToPixel(Soccer.getContext(), 6);

                        // Shots on target and goals share one shape and radius and differ only by
                        // mPaint's colour.
                        proxyCanvas.drawCircle(coordinates[0], coordinates[1], markerRadius, mPaint);
                        proxyCanvas.drawCircle(coordinates[0], coordinates[1], markerRadius, borderPaint);

                    } else if (paintColor == Constants.EventType.PASS_MYTEAM || paintColor == Constants.EventType.PASS_OPPTEAM ||
                            paintColor == Constants.EventType.PASS_INCOMPLETE_MYTEAM || paintColor == Constants.EventType.PASS_INCOMPLETE_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = dipToPixel(Soccer.getContext(), 10);
                        else
                            markerRadius = dipToPixel(Soccer.getContext(), 8);

                        Path arrowShape = new Path();
                        arrowShape.reset();
                        // Vertices are spaced 2π/5 apart from angle 0, which points right; with y
                        // growing downward they run clockwise on screen, so the loop plus close()
                        // makes a regular pentagon of circumradius markerRadius.
                        arrowShape.moveTo((float) (coordinates[0] + markerRadius * Math.cos(0)), (float) (coordinates[1] + markerRadius * Math.sin(0)));

                        for (int i = 1; i < 5; i++) {
                            arrowShape.lineTo((float) (coordinates[0] + markerRadius * Math.cos(i * (2 * Math.PI / 5))),
                                    (float) (coordinates[1] + markerRadius * Math.sin(i * (2 * Math.PI / 5))));
                        }
                        arrowShape.close();
                        proxyCanvas.drawPath(arrowShape, mPaint);
                        proxyCanvas.drawPath(arrowShape, borderPaint);
                    }else if(paintColor == Constants.EventType.FOUL_MYTEAM || paintColor == Constants.EventType.FOUL_OPPTEAM){
                        if (largeScreen)
                            markerRadius = dipToPixel(Soccer.getContext(), 6);
                        else
                            markerRadius = dipToPixel(Soccer.getContext(), 4);

                        proxyCanvas.drawCircle(coordinates[0], coordinates[1], markerRadius, mPaint);
                        proxyCanvas.drawCircle(coordinates[0], coordinates[1], markerRadius, borderPaint);
                    }

                    // Unlike updateDraw and gameFinished, this arrow is drawn with no check on the
                    // end point.
                    Path path = new Path();
                    path.reset();
                    path.moveTo(coordinates[0], coordinates[1]);
                    path.lineTo(coordinates[2], coordinates[3]);

                    // With d = end − start, the two head corners sit at 90% along d, pushed
                    // sideways by ±10% of d through the perpendicular (dy, −dx); e.g. start (0,0)
                    // and end (100,0) give corners (90,−10) and (90,10) and tip (100,0). The head
                    // therefore scales with the arrow's length.
                    float desiredLength = endPoint.x - startPoint.x;
                    float desiredHeight = endPoint.y - startPoint.y;

                    float part1X = (desiredLength * 0.9f) + (desiredHeight * 0.1f) + startPoint.x;
                    float part1Y = (desiredHeight * 0.9f) - (desiredLength * 0.1f) + startPoint.y;

                    float part2X = endPoint.x;
                    float part2Y = endPoint.y;

                    float part3X = (desiredLength * 0.9f) - (desiredHeight * 0.1f) + startPoint.x;
                    float part3Y = (desiredHeight * 0.9f) + (desiredLength * 0.1f) + startPoint.y;

                    //Moving to first arrow tip line
                    path.moveTo(part1X, part1Y);
                    path.lineTo(part2X, part2Y);
                    path.lineTo(part3X, part3Y);
                    path.lineTo(part1X, part1Y);
                    path.lineTo(part1X, part1Y);
                    proxyCanvas.drawPath(path, arrowPaint);

                    // The copy becomes the new composite before it is shown, so the next draw
                    // builds on it.
                    updateCurrentBitmap(rawBitmap);
                    if (canvas != null)
                        canvas.drawBitmap(currentBitmap ,new Matrix(),null);//this draws to the bitmap due to the canvas code above
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }).start();

    }

    /**
     * Replays saved events on top of currentBitmap. Shot positions are stored as fractions of the
     * view size and scaled back here. For example, 0.5 × a width of 1045 gives 522.5 px. Entries
     * with type NONE are skipped. Called before initialDraw has made currentBitmap (a resumed
     * game's events can come before the surface), it keeps them for initialDraw to draw.
     */
    @Override
    public void gameFinished(List<Coordinates> coordinates) {
        // Checked under the monitor initialDraw uses to take pendingCoordinates; a second call
        // while still null replaces the stored list rather than adding to it.
        synchronized (this) {
            if (currentBitmap == null) {
                pendingCoordinates = coordinates;
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap rawBitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    Canvas proxyCanvas = new Canvas(rawBitmap);
                    proxyCanvas.drawBitmap(currentBitmap, new Matrix(), null);//this draws to the bitmap due to the canvas code above
                    // Every entry is drawn into the same rawBitmap; setPaint sets both shape type
                    // and fill colour, so the shared paintColor and mPaint end up holding the last
                    // entry's type.
                    for (Coordinates coordinate : coordinates) {
                        if(coordinate.getPaintColor() != Constants.EventType.NONE) {
                            setPaint(coordinate.getPaintColor());
                            // Fractions times the measured size, e.g. 0.25 × 500 = 125 px.
                            float X1 = coordinate.getShotX() * fixedWidth;
                            float Y1 = coordinate.getShotY() * fixedHeight;
                            float X2 = coordinate.getShotX2() * fixedWidth;
                            float Y2 = coordinate.getShotY2() * fixedHeight;
                            if (paintColor == Constants.EventType.MISS_MYTEAM || paintColor == Constants.EventType.MISS_OPPTEAM) {
                                if (largeScreen)
                                    markerRadius = dipToPixel(Soccer.getContext(), 10);
                                else
                                    markerRadius = dipToPixel(Soccer.getContext(), 8);

                                int x1 = (int) (X1 - (markerRadius * (1 / Math.sqrt(2))));
                                int y1 = (int) (Y1 - (markerRadius * (1 / Math.sqrt(2))));
                                int x2 = (int) (X1 + (markerRadius * (1 / Math.sqrt(2))));
                                int y2 = (int) (Y1 + (markerRadius * (1 / Math.sqrt(2))));
                                Rect rectShot = new Rect(x1, y1, x2, y2);
                                proxyCanvas.drawRect(rectShot, mPaint);
                                proxyCanvas.drawRect(rectShot, borderPaint);

                            } else if (paintColor == Constants.EventType.ONNET_MYTEAM ||
                                    paintColor == Constants.EventType.ONNET_OPPTEAM ||
                                    paintColor == Constants.EventType.GOAL_MYTEAM || paintColor == Constants.EventType.GOAL_OPPTEAM) {
                                if (largeScreen)
                                    markerRadius = dipToPixel(Soccer.getContext(), 8);
                                else
                                    markerRadius = dipToPixel(Soccer.getContext(), 6);

                                proxyCanvas.drawCircle(X1, Y1, markerRadius, mPaint);
                                proxyCanvas.drawCircle(X1, Y1, markerRadius, borderPaint);

                            } else if (paintColor == Constants.EventType.PASS_MYTEAM || paintColor == Constants.EventType.PASS_OPPTEAM ||
                                    paintColor == Constants.EventType.PASS_INCOMPLETE_MYTEAM || paintColor == Constants.EventType.PASS_INCOMPLETE_OPPTEAM) {
                                if (largeScreen)
                                    markerRadius = dipToPixel(Soccer.getContext(), 10);
                                else
                                    markerRadius = dipToPixel(Soccer.getContext(), 8);

                                Path arrowShape = new Path();
                                arrowShape.reset();
                                arrowShape.moveTo((float) (X1 + markerRadius * Math.cos(0)), (float) (Y1 + markerRadius * Math.sin(0)));

                                for (int i = 1; i < 5; i++) {
                                    arrowShape.lineTo((float) (X1 + markerRadius * Math.cos(i * (2 * Math.PI / 5))),
                                            (float) (Y1 + markerRadius * Math.sin(i * (2 * Math.PI / 5))));
                                }
                                arrowShape.close();
                                proxyCanvas.drawPath(arrowShape, mPaint);
                                proxyCanvas.drawPath(arrowShape, borderPaint);

                            }else if(coordinate.getPaintColor() == Constants.EventType.FOUL_MYTEAM ||
                                    coordinate.getPaintColor() == Constants.EventType.FOUL_OPPTEAM){
                                if (largeScreen)
                                    markerRadius = dipToPixel(Soccer.getContext(), 6);
                                else
                                    markerRadius = dipToPixel(Soccer.getContext(), 4);

                                proxyCanvas.drawCircle(X1, Y1, markerRadius, mPaint);
                                proxyCanvas.drawCircle(X1, Y1, markerRadius, borderPaint);
                            }

                            Log.i("SHOT START", "X=" + X1 + " - Y=" + Y1 + " - X2=" + X2 + " - Y2=" + Y2);
                            // An arrow needs both end coordinates above zero, so an entry whose
                            // end is 0 in either axis, on the top or left edge, gets no arrow.
                            if(X2 > 0.0 && Y2 > 0.0) {
                                Path path = new Path();
                                path.reset();
                                path.moveTo(X1, Y1);
                                path.lineTo(X2, Y2);

                                // The shared startPoint and endPoint fields are overwritten, so
                                // after a replay they hold the last saved arrow rather than the
                                // last touch.
                                startPoint = new PointF(X1, Y1);
                                endPoint = new PointF(X2, Y2);

                                float desiredLength = endPoint.x - startPoint.x;
                                float desiredHeight = endPoint.y - startPoint.y;

                                float part1X = (desiredLength * 0.9f) + (desiredHeight * 0.1f) + startPoint.x;
                                float part1Y = (desiredHeight * 0.9f) - (desiredLength * 0.1f) + startPoint.y;

                                float part2X = endPoint.x;
                                float part2Y = endPoint.y;

                                float part3X = (desiredLength * 0.9f) - (desiredHeight * 0.1f) + startPoint.x;
                                float part3Y = (desiredHeight * 0.9f) + (desiredLength * 0.1f) + startPoint.y;

                                //Moving to first arrow tip line
                                path.moveTo(part1X, part1Y);
                                path.lineTo(part2X, part2Y);
                                path.lineTo(part3X, part3Y);
                                path.lineTo(part1X, part1Y);
                                path.lineTo(part1X, part1Y);
                                proxyCanvas.drawPath(path, arrowPaint);
                            }
                        }

                        // Inside the loop: after each entry the composite is set to rawBitmap (the
                        // same object from the second entry on) and painted onto the same locked
                        // canvas, which is posted once in finally. With an empty list nothing is
                        // drawn and currentBitmap stays as it was.
                        updateCurrentBitmap(rawBitmap);
                        if (canvas != null)
                            canvas.drawBitmap(currentBitmap, new Matrix(), null);//this draws to the bitmap due to the canvas code above
                    }
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }).start();
    }

    /**
     * Same drawing as appendDraw but at pixel coordinates passed in instead of the last touch,
     * with the arrow only when X2 and Y2 are both above zero. The marker shape still comes from
     * paintColor, so setPaint has to be called first; startPoint and endPoint are overwritten
     * whenever an arrow is drawn.
     */
    @Override
    public void updateDraw(float X1, float Y1, float X2, float Y2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap rawBitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    Canvas proxyCanvas = new Canvas(rawBitmap);
                    proxyCanvas.drawBitmap(currentBitmap ,new Matrix(),null);//this draws to the bitmap due to the canvas code above
                    if (paintColor == Constants.EventType.MISS_MYTEAM || paintColor == Constants.EventType.MISS_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = dipToPixel(Soccer.getContext(), 10);
                        else
                            markerRadius = dipToPixel(Soccer.getContext(), 8);

                        int x1 = (int) (X1 - (markerRadius * (1 / Math.sqrt(2))));
                        int y1 = (int) (Y1 - (markerRadius * (1 / Math.sqrt(2))));
                        int x2 = (int) (X1 + (markerRadius * (1 / Math.sqrt(2))));
                        int y2 = (int) (Y1 + (markerRadius * (1 / Math.sqrt(2))));
                        Rect rectShot = new Rect(x1, y1, x2, y2);
                        proxyCanvas.drawRect(rectShot, mPaint);
                        proxyCanvas.drawRect(rectShot, borderPaint);

                    } else if (paintColor == Constants.EventType.ONNET_MYTEAM || paintColor == Constants.EventType.ONNET_OPPTEAM ||
                            paintColor == Constants.EventType.GOAL_MYTEAM || paintColor == Constants.EventType.GOAL_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = dipToPixel(Soccer.getContext(), 8);
                        else
                            markerRadius = dipToPixel(Soccer.getContext(), 6);

                        proxyCanvas.drawCircle(X1, Y1, markerRadius, mPaint);
                        proxyCanvas.drawCircle(X1, Y1, markerRadius, borderPaint);

                    } else if (paintColor == Constants.EventType.PASS_MYTEAM || paintColor == Constants.EventType.PASS_OPPTEAM ||
                            paintColor == Constants.EventType.PASS_INCOMPLETE_MYTEAM || paintColor == Constants.EventType.PASS_INCOMPLETE_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = dipToPixel(Soccer.getContext(), 10);
                        else
                            markerRadius = dipToPixel(Soccer.getContext(), 8);

                        Path arrowShape = new Path();
                        arrowShape.reset();
                        arrowShape.moveTo((float) (X1 + markerRadius * Math.cos(0)), (float) (Y1 + markerRadius * Math.sin(0)));

                        for (int i = 1; i < 5; i++) {
                            arrowShape.lineTo((float) (X1 + markerRadius * Math.cos(i * (2 * Math.PI / 5))),
                                    (float) (Y1 + markerRadius * Math.sin(i * (2 * Math.PI / 5))));
                        }
                        arrowShape.close();
                        proxyCanvas.drawPath(arrowShape, mPaint);
                        proxyCanvas.drawPath(arrowShape, borderPaint);
                    } else if (paintColor == Constants.EventType.FOUL_MYTEAM || paintColor == Constants.EventType.FOUL_OPPTEAM) {
                        if (largeScreen)
                            markerRadius = dipToPixel(Soccer.getContext(), 6);
                        else
                            markerRadius = dipToPixel(Soccer.getContext(), 4);

                        proxyCanvas.drawCircle(X1, Y1, markerRadius, mPaint);
                        proxyCanvas.drawCircle(X1, Y1, markerRadius, borderPaint);
                    }

                    if (X2 > 0.0 && Y2 > 0.0) {
                        Path path = new Path();
                        path.reset();
                        path.moveTo(X1, Y1);
                        path.lineTo(X2, Y2);

                        startPoint = new PointF(X1, Y1);
                        endPoint = new PointF(X2, Y2);

                        float desiredLength = endPoint.x - startPoint.x;
                        float desiredHeight = endPoint.y - startPoint.y;

                        float part1X = (desiredLength * 0.9f) + (desiredHeight * 0.1f) + startPoint.x;
                        float part1Y = (desiredHeight * 0.9f) - (desiredLength * 0.1f) + startPoint.y;

                        float part2X = endPoint.x;
                        float part2Y = endPoint.y;

                        float part3X = (desiredLength * 0.9f) - (desiredHeight * 0.1f) + startPoint.x;
                        float part3Y = (desiredHeight * 0.9f) + (desiredLength * 0.1f) + startPoint.y;

                        //Moving to first arrow tip line
                        path.moveTo(part1X, part1Y);
                        path.lineTo(part2X, part2Y);
                        path.lineTo(part3X, part3Y);
                        path.lineTo(part1X, part1Y);
                        path.lineTo(part1X, part1Y);
                        proxyCanvas.drawPath(path, arrowPaint);
                    }
                    updateCurrentBitmap(rawBitmap);
                    if (canvas != null)
                        canvas.drawBitmap(currentBitmap ,new Matrix(),null);//this draws to the bitmap due to the canvas code above
                } finally {
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }).start();
    }

    /**
     * Resets the composite to background plus goalie label, dropping every marker, and paints it;
     * runs on the calling thread rather than a new one.
     */
    @Override
    public void clearRink() {
        Bitmap rawBitmap = Bitmap.createBitmap(fixedWidth, fixedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            initBounds(canvas);
            Canvas proxyCanvas = new Canvas(rawBitmap);
            background.draw(proxyCanvas);//this draws to the bitmap due to the canvas code above
            drawGoalie(proxyCanvas);
            updateCurrentBitmap(rawBitmap);
            background.draw(canvas);
            drawGoalie(canvas);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                background = null;
            }
        }
    }

    /**
     * Repaints the surface from currentBitmap without changing it, on the calling thread.
     */
    @Override
    public void restoreRinkView() {

        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            canvas.drawBitmap(currentBitmap ,new Matrix(),null);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * Replaces the goalie label: the old label area is cleared to transparent in a copy of the
     * composite, the copy is laid over a freshly scaled background so the hole shows clean
     * background, and the label is drawn with the current GOALIE text and side. Markers inside the
     * 12 dp clear circle are lost too. The cast below requires the rink drawable to be a
     * BitmapDrawable.
     */
    @Override
    public void changedGoalie() {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            Bitmap eraseBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas eraseCanvas = new Canvas(eraseBitmap);
            eraseCanvas.drawBitmap(currentBitmap, new Matrix(), null);//this draws to the bitmap due to the canvas code above
            // Clears around the position gameDirection gives now, which differs from where the old
            // label was drawn if the direction changed since.
            reDrawGoalie(eraseCanvas);

            // Draw Background to the bitmap
            background = ContextCompat.getDrawable(context, R.drawable.rinkd);
            Bitmap backgroundBitmap = ((BitmapDrawable) background).getBitmap();
            // Scaled to the canvas size so it lines up pixel for pixel with the composite;
            // filtering smooths the stretch.
            Bitmap scaledBackground = Bitmap.createScaledBitmap(backgroundBitmap, canvas.getWidth(), canvas.getHeight(), true);

            //Bitmap Holder
            Bitmap bitmapHolder = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmapHolder);
            bitmapCanvas.drawBitmap(scaledBackground, new Matrix(), null);
            // Drawn over the background, so the background shows only through transparent pixels
            // such as the cleared hole.
            bitmapCanvas.drawBitmap(eraseBitmap, new Matrix(), null);
            drawGoalie(bitmapCanvas);
            updateCurrentBitmap(bitmapHolder);
            // The intermediate bitmaps are freed here; bitmapHolder is kept as the new composite.
            eraseBitmap.recycle();
            scaledBackground.recycle();
            canvas.drawBitmap(bitmapHolder, new Matrix(), null);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                background = null;
            }
        }
    }

    /**
     * Removes a marker at pixel (X, Y) by clearing a 10 dp circle in a copy of the composite and
     * laying that copy over a fresh background, as changedGoalie does. The goalie label is not
     * redrawn, so any part of it inside the circle is lost, and arrows are only cut where they
     * cross the circle.
     */
    @Override
    public void deleteEventShots(float X, float Y) {
        Canvas canvas = null;
        try {
            canvas = holder.lockCanvas();
            Bitmap eraseBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas eraseCanvas = new Canvas(eraseBitmap);
            eraseCanvas.drawBitmap(currentBitmap, new Matrix(), null);//this draws to the bitmap due to the canvas code above
            eraseShots(eraseCanvas,X,Y);

            // Draw Background to the bitmap
            background = ContextCompat.getDrawable(context, R.drawable.rinkd);
            Bitmap backgroundBitmap = ((BitmapDrawable) background).getBitmap();
            Bitmap scaledBackground = Bitmap.createScaledBitmap(backgroundBitmap, canvas.getWidth(), canvas.getHeight(), true);

            //Bitmap Holder
            Bitmap bitmapHolder = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmapHolder);
            bitmapCanvas.drawBitmap(scaledBackground, new Matrix(), null);
            bitmapCanvas.drawBitmap(eraseBitmap, new Matrix(), null);
            updateCurrentBitmap(bitmapHolder);
            eraseBitmap.recycle();
            canvas.drawBitmap(bitmapHolder, new Matrix(), null);
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
                background = null;
            }
        }
    }

    /**
     * Uses the same x and y as drawGoalie, so the clear circle of radius eraserRadius is centred
     * on the start of the label's baseline.
     */
    private void reDrawGoalie(Canvas canvas){
        if(gameDirection)
            xCoordinate = 0.07f * canvas.getWidth(); //origin X
        else
            xCoordinate = 0.92f * canvas.getWidth(); //end X
        yCoordinate = (canvas.getHeight())/2;
        canvas.drawCircle(xCoordinate,yCoordinate, eraserRadius,goaliePaint );
    }

    /**
     * Clears a transparent circle of radius eraserRadius2 centred at (x, y), in the given canvas's
     * pixels.
     */
    public void eraseShots(Canvas canvas,float x,float y){
        canvas.drawCircle(x,y, eraserRadius2, eraserPaint);
    }

    /**
     * Must run before appendDraw or updateDraw: it stores the type that picks the marker shape and
     * sets the fill colour. Types with no case here, such as NONE, still replace paintColor but
     * keep mPaint's previous colour, and the draw methods then stamp no marker for them.
     */
    public void setPaint(Constants.EventType eventType){
        paintColor = eventType;
        switch (eventType){
            case GOAL_MYTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.goal_myteam));
                break;
            }
            case GOAL_OPPTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.goal_oppteam));
                break;
            }
            case ONNET_MYTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.onnet_myteam));
                break;
            }
            case ONNET_OPPTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.onnet_oppteam));
                break;
            }
            case MISS_MYTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.miss_blocked_myteam));
                break;
            }
            case MISS_OPPTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.miss_blocked_oppteam));
                break;
            }
            case PASS_MYTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.passes_myteam));
                break;
            }
            case PASS_OPPTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.passes_oppteam));
                break;
            }
            case PASS_INCOMPLETE_MYTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.incomplete_myteam));
                break;
            }
            case PASS_INCOMPLETE_OPPTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.incomplete_oppteam));
                break;
            }
            case FOUL_MYTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.fouls_myteam));
                break;
            }
            case FOUL_OPPTEAM:{
                mPaint.setColor(ContextCompat.getColor(Soccer.getContext(),R.color.fouls_oppteam));
                break;
            }
        }
    }

    /**
     * Converts density-independent pixels at the app context's density, e.g. 8 dp at density 2.0
     * gives 16 px.
     */
    private float dipToPixel(Context context, float dip){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dip,metrics);
    }

    /**
     * Scales by font scale as well as density and drops the fraction, e.g. 14 sp at 2.625 gives
     * 36.75, returned as 36.0.
     */
    private float spToPixel(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,metrics);
    }

    /**
     * Compares the screen size bucket, so large and xlarge count as large while normal and small
     * do not.
     */
    public void checkLargeScreen(){
        largeScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * E.g. 500 × 2.09 = 1045; fractional results are truncated by the cast.
     */
    private int getWidthForDesiredRatio(int adjustedHeight) {
        return (int)(adjustedHeight * 2.09f); // desired ratio of W/H is 2.09
    }

}
