package com.almerex.itracksoccer.Presentation.presenters.base;

/**
 * This is a base interface that all the presenters should extend Each presenter needs to define its
 * own View interface which should extend from {@link BaseView} containing only generic visual
 * methods.
 */
public interface BasePresenter {

    /**
     * Lifecycle hooks the owning screen is expected to forward to its presenter.
     */
    void resume();

    void pause();

    void stop();

    void destroy();

    /**
     * Key method that handles/manages errors.
     */
    void onError(String message);
}
