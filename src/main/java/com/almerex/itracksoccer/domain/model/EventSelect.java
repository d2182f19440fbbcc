/*
 * Value holder whose name, number and type are set once by its only constructor; there are no
 * setters.
 */
package com.almerex.itracksoccer.domain.model;

/**
 * One option of the event-detail picker: number is its position in its list, type the list
 * (0 fouls, 1 passes, 2 shot type, 3 shot where, 4 shot category).
 */
public class EventSelect {

    /**
     * These initial values are always overwritten by the constructor.
     */
    private String name = "";
    private int number = 0;
    private int type = 0;

    public EventSelect(String name, int number, int type) {
        this.name = name;
        this.number = number;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }
}
