/*
 * Serializable record of one game's header: identifiers, descriptive text, date, score and state,
 * plus the two Team objects. A new instance starts as an upcoming real game with score 0-0 and
 * result I, with newId true and no date or teams. Setters do no checks, so callers keep gameState,
 * result and finalScore consistent themselves.
 */
package com.almerex.itracksoccer.domain.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A game between team1 (own team) and team2 (opponent). gameState: 0 upcoming, 1 in progress, 2 played;
 * gameType: 0 real game, -1 test game; result: I (in progress), W, L or T.
 */
public class Game implements Serializable {

    /**
     * Fixed so that Game objects serialized earlier still deserialize after compatible class
     * changes; altering it makes them unreadable.
     */
    private static final long serialVersionUID = -7060210544600464490L;

    private String gameID = "";
    /**
     * The id strings are kept apart from team1 and team2: setting a Team object updates neither
     * teamID nor team2ID, and the reverse holds too.
     */
    private String teamID = "";
    private String team2ID = "";
    private String gameName = "";
    private String gameDescr = "";
    /**
     * Null by default, so readers have to handle a game with no date.
     */
    private Date date = null;
    private String location = "";
    private String reportType = "";
    /**
     * Held as one string; nothing here parses or checks its format.
     */
    private String finalScore = "0-0";
    private String result = "I";
    /**
     * The test marks a game as played by setting 2 before calling GameRepo.updateGameOnFinished.
     */
    private int gameState = 0;
    private int gameType = 0;
    private boolean teamStartLeft = true;
    private boolean newId = true;
    private String comment = "";
    /**
     * Both teams are null until set; serializing a Game that has teams needs Team to be
     * Serializable too, or writeObject throws NotSerializableException.
     */
    private Team team1 = null;
    private Team team2 = null;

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

    public String getTeam2ID() {
        return team2ID;
    }

    public void setTeam2ID(String team2ID) {
        this.team2ID = team2ID;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameDescr() {
        return gameDescr;
    }

    public void setGameDescr(String gameDescr) {
        this.gameDescr = gameDescr;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(String finalScore) {
        this.finalScore = finalScore;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getGameState() {
        return gameState;
    }

    public void setGameState(int gameState) {
        this.gameState = gameState;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public boolean isTeamStartLeft() {
        return teamStartLeft;
    }

    public void setTeamStartLeft(boolean teamStartLeft) {
        this.teamStartLeft = teamStartLeft;
    }

    public boolean isNewId() {
        return newId;
    }

    public void setNewId(boolean newId) {
        this.newId = newId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Team getTeam1() {
        return team1;
    }

    public void setTeam1(Team team1) {
        this.team1 = team1;
    }

    public Team getTeam2() {
        return team2;
    }

    public void setTeam2(Team team2) {
        this.team2 = team2;
    }
}
