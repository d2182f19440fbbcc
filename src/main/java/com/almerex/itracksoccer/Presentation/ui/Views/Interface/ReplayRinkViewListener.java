/*
 * Lets a host push replay data into a view: the coordinates to show, a progress value, an array of
 * period indexes, and whether periods are displayed.
 */
package com.almerex.itracksoccer.Presentation.ui.Views.Interface;

import com.almerex.itracksoccer.domain.model.Coordinates;

import java.util.List;

/**
 * This interface is for communication between activity and this interface.
 */
public interface ReplayRinkViewListener {
    void setCoordinatesList(List<Coordinates> coordinatesList);
    void setProgress(int progress);
    void setPeriodIndex(int[] periodIndex);
    void setShowingPeriods(boolean showingPeriods);
}
