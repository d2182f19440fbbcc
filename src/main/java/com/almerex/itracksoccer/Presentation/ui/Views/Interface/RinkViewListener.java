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

        void onShotDraw(Boolean isGoal, float x, float y, float viewWidth, float viewHeight, int teamColor, int team);

        void getDeviceMeasurements(int x, int y, int sposx, int sposy);
    }

    void updateDraw(float x, float y, float posx, float posy);

    void appendDraw();

    void gameFinished(List<Coordinates> coordinatesList);

    void setCallback(RinkViewUpdates rinkViewUpdates);

    void deleteEventShots(float x, float y);

    void clearRink();

    void restoreRinkView();

    void changedGoalie();
}
