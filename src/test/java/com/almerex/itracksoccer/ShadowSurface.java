/*
 * Gives each RinkView under Robolectric one bitmap-backed holder. The first positive setFixedSize
 * creates the bitmap. On a later main-thread turn the bitmap becomes the background, and every
 * registered callback hears that the surface was created and sized. Drawers then bracket each
 * frame with lockCanvas and unlockCanvasAndPost, and a one-permit semaphore keeps them to one at a
 * time.
 */
package com.almerex.itracksoccer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.almerex.itracksoccer.Presentation.ui.Views.RinkView;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.Semaphore;

/**
 * The host's part for the game's field (a SurfaceView) under Robolectric, whose own holder has no
 * surface (lockCanvas gives null and surfaceCreated never comes): as on a device, a surface of the
 * size the view fixes is created once it is measured and is drawn on through lockCanvas by one
 * drawer at a time; it shows as the view's background, so screen.png has it. Only RinkView gets it:
 * a shadow of SurfaceView itself would also be asked for VideoView, whose shadow is another.
 */
@Implements(RinkView.class)
public class ShadowSurface extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    /**
     * One holder per shadow, and so per RinkView, kept for the view's whole life.
     */
    private final Surface surface = new Surface();

    // ShadowSurfaceView.getHolder answers SurfaceView.getHolder; this override answers for RinkView
    @Override
    protected SurfaceHolder getHolder() {
        return surface;
    }

    private class Surface extends FakeSurfaceHolder {

        /**
         * Only one permit exists, so a second lockCanvas blocks until the first drawer calls
         * unlockCanvasAndPost.
         */
        private final Semaphore lock = new Semaphore(1);
        /**
         * Volatile so a drawing thread sees the bitmap that setFixedSize assigned on another
         * thread.
         */
        private volatile Bitmap bitmap;

        @Override
        public void setFixedSize(int width, int height) {
            // Only the first size with both sides positive is used; later calls leave the bitmap
            // at that size.
            if (bitmap == null && width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Posted so the callbacks run on the main looper after the current measure pass.
                view.post(() -> {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                    for (Callback callback : getCallbacks()) {
                        callback.surfaceCreated(this);
                        callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
                    }
                });
            }
        }

        @Override
        public Canvas lockCanvas() {
            // Before the surface exists no permit is taken, so a caller that skips drawing on null
            // has nothing to unlock.
            if (bitmap == null) {
                return null;
            }
            lock.acquireUninterruptibly();
            // Every frame gets a new Canvas over the same bitmap, so whatever a drawer does not
            // clear stays from earlier frames.
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored; the whole bitmap is always handed out.
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            lock.release();
            // postInvalidate works from any thread and redraws the background that shows the
            // bitmap.
            view.postInvalidate();
        }
    }
}
