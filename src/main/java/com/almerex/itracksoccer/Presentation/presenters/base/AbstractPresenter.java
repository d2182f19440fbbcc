/*
 * Keeps the executor and main-thread handles passed at construction in protected fields, so every
 * subclass reaches the same pair without declaring its own.
 */
package com.almerex.itracksoccer.Presentation.presenters.base;

import com.almerex.itracksoccer.domain.executor.Executor;
import com.almerex.itracksoccer.domain.executor.MainThread;

/**
 * Holds the executor and main thread that a presenter hands to its interactors.
 */
public abstract class AbstractPresenter {

    protected Executor mExecutor;
    protected MainThread mMainThread;

    public AbstractPresenter(Executor executor, MainThread mainThread) {
        mExecutor = executor;
        mMainThread = mainThread;
    }
}
