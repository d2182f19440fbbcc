package com.almerex.itracksoccer.domain.executor;

import com.almerex.itracksoccer.domain.interactors.base.AbstractInteractor;

/**
 * This class represents an executor of interactors.
 */
public interface Executor {
    /**
     * This method should call the interactor's run method, thus it should be called from a background non-UI thread.
     *
     * @param interactor The interactor to run.
     */
    void execute(final AbstractInteractor interactor);
}
