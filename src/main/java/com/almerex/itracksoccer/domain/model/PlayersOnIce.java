/*
 * Mutable lineup row that links gameID, teamID and playerID under its own iceID, with the
 * position, number, status and display values that Player also holds. Unlike Player, it is not
 * Serializable and has only the default constructor, so every field keeps its default until set.
 */
package com.almerex.itracksoccer.domain.model;

/**
 * One row of a game's lineup (table PlayersOnIce).
 */
public class PlayersOnIce {

    private String iceID = "";
    private String gameID = "";
    private String teamID = "";
    private String playerID = "";
    private String position = "";
    /**
     * number and numberString are stored separately, as in Player; setting one leaves the other
     * unchanged.
     */
    private int number = 0;
    private String numberString = "";
    /**
     * Starts at 0, the same default as Player's status.
     */
    private int status = 0;
    private boolean display = false;

    public String getIceID() {
        return iceID;
    }

    public void setIceID(String iceID) {
        this.iceID = iceID;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getPlayerID() {
        return playerID;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getNumberString() {
        return numberString;
    }

    public void setNumberString(String numberString) {
        this.numberString = numberString;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
