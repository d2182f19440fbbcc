/*
 * Mutable, Serializable player object that combines roster data (ids, names, number, position)
 * with per-game flags for status, display, field presence and substitution. The no-argument
 * constructor leaves every field at its default, and the six-argument one fills roster data only,
 * leaving numberString empty and every game flag at its default. Setters do no checks, and number
 * and numberString are stored independently, so callers keep them in step.
 */
package com.almerex.itracksoccer.domain.model;

import java.io.Serializable;

/**
 * A roster entry plus its state in the current game; status holds a Constants.PlayerStatus value.
 * A player is on the field (playerOnIce) unless a lineup row or the roster dialog says otherwise.
 */
public class Player implements Serializable {

    /**
     * Fixed so that Player objects serialized earlier still deserialize after compatible class
     * changes.
     */
    private static final long serialVersionUID = -7060210544600464491L;

    private String playerID = "";
    private String teamID = "";
    private String firstName = "";
    private String lastName = "";
    private int number = 0;
    private String numberString = "";
    private String position = "";
    /**
     * Starts at 0; each value's meaning comes from Constants.PlayerStatus.
     */
    private int status = 0;
    /**
     * Starts true, like Game's newId.
     */
    private boolean newID = true;
    private boolean display = false;
    /**
     * Defaults to true, so a new player counts as on the field until this is set to false.
     */
    private boolean playerOnIce = true;
    /**
     * wasSubstitute and substituteTime start as false and empty and change only through their
     * setters.
     */
    private boolean wasSubstitute = false;
    private String substituteTime = "";

    public Player() {

    }

    /**
     * playerID and teamID are taken as given; nothing checks that they are non-empty.
     */
    public Player(String playerID, String teamID, String firstName, String lastName, int number, String position) {
        this.playerID = playerID;
        this.teamID = teamID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.number = number;
        this.position = position;
    }

    public String getPlayerID() {
        return playerID;
    }

    public void setPlayerID(String playerID) {
        this.playerID = playerID;
    }

    public String getTeamID() {
        return teamID;
    }

    public void setTeamID(String teamID) {
        this.teamID = teamID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isNewID() {
        return newID;
    }

    public void setNewID(boolean newID) {
        this.newID = newID;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public boolean isPlayerOnIce() {
        return playerOnIce;
    }

    public void setPlayerOnIce(boolean playerOnIce) {
        this.playerOnIce = playerOnIce;
    }

    public boolean isWasSubstitute() {
        return wasSubstitute;
    }

    public void setWasSubstitute(boolean wasSubstitute) {
        this.wasSubstitute = wasSubstitute;
    }

    public String getSubstituteTime() {
        return substituteTime;
    }

    public void setSubstituteTime(String substituteTime) {
        this.substituteTime = substituteTime;
    }
}
