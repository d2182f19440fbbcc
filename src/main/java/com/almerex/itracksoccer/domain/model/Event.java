/*
 * Serializable record of one match event: its game and period, when it happened, the shooting
 * player and team, start and end coordinates, numeric shot type, location and category codes,
 * counts of passes, fouls, offsides and tackles, assist, own-goal and goalie player IDs, goalie
 * position, orientation, a quality value and free text. Every getter and setter is plain with no
 * checks, so any value is kept as given, including null for the object fields.
 */
package com.almerex.itracksoccer.domain.model;

import java.io.Serializable;
import java.sql.Timestamp;

public class Event implements Serializable {

	/**
	 * The fixed serialVersionUID keeps the serialized form readable across builds; changing it
	 * makes Java serialization reject previously stored Events with InvalidClassException.
	 */
	private static final long serialVersionUID = -7060210584600464483L;
	
	// Variables for entire app
	private String eventID = "";
	/**
	 * eventID and gameID start empty, while the player and goalie IDs start as "0", so a check for
	 * an unset value must test the string that matches the field.
	 */
	private String gameID = "";
	/**
	 * java.sql.Timestamp is Serializable, so dateTime travels with the rest of the object; it
	 * stays null until it is set.
	 */
	private Timestamp dateTime = null;
	private int period = 0;
	private String playerIDShot = "0";
	private String playerTeamID = "";
	private float shotX = 0;
	private float shotY = 0;
	private float shotX2 = 0;
	private float shotY2 = 0;
	/**
	 * shotType, shotWhere and shotCategory are plain int codes that all default to 0; their
	 * meaning comes from whatever values callers assign.
	 */
	private int shotType = 0;
    private int shotWhere = 0;
    private int shotCategory = 0;
    private int passes = 0;

    private int fouls = 0;
    private int offsides = 0;
    private int tackles = 0;
    private String playerID1Assist = "0";
    private String playerID2Assist = "0";
    private String playerIDOwnGoal = "0";
    private String comment = "";
    private String shortDescr = "";
    /**
     * newId starts true for every new Event; only setNewId changes it.
     */
    private boolean newId = true;
    private String goalieID = "0";
    /**
     * Has package access instead of private, so classes in this package can read or change it
     * without the setter. It defaults to 1, while the other numeric fields default to 0.
     */
    int gameDirection = 1;
    /**
     * Goalie coordinates default to -1, unlike the shot coordinates, which default to 0.
     */
    private float goalieX = -1f;
    private float goalieY = -1f;
    private String orientLR = "";
    private int eventQuality = 0;

	public String getEventID() {
		return eventID;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public Timestamp getDateTime() {
		return dateTime;
	}

	public void setDateTime(Timestamp dateTime) {
		this.dateTime = dateTime;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public String getPlayerIDShot() {
		return playerIDShot;
	}

	public void setPlayerIDShot(String playerIDShot) {
		this.playerIDShot = playerIDShot;
	}

	public String getPlayerTeamID() {
		return playerTeamID;
	}

	public void setPlayerTeamID(String playerTeamID) {
		this.playerTeamID = playerTeamID;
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

	public int getShotType() {
		return shotType;
	}

	public void setShotType(int shotType) {
		this.shotType = shotType;
	}

    public int getShotWhere() {
        return shotWhere;
    }

    public void setShotWhere(int shotWhere) {
        this.shotWhere = shotWhere;
    }

    public int getShotCategory() {
        return shotCategory;
    }

    public void setShotCategory(int shotCategory) {
        this.shotCategory = shotCategory;
    }

    public int getPasses() {
        return passes;
    }

    public void setPasses(int passes) {
        this.passes = passes;
    }

    public int getFouls() {
        return fouls;
    }

    public void setFouls(int fouls) {
        this.fouls = fouls;
    }

    public int getOffsides() {
        return offsides;
    }

    public void setOffsides(int offsides) {
        this.offsides = offsides;
    }

    public int getTackles() {
        return tackles;
    }

    public void setTackles(int tackles) {
        this.tackles = tackles;
    }

    public String getPlayerID1Assist() {
        return playerID1Assist;
    }

    public void setPlayerID1Assist(String playerID1Assist) {
        this.playerID1Assist = playerID1Assist;
    }

    public String getPlayerID2Assist() {
        return playerID2Assist;
    }

    public void setPlayerID2Assist(String playerID2Assist) {
        this.playerID2Assist = playerID2Assist;
    }

    public String getPlayerIDOwnGoal() {
        return playerIDOwnGoal;
    }

    public void setPlayerIDOwnGoal(String playerIDOwnGoal) {
        this.playerIDOwnGoal = playerIDOwnGoal;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getShortDescr() {
        return shortDescr;
    }

    public void setShortDescr(String shortDescr) {
        this.shortDescr = shortDescr;
    }

    public boolean isNewId() {
        return newId;
    }

    public void setNewId(boolean newId) {
        this.newId = newId;
    }

    public String getGoalieID() {
        return goalieID;
    }

    public void setGoalieID(String goalieID) {
        this.goalieID = goalieID;
    }

    public int getGameDirection() {
        return gameDirection;
    }

    public void setGameDirection(int gameDirection) {
        this.gameDirection = gameDirection;
    }

    public float getGoalieX() {
        return goalieX;
    }

    public void setGoalieX(float goalieX) {
        this.goalieX = goalieX;
    }

    public float getGoalieY() {
        return goalieY;
    }

    public void setGoalieY(float goalieY) {
        this.goalieY = goalieY;
    }

    public String getOrientLR() {
        return orientLR;
    }

    public void setOrientLR(String orientLR) {
        this.orientLR = orientLR;
    }

    public int getEventQuality() {
        return eventQuality;
    }

    public void setEventQuality(int eventQuality) {
        this.eventQuality = eventQuality;
    }
}
