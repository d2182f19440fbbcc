package com.almerex.itracksoccer.domain.executor;

/**
 * This class represents a MainThread on which an interactor will be executed.
 */
public interface MainThread {
    /**
     * This method should make sure the interactor gets executed in the right thread.
     *
     * @param runnable The interactor to run.
     */
    void post(final Runnable runnable);
}
