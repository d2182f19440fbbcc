/*
 * Declares the progress and error display calls that presenters make on their views.
 */
package com.almerex.itracksoccer.Presentation.ui;

/**
 * Generic visual methods that every presenter view offers.
 */
public interface BaseView {

    void showProgress();

    void hideProgress();

    void showError(String message);
}
