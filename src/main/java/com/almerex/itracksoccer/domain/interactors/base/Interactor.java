package com.almerex.itracksoccer.domain.interactors.base;

/**
 * This is the main abstraction representing an interactor. Interactors are the
 * implementation of use_cases in the system and contain business logic to
 * manipulate data either from the network and/or disk. All work done by
 * Interactor implementors should not be done in the UI thread but rather in a
 * background thread since network/IO operations can be long running.
 * <p/>
 */
public interface Interactor {
    /**
     * This is the main method that starts an interactor. It will make sure the
     * interactor operation is done on a background thread.
     */
    public void execute();
}
