/*
 * Serializable stat line made of int counters plus a list of shot coordinates, keyed by a player
 * and optionally a game. The counters have only get and set, so callers increment one by reading
 * it and writing it back. playerID is fixed at construction because it has no setter.
 */
package com.almerex.itracksoccer.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One player's stat line for a game or a season, with the coordinates of the shots for a replay.
 */
public class PlayerStats implements Serializable {

    /**
     * Fixed for serialization compatibility, as in the other model classes.
     */
    private static final long serialVersionUID = -7060210544600464492L;

    private String gameID = "";
    private String playerID = "";
    private String playerName = "";
    /**
     * Text, kept apart from any numeric number field.
     */
    private String playerNo = "";
    private int shots = 0;
    private int goals = 0;
    private int missed = 0;
    private int corner = 0;
    private int passes = 0;
    private int incompletePasses = 0;
    private int fouls = 0;
    private int tackles = 0;
    private int offsides = 0;
    /**
     * Each instance gets its own list; serializing it requires Coordinates to be Serializable as
     * well.
     */
    private List<Coordinates> coordinates = new ArrayList<>();

    /**
     * Leaves gameID empty; the two-argument form ties the line to one game.
     */
    public PlayerStats(String playerID) {
        this.playerID = playerID;
    }

    public PlayerStats(String gameID, String playerID) {
        this.gameID = gameID;
        this.playerID = playerID;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getPlayerID() {
        return playerID;
    }

    /**
     * Callers must use this exact spelling; there is no getPlayerName.
     */
    public String getplayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerNo() {
        return playerNo;
    }

    public void setPlayerNo(String playerNo) {
        this.playerNo = playerNo;
    }

    public int getShots() {
        return shots;
    }

    public void setShots(int shots) {
        this.shots = shots;
    }

    public int getGoals() {
        return goals;
    }

    public void setGoals(int goals) {
        this.goals = goals;
    }

    public int getMissed() {
        return missed;
    }

    public void setMissed(int missed) {
        this.missed = missed;
    }

    public int getCorner() {
        return corner;
    }

    public void setCorner(int corner) {
        this.corner = corner;
    }

    public int getPasses() {
        return passes;
    }

    public void setPasses(int passes) {
        this.passes = passes;
    }

    public int getIncompletePasses() {
        return incompletePasses;
    }

    public void setIncompletePasses(int incompletePasses) {
        this.incompletePasses = incompletePasses;
    }

    public int getFouls() {
        return fouls;
    }

    public void setFouls(int fouls) {
        this.fouls = fouls;
    }

    public int getTackles() {
        return tackles;
    }

    public void setTackles(int tackles) {
        this.tackles = tackles;
    }

    public int getOffsides() {
        return offsides;
    }

    public void setOffsides(int offsides) {
        this.offsides = offsides;
    }

    /**
     * Returns the stored list itself, so callers add coordinates through it and see each other's
     * changes; there is no setter.
     */
    public List<Coordinates> getCoordinates() {
        return coordinates;
    }
}
