/*
 * mIsRunning and mIsCanceled are volatile because the caller's thread sets them while a pool
 * thread reads and resets them.
 */
package com.almerex.itracksoccer.domain.interactors.base;

import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;

/**
 * Base of every interactor: execute() hands the interactor to the executor, which calls run() on a
 * background thread and onFinished() after it. Results go back through mMainThread.
 */
public abstract class AbstractInteractor implements Interactor {

    protected Executor mThreadExecutor;
    protected MainThread mMainThread;

    protected volatile boolean mIsCanceled;
    protected volatile boolean mIsRunning;

    public AbstractInteractor(Executor threadExecutor, MainThread mainThread) {
        mThreadExecutor = threadExecutor;
        mMainThread = mainThread;
    }

    /**
     * The work of the interactor; called on a background thread.
     */
    public abstract void run();

    /**
     * Only sets flags; to stop early, a subclass's run has to poll mIsCanceled itself.
     */
    public void cancel() {
        mIsCanceled = true;
        mIsRunning = false;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Clears the canceled flag as well, so a cancel applies only to the run in progress.
     */
    public void onFinished() {
        mIsRunning = false;
        mIsCanceled = false;
    }

    public void execute() {
        // Set before the hand-off, so isRunning is already true while the task waits in the pool's
        // queue.
        this.mIsRunning = true;
        mThreadExecutor.execute(this);
    }
}
