/*
 * Defines the two-way link between a rink drawing view and its host. The host drives the view
 * through the outer methods: updating, appending, deleting or clearing shots, restoring the view,
 * switching goalie, and finishing a game with its coordinates. The view reports back through the
 * RinkViewUpdates callback registered with setCallback.
 */
package com.almerex.itracksoccer.Presentation.ui.Views.Interface;

import com.almerex.itracksoccer.domain.model.Coordinates;

import java.util.List;

/**
 * Interface to listen new drawings into rinkView and communication with others view.
 */
public interface RinkViewListener {

    /**
     * Interface to return or update data into other views.
     */
    interface RinkViewUpdates {

        /**
         * Each shot arrives with two endpoint pairs and the rink size, so the receiver can scale
         * the points to its own view.
         */
        void onShotDraw(Boolean direction, float shotX, float shotY, float shotX2, float shotY2, int rinkWidth, int rinkHeight);

        void getDeviceMeasurements(int width, int height, int screenWidth, int screenHeight);
    }

    void updateDraw(float x1, float y1, float x2, float y2);

    void appendDraw();

    void gameFinished(List<Coordinates> coordinatesList);

    void setCallback(RinkViewUpdates rinkViewUpdates);

    void deleteEventShots(float x, float y);

    void clearRink();

    void restoreRinkView();

    void changedGoalie();
}
