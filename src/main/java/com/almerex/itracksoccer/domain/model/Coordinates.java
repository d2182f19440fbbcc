/*
 * Serializable holder for one drawn line or shot on the field: a start point (shotX, shotY), an
 * end point (shotX2, shotY2), the event type that sets its paint color, and the match period.
 */
package com.almerex.itracksoccer.domain.model;

import com.almerex.itracksoccer.Enum.Constants;

import java.io.Serializable;

public class Coordinates implements Serializable {

    private float shotX = 0;
    private float shotY = 0;
    private float shotX2 = 0;
    private float shotY2 = 0;
    private int period = 0;
    /**
     * Kept exactly as given; the setter accepts null, and the getter then returns null.
     */
    private Constants.EventType paintColor;


    /**
     * Period is not a parameter, so a new instance reports period 0 until setPeriod is called.
     */
    public Coordinates(float shotX, float shotY, float shotX2, float shotY2, Constants.EventType paintColor) {

        this.shotX = shotX;
        this.shotY = shotY;
        this.shotX2 = shotX2;
        this.shotY2 = shotY2;
        this.paintColor = paintColor;
    }

    public float getShotX() {
        return shotX;
    }

    public void setShotX(float shotX) {
        this.shotX = shotX;
    }

    public float getShotY() {
        return shotY;
    }

    public void setShotY(float shotY) {
        this.shotY = shotY;
    }

    public float getShotX2() {
        return shotX2;
    }

    public void setShotX2(float shotX2) {
        this.shotX2 = shotX2;
    }

    public float getShotY2() {
        return shotY2;
    }

    public void setShotY2(float shotY2) {
        this.shotY2 = shotY2;
    }

    public Constants.EventType getPaintColor() {
        return paintColor;
    }

    public void setPaintColor(Constants.EventType paintColor) {
        this.paintColor = paintColor;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }
}
