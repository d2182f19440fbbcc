/*
 * A lazily created singleton that queues Runnables onto the main looper through one Handler.
 */
package com.almerex.itracksoccer.Threads;

import android.os.Handler;
import android.os.Looper;

import com.almerex.itracksoccer.domain.executor.MainThread;

/**
 * Posts interactor results to the Android main thread.
 */
public class MainThreadImpl implements MainThread {

    private static MainThread sMainThread;

    private final Handler mHandler;

    private MainThreadImpl() {
        // Binding to Looper.getMainLooper makes posted work run on the UI thread, whichever thread
        // calls post.
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * synchronized keeps two concurrent first callers from each creating an instance.
     */
    public static synchronized MainThread getInstance() {
        if (sMainThread == null) {
            sMainThread = new MainThreadImpl();
        }
        return sMainThread;
    }
}
