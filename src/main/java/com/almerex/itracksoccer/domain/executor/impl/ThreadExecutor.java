/*
 * Singleton Executor that submits each interactor to one cached thread pool, which creates threads
 * on demand and reuses idle ones.
 */
package com.almerex.itracksoccer.domain.executor.impl;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs interactors on a shared thread pool: run() first, then onFinished(), which also runs when
 * run() throws; such an exception is reported to Crashlytics.
 */
public class ThreadExecutor implements Executor {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ThreadExecutor sThreadExecutor;

    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();

    private ThreadExecutor() {
    }

    @Override
    public void execute(final AbstractInteractor interactor) {
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    interactor.run();
                } catch (RuntimeException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } finally {
                    // Placed in finally so that the interactor's running and canceled flags are
                    // reset whether run returned or threw.
                    interactor.onFinished();
                }
            }
        });
    }

    public static Executor getInstance() {
        if (sThreadExecutor == null) {
            synchronized (ThreadExecutor.class) {
                if (sThreadExecutor == null) {
                    sThreadExecutor = new ThreadExecutor();
                }
            }
        }
        return sThreadExecutor;
    }
}
