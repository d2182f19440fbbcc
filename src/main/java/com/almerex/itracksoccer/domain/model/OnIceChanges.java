/*
 * Plain record of one player's status change in a game, keyed by oicID and linked by playerID and
 * gameID. It holds a Date and, separately, a timeInGame string. Unlike Player, it is not
 * Serializable.
 */
package com.almerex.itracksoccer.domain.model;

import java.util.Date;

/**
 * One substitution or suspension of a player during a game (table onIceChanges).
 * Status values: '' none, P playing, S substitute, U unavailable.
 */
public class OnIceChanges {

    private String oicID = "";
    private String playerID = "";
    private String gameID = "";
    /**
     * Null until set, and independent of timeInGame, which is stored as text.
     */
    private Date dateTime = null;
    private String timeInGame = "";
    /**
     * Both start as the empty status, so an unset change reads as none to none.
     */
    private String statusFrom = "";
    private String statusTo = "";

    public String getOicID() {
        return oicID;
    }

    public void setOicID(String oicID) {
        this.oicID = oicID;
    }

    public String getPlayerID() {
        return playerID;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public String getGameID() {
        return gameID;
    }

    public void setGameID(String gameID) {
        this.gameID = gameID;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getTimeInGame() {
        return timeInGame;
    }

    public void setTimeInGame(String timeInGame) {
        this.timeInGame = timeInGame;
    }

    public String getStatusFrom() {
        return statusFrom;
    }

    public void setStatusFrom(String statusFrom) {
        this.statusFrom = statusFrom;
    }

    public String getStatusTo() {
        return statusTo;
    }

    public void setStatusTo(String statusTo) {
        this.statusTo = statusTo;
    }
}
