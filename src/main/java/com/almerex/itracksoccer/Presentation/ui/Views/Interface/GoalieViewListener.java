/*
 * Declares the contract for a goalie drawing view: a host registers a GoalieViewUpdates callback,
 * which receives each shot point together with the view's width and height.
 */
package com.almerex.itracksoccer.Presentation.ui.Views.Interface;

/**
 * Interface to listen new drawings into goalView and communication with others view.
 */
public interface GoalieViewListener {

    void setCallback(GoalieViewUpdates goalieViewUpdates);
    /**
     * Interface to return goalieData into other views.
     */
    interface GoalieViewUpdates {

        void onShotGoalieDrawfloat(float x, float y, int width, int height);

    }
}
