/*
 * Names the Games table and each of its columns as string constants, so every query and schema
 * statement that uses them spells the names the same way. The class holds nothing else and is
 * never created; code only reads its static fields.
 */
package com.almerex.itracksoccer.Database;

/**
 * Table and column names of the Games table.
 */
public final class GameTable {

    public static final String TABLE_GAMES = "Games";

    public static final String COL_GAMEID = "GameID";
    public static final String COL_TEAMID = "TeamID";
    public static final String COL_TEAM2ID = "Team2ID";
    public static final String COL_GAMENAME = "GameName";
    public static final String COL_GAMEDESCR = "GameDescr";
    public static final String COL_DATE = "Date";
    public static final String COL_LOCATION = "Location";
    public static final String COL_REPORTTYPE = "ReportType";
    public static final String COL_FINALSCORE = "FinalScore";
    public static final String COL_RESULT = "Result";
    public static final String COL_GAMESTATE = "GameState";
    public static final String COL_GAMETYPE = "GameType";
    public static final String COL_TEAMSTARTLEFT = "TeamStartLeft";
    public static final String COL_NEWID = "NewID";
    public static final String COL_COMMENT = "Comment";

    private GameTable() {
    }
}
