/*
 * Stores and loads game rows in the local SQLite database and turns them into Game objects,
 * attaching both teams through TeamDao and, for test games, the goal totals through GameEventDao.
 * Most methods use a handle kept in a field, which read() or write() must set before any query or
 * update runs. Methods that take a SQLiteDatabase argument use that handle instead. Dates are kept
 * as English text and parsed back, falling back to the current minute when parsing fails. State 0
 * is queried as upcoming, 1 as unfinished and 2 as played, and finished regular games (type 0)
 * carry a newId flag of 1 until updateGameAfterUpload resets it.
 */
package com.almerex.itracksoccer.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Team;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GameDao {

    /**
     * Set by read() or write(). Every query and update method that takes no SQLiteDatabase
     * argument reads it, so calling one of those before read() or write() fails on a null field.
     */
    private SQLiteDatabase db;
    /**
     * Created only by the Context constructor. read(), write() and close() all go through it.
     */
    private DBOpenHelper dbHelper;
    private Context context;

    public GameDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * Leaves dbHelper and db unset, so an instance made here can use only the methods that take
     * their own SQLiteDatabase, plus stringToDate.
     */
    public GameDao() {

    }

    /**
     * read() and write() both overwrite the same db field, so whichever ran last decides the
     * handle that later calls use. Either one can trigger DBOpenHelper.onCreate if the file is
     * new.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper's database, but the db field still points at that closed handle until
     * read() or write() runs again.
     */
    public void close() {
        dbHelper.close();
    }

    //insert new game record to the db
    public long insertGame(Game game) {
        // Writes every field except the description and the comment, including the caller-supplied
        // game ID. The two boolean fields are stored as 1 or 0, which the loaders below match
        // against the text "1".
        ContentValues values = new ContentValues();
        values.put(GameTable.COL_GAMEID, game.getGameID());
        values.put(GameTable.COL_TEAMID, game.getTeamID());
        values.put(GameTable.COL_TEAM2ID, game.getTeam2ID());
        values.put(GameTable.COL_GAMENAME, game.getGameName());
        values.put(GameTable.COL_DATE, convertDateToString(game.getDate()));
        values.put(GameTable.COL_LOCATION, game.getLocation());
        values.put(GameTable.COL_REPORTTYPE, game.getReportType());
        values.put(GameTable.COL_FINALSCORE, game.getFinalScore());
        values.put(GameTable.COL_RESULT, game.getResult());
        values.put(GameTable.COL_GAMESTATE, game.getGameState());
        values.put(GameTable.COL_GAMETYPE, game.getGameType());
        values.put(GameTable.COL_TEAMSTARTLEFT, game.isTeamStartLeft());
        values.put(GameTable.COL_NEWID, game.isNewId());

        // Marking the transaction successful before endTransaction is what commits it. Ending
        // without that mark would roll the insert back.
        db.beginTransaction();
        // insert signals failure by returning -1 rather than throwing. Otherwise it returns the
        // new row ID.
        long result = db.insert(GameTable.TABLE_GAMES, null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    //update a game record
    public long updateGame(Game game) {
        // Changes only the descriptive and scheduling fields plus newId. State, result, final
        // score, comment and starting side are left to updateGameStart and updateGameOnFinished.
        // The row is found by its game ID, which this never changes.
        ContentValues values = new ContentValues();
        values.put(GameTable.COL_TEAMID, game.getTeamID());
        values.put(GameTable.COL_TEAM2ID, game.getTeam2ID());
        values.put(GameTable.COL_GAMENAME, game.getGameName());
        values.put(GameTable.COL_DATE, convertDateToString(game.getDate()));
        values.put(GameTable.COL_LOCATION, game.getLocation());
        values.put(GameTable.COL_REPORTTYPE, game.getReportType());
        values.put(GameTable.COL_GAMETYPE, game.getGameType());
        values.put(GameTable.COL_NEWID,game.isNewId());

        db.beginTransaction();
        // update returns the number of rows it matched, widened to long here. The result is 0 when
        // no row has this game ID.
        long result = db.update(GameTable.TABLE_GAMES, values, GameTable.COL_GAMEID + "=?", new String[]{game.getGameID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    //change date datatype to string
    private String convertDateToString(Date date) {
        // Weekday and month always come out as English abbreviations whatever the device locale,
        // with a 12-hour clock and an AM/PM marker. Seconds are not written, so a date stored here
        // and read back through stringToDate is exact only to the minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.ENGLISH);
        return dateFormat.format(date);
    }

    //after the game finished update the game record
    public long updateGameOnFinished(Game game) {
        // Writes only the outcome fields, so it does not undo what updateGame wrote.
        // finishTestGame also calls it to save a test game it closes.
        ContentValues values = new ContentValues();
        values.put(GameTable.COL_GAMESTATE, game.getGameState());
        values.put(GameTable.COL_RESULT, game.getResult());
        values.put(GameTable.COL_COMMENT, game.getComment());
        values.put(GameTable.COL_FINALSCORE, game.getFinalScore());

        db.beginTransaction();
        long result = db.update(GameTable.TABLE_GAMES, values, GameTable.COL_GAMEID + "=?", new String[]{game.getGameID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    //after the game started update the game
    public long updateGameStart(Game game) {
        // Saves which side the team starts on together with the new state, matched by game ID.
        ContentValues values = new ContentValues();
        values.put(GameTable.COL_TEAMSTARTLEFT, game.isTeamStartLeft());
        values.put(GameTable.COL_GAMESTATE, game.getGameState());

        db.beginTransaction();
        long result = db.update(GameTable.TABLE_GAMES, values, GameTable.COL_GAMEID + "=?", new String[]{game.getGameID()});
        db.setTransactionSuccessful();
        db.endTransaction();
        return result;
    }

    //get all locations from db
    public List<String> getAllLocations() {
        // IFNULL turns a missing location into '', and DISTINCT then folds it together with any
        // stored empty strings. The list therefore holds each location once and at most one ''.
        List<String> locations = new ArrayList<>();

        String query = "SELECT DISTINCT IFNULL(Games.Location,'') AS Location from Games";
        Cursor cursor = db.rawQuery(query, null);

        while (cursor.moveToNext()) {
            String location = cursor.getString(cursor.getColumnIndex(GameTable.COL_LOCATION));
            locations.add(location);
        }
        if (cursor != null) {
            cursor.close();
        }
        return locations;
    }

    public List<String> getAllReportTypes() {
        // Same pattern as getAllLocations, for report types: one entry per distinct value, with a
        // missing value read as ''.
        List<String> reportTypes = new ArrayList<>();
        String query = "SELECT DISTINCT IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_REPORTTYPE + ",'') AS " + GameTable.COL_REPORTTYPE + " from " + GameTable.TABLE_GAMES;
        Cursor cursor = db.rawQuery(query, null);
        while (cursor.moveToNext()) {
            String reportType = cursor.getString(cursor.getColumnIndex(GameTable.COL_REPORTTYPE));
            reportTypes.add(reportType);
        }
        if (cursor != null) {
            cursor.close();
        }
        return reportTypes;
    }

    //get the games based on the type ex:all, upcoming, completed
    public List<Game> getGamesByType(String type, String ID) {
        // PLAYED keeps state 2, UPCOMING keeps state 0 and ALLTEAM keeps every state. The type is
        // compared without regard to case, and any other value leaves query null.
        List<Game> gameList = new ArrayList<>();

        String query = null;
        // The date column holds the text written by convertDateToString, so this ordering compares
        // those strings character by character.
        String order = " ORDER BY " + GameTable.TABLE_GAMES + "." + GameTable.COL_DATE;
        if (type.equalsIgnoreCase("PLAYED")) {
            // Each column is wrapped in IFNULL so getString never returns null. The
            // equalsIgnoreCase calls on teamStartLeft and newId further down rely on this.
            query = "SELECT IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMID + ",'') AS " + GameTable.COL_TEAMID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID + ",'') AS " + GameTable.COL_GAMEID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAM2ID + ",'') AS " + GameTable.COL_TEAM2ID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMENAME + ",'') AS " + GameTable.COL_GAMENAME +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEDESCR + ",'') AS " + GameTable.COL_GAMEDESCR +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_DATE + ",'') AS " + GameTable.COL_DATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_LOCATION + ",'') AS " + GameTable.COL_LOCATION +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMSTARTLEFT + ",'') AS " + GameTable.COL_TEAMSTARTLEFT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + ",'') AS " + GameTable.COL_GAMESTATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + ",'') AS " + GameTable.COL_GAMETYPE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_FINALSCORE + ",'') AS " + GameTable.COL_FINALSCORE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_NEWID + ",'') AS " + GameTable.COL_NEWID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_RESULT + ",'') AS " + GameTable.COL_RESULT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_REPORTTYPE + ",'') AS " + GameTable.COL_REPORTTYPE +
                    " FROM " + GameTable.TABLE_GAMES + " WHERE (" + GameTable.COL_TEAMID + " = ? OR " + GameTable.COL_TEAM2ID + " = ?" + ")" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + "=2" + order;
        } else if (type.equalsIgnoreCase("UPCOMING")) {
            query = "SELECT IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMID + ",'') AS " + GameTable.COL_TEAMID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID + ",'') AS " + GameTable.COL_GAMEID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAM2ID + ",'') AS " + GameTable.COL_TEAM2ID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMENAME + ",'') AS " + GameTable.COL_GAMENAME +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEDESCR + ",'') AS " + GameTable.COL_GAMEDESCR +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_DATE + ",'') AS " + GameTable.COL_DATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_LOCATION + ",'') AS " + GameTable.COL_LOCATION +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMSTARTLEFT + ",'') AS " + GameTable.COL_TEAMSTARTLEFT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + ",'') AS " + GameTable.COL_GAMESTATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + ",'') AS " + GameTable.COL_GAMETYPE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_FINALSCORE + ",'') AS " + GameTable.COL_FINALSCORE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_NEWID + ",'') AS " + GameTable.COL_NEWID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_RESULT + ",'') AS " + GameTable.COL_RESULT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_REPORTTYPE + ",'') AS " + GameTable.COL_REPORTTYPE +
                    " FROM " + GameTable.TABLE_GAMES + " WHERE (" + GameTable.COL_TEAMID + " = ? OR " + GameTable.COL_TEAM2ID + " = ?" + ")" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + "=0" + order;
        } else if (type.equalsIgnoreCase("ALLTEAM")) {
            query = "SELECT IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMID + ",'') AS " + GameTable.COL_TEAMID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID + ",'') AS " + GameTable.COL_GAMEID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAM2ID + ",'') AS " + GameTable.COL_TEAM2ID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMENAME + ",'') AS " + GameTable.COL_GAMENAME +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEDESCR + ",'') AS " + GameTable.COL_GAMEDESCR +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_DATE + ",'') AS " + GameTable.COL_DATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_LOCATION + ",'') AS " + GameTable.COL_LOCATION +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMSTARTLEFT + ",'') AS " + GameTable.COL_TEAMSTARTLEFT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + ",'') AS " + GameTable.COL_GAMESTATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + ",'') AS " + GameTable.COL_GAMETYPE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_FINALSCORE + ",'') AS " + GameTable.COL_FINALSCORE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_NEWID + ",'') AS " + GameTable.COL_NEWID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_RESULT + ",'') AS " + GameTable.COL_RESULT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_REPORTTYPE + ",'') AS " + GameTable.COL_REPORTTYPE +
                    " FROM " + GameTable.TABLE_GAMES + " WHERE (" + GameTable.COL_TEAMID + " = ? OR " + GameTable.COL_TEAM2ID + " = ?" + ")" +
                    " ORDER BY " + GameTable.TABLE_GAMES + "." + GameTable.COL_DATE;
        }

        // The same ID is bound to both placeholders, so a game matches whether the team is its
        // first or its second side.
        Cursor cursor = db.rawQuery(query, new String[]{ID, ID});

        // moveToFirst is false on an empty result, so the loop body never runs and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                String gameId = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMEID));
                String teamId = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAMID));
                String team2Id = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAM2ID));
                String gameName = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMENAME));
                String gameDescr = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMEDESCR));
                String date = cursor.getString(cursor.getColumnIndex(GameTable.COL_DATE));
                String location = cursor.getString(cursor.getColumnIndex(GameTable.COL_LOCATION));
                String teamStartLeft = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAMSTARTLEFT));
                int gameState = cursor.getInt(cursor.getColumnIndex(GameTable.COL_GAMESTATE));
                int gameType = cursor.getInt(cursor.getColumnIndex(GameTable.COL_GAMETYPE));
                String finalScore = cursor.getString(cursor.getColumnIndex(GameTable.COL_FINALSCORE));
                String newId = cursor.getString(cursor.getColumnIndex(GameTable.COL_NEWID));
                String result = cursor.getString(cursor.getColumnIndex(GameTable.COL_RESULT));
                String reportType = cursor.getString(cursor.getColumnIndex(GameTable.COL_REPORTTYPE));

                // A date that does not parse, such as the '' that IFNULL gives for a missing date,
                // becomes the current time truncated to the minute instead of causing an error.
                Date newDate = stringToDate(date);

                // load team and opponent from team table
                Team team;
                Team opponent;

                // The comment column is not selected by these queries, so setComment is never
                // called for games built here.
                Game game = new Game();
                game.setGameID(gameId);
                game.setTeamID(teamId);
                game.setTeam2ID(team2Id);
                game.setGameName(gameName);
                game.setGameDescr(gameDescr);
                game.setDate(newDate);
                game.setLocation(location);
                game.setGameState(gameState);
                game.setGameType(gameType);
                game.setFinalScore(finalScore);
                game.setResult(result);
                game.setReportType(reportType);

                // Any value other than "1", including the '' that IFNULL substitutes for null,
                // becomes false.
                if (teamStartLeft.equalsIgnoreCase("1")) {
                    game.setTeamStartLeft(true);
                } else {
                    game.setTeamStartLeft(false);
                }
                if (newId.equalsIgnoreCase("1")) {
                    game.setNewId(true);
                } else {
                    game.setNewId(false);
                }
                // Both teams are loaded with this DAO's db handle, the same one the query ran on.
                TeamDao teamdao = new TeamDao();
                team = teamdao.getTeamDB(teamId, db);
                opponent = teamdao.getTeamDB(team2Id, db);

                game.setTeam1(team);
                game.setTeam2(opponent);

                // a test game still in progress is closed with its current score
                if (game.getGameType() == -1 && game.getGameState() == 1) {
                    // The PLAYED query keeps only state 2 and the UPCOMING query only state 0, so
                    // this branch runs only for ALLTEAM. The closed game is also saved back to the
                    // table.
                    Game testGameFinished = finishTestGame(game);
                    gameList.add(testGameFinished);
                } else {
                    gameList.add(game);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        return gameList;
    }

    /**
     * Tries the team IDs in list order and stops at the first team that has an in-progress regular
     * game (state 1, type 0) on either side. It returns that team's first game by the date text
     * ordering. Uses the passed database rather than the field, and returns null when the list is
     * empty or no team has a match.
     */
    public Game getTheFirstUnfinishedGame(List<String> allTeamIDs, SQLiteDatabase db) {
        Game game = null;
        Cursor cursor = null;
        for (String teamId : allTeamIDs
        ) {
            // Unlike getGamesByType, this query also selects the comment column, so the returned
            // game carries its comment.
            String query = "SELECT IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMID + ",'') AS " + GameTable.COL_TEAMID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID + ",'') AS " + GameTable.COL_GAMEID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAM2ID + ",'') AS " + GameTable.COL_TEAM2ID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMENAME + ",'') AS " + GameTable.COL_GAMENAME +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEDESCR + ",'') AS " + GameTable.COL_GAMEDESCR +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_DATE + ",'') AS " + GameTable.COL_DATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_LOCATION + ",'') AS " + GameTable.COL_LOCATION +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMSTARTLEFT + ",'') AS " + GameTable.COL_TEAMSTARTLEFT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + ",'') AS " + GameTable.COL_GAMESTATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + ",'') AS " + GameTable.COL_GAMETYPE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_FINALSCORE + ",'') AS " + GameTable.COL_FINALSCORE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_NEWID + ",'') AS " + GameTable.COL_NEWID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_RESULT + ",'') AS " + GameTable.COL_RESULT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_REPORTTYPE + ",'') AS " + GameTable.COL_REPORTTYPE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_COMMENT + ",'') AS " + GameTable.COL_COMMENT +
                    " FROM " + GameTable.TABLE_GAMES + " WHERE (" + GameTable.COL_TEAMID + " = ? OR " + GameTable.COL_TEAM2ID + " = ?" + ")" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + "=1" + " " +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + "=0" +
                    " ORDER BY " + GameTable.TABLE_GAMES + "." + GameTable.COL_DATE + " LIMIT 1";

             cursor = db.rawQuery(query, new String[]{teamId, teamId});
            if (cursor.moveToFirst()) {
                String gameId = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMEID));
                String teamID = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAMID));
                String team2Id = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAM2ID));
                String gameName = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMENAME));
                String gameDescr = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMEDESCR));
                String date = cursor.getString(cursor.getColumnIndex(GameTable.COL_DATE));
                String location = cursor.getString(cursor.getColumnIndex(GameTable.COL_LOCATION));
                String teamStartLeft = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAMSTARTLEFT));
                int gameState = cursor.getInt(cursor.getColumnIndex(GameTable.COL_GAMESTATE));
                int gameType = cursor.getInt(cursor.getColumnIndex(GameTable.COL_GAMETYPE));
                String finalScore = cursor.getString(cursor.getColumnIndex(GameTable.COL_FINALSCORE));
                String newId = cursor.getString(cursor.getColumnIndex(GameTable.COL_NEWID));
                String result = cursor.getString(cursor.getColumnIndex(GameTable.COL_RESULT));
                String reportType = cursor.getString(cursor.getColumnIndex(GameTable.COL_REPORTTYPE));
                String comment = cursor.getString(cursor.getColumnIndex(GameTable.COL_COMMENT));


                // As in getGamesByType, a date that does not parse is replaced by the current
                // minute.
                Date newDate = stringToDate(date);

                // load team and opponent from team table
                Team team;
                Team opponent;

                game = new Game();
                game.setGameID(gameId);
                game.setTeamID(teamID);
                game.setTeam2ID(team2Id);
                game.setGameName(gameName);
                game.setGameDescr(gameDescr);
                game.setDate(newDate);
                game.setLocation(location);
                game.setGameState(gameState);
                game.setGameType(gameType);
                game.setFinalScore(finalScore);
                game.setResult(result);
                game.setReportType(reportType);
                game.setComment(comment);
                if (teamStartLeft.equalsIgnoreCase("1")) {
                    game.setTeamStartLeft(true);
                } else {
                    game.setTeamStartLeft(false);
                }
                if (newId.equalsIgnoreCase("1")) {
                    game.setNewId(true);
                } else {
                    game.setNewId(false);
                }
                // Both teams are loaded through the passed database, the same one the query used.
                TeamDao teamdao = new TeamDao();
                team = teamdao.getTeamDB(teamID, db);
                opponent = teamdao.getTeamDB(team2Id, db);

                game.setTeam1(team);
                game.setTeam2(opponent);
                // Leaving the loop here keeps the first matching team's game, and later team IDs
                // are not queried.
                break;
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return game;
    }

    /**
     * Totals the goals for each side from the game's events, turns them into a result from the
     * first team's point of view and a team1-team2 score, and marks the game finished. It then
     * saves those fields through updateGameOnFinished on the db field. The same Game object is
     * returned, now changed.
     */
    private Game finishTestGame(Game game) {

        //get the score
        int[] goals = new GameEventDao().getTotalGoalsDb(game, db);

        // Index 0 is used as the first team's goals and index 1 as the second team's.
        int scoreTeam1 = goals[0];
        int scoreTeam2 = goals[1];

        // Worked cases: totals 3 and 1 give "W", 1 and 1 give "T", 0 and 2 give "L".
        if (scoreTeam1 == scoreTeam2) {
            game.setResult("T");
        } else if (scoreTeam1 > scoreTeam2) {
            game.setResult("W");
        } else {
            game.setResult("L");
        }

        // The totals are joined with a hyphen and no padding, so 10 and 0 give "10-0".
        String finalScore = Integer.toString(scoreTeam1) + "-" + Integer.toString(scoreTeam2);

        game.setFinalScore(finalScore);
        // State 2 is what the PLAYED query and testGameList select, so a closed test game now
        // shows as played and is picked up by deleteAllTestGame.
        game.setGameState(2);

        updateGameOnFinished(game);

        return game;
    }

    //check the team has unfinished games
    public boolean hasUnfinishedGame(String teamID) {
        // Matches only games where the team is in the first team column, not the second, with type
        // 0 and state 1.
        String query = "SELECT " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID +
                " as " + GameTable.COL_GAMEID +
                " FROM " + GameTable.TABLE_GAMES +
                " where " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + "='0' " +
                "AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + "='1' " +
                "AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMID + "=?"
                ;
        Cursor cursor = db.rawQuery(query, new String[]{teamID});
        // moveToFirst is true exactly when at least one such row exists. The value is saved first
        // so the cursor can be closed before returning.
        boolean bool = cursor.moveToFirst();
        if (cursor != null) {
            cursor.close();
        }
        return bool;
    }

    //delete the game by gameID
    public boolean deleteGame(String gameID) {
        try {
            // Returns true whenever the statement runs, even when no row had that ID. It returns
            // false only when SQLite throws, and that exception is reported to Crashlytics.
            db.execSQL("DELETE FROM " + GameTable.TABLE_GAMES + " WHERE " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID + "=? ", new String[]{gameID});
            return true;

        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    //delete the games for the team where a particular team is present either team or opponent team
    public boolean deleteGamesForTeamWithDb(String teamID, SQLiteDatabase db) {
        try {
            // Removes every game row in which the team is either side, using the passed database.
            // Only the games table is touched here, and the result follows the same true/false
            // rule as deleteGame.
            db.execSQL("DELETE FROM " + GameTable.TABLE_GAMES + " WHERE ( " +
                    GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMID + "=? OR " +
                    GameTable.TABLE_GAMES + "." + GameTable.COL_TEAM2ID + "=? ) ", new String[]{teamID, teamID});
            return true;

        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }

    }

    //convert string to Date object
    public Date stringToDate(String date) {
        Date newDate;

        // This pattern reads back what convertDateToString writes. When parsing, SimpleDateFormat
        // accepts a one- or two-digit day and a short weekday name whatever the letter count, so
        // "d" versus "dd" and "E" versus "EEE" matter only when formatting.
        SimpleDateFormat parseFormat = new SimpleDateFormat("EEE MMM dd yyyy, hh:mm a", Locale.ENGLISH);
        try {
            newDate = parseFormat.parse(date);
        } catch (ParseException e) {
            // Any parse failure yields the current minute from fixedDate instead of a null date.
            // The error is printed and also reported to Crashlytics.
            newDate = fixedDate();
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return newDate;
    }

    /**
     * Formats the current time with the stored pattern and parses it back, which drops seconds and
     * milliseconds. The fallback therefore has the same precision as a stored date. If that parse
     * fails, the untruncated new Date() set just before is kept.
     */
    private Date fixedDate() {
        final String dateTimeFormat = "E MMM d yyyy, hh:mm a";
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeFormat, Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        String newdateTime = dateFormat.format(calendar.getTime());
        Date updatedDate = new Date();
        try {
            updatedDate = dateFormat.parse(newdateTime);
        } catch (ParseException exe) {
            exe.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exe);
        }
        return updatedDate;
    }

    //get all gameIDs from db with the gametype 0 for the team
    public List<String> getAllGamesID(String teamID) {

        // Collects the IDs of the team's regular games (type 0) in any state, counting only games
        // where the team is the first side.
        List<String> allGamesID = new ArrayList<>();

        String query = "SELECT " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID +
                " AS " + GameTable.COL_GAMEID +
                " FROM " + GameTable.TABLE_GAMES +
                " WHERE " + GameTable.TABLE_GAMES + ".gameType ='0' " +
                "AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMID + " =?"
                ;
        Cursor cursor = db.rawQuery(query, new String[]{teamID});

        if (cursor.moveToFirst()) {
            do {
                String gameID = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMEID));
                allGamesID.add(gameID);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return allGamesID;
    }

    //get all modified games to update to the server
    public List<Game> getGamesForUpdate(List<Team> allTeams) {
        // For each team in list order, appends its finished regular games still flagged newId 1
        // where it is the first side, so all results end up in one list. Only the row fields are
        // filled: no Team objects, no comment, and no test-game closing as in getGamesByType.
        List<Game> gameList = new ArrayList<>();

        Cursor cursor = null;
        for (Team team : allTeams
        ) {
            String query = "SELECT IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMID + ",'') AS " + GameTable.COL_TEAMID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID + ",'') AS " + GameTable.COL_GAMEID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAM2ID + ",'') AS " + GameTable.COL_TEAM2ID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMENAME + ",'') AS " + GameTable.COL_GAMENAME +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEDESCR + ",'') AS " + GameTable.COL_GAMEDESCR +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_DATE + ",'') AS " + GameTable.COL_DATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_LOCATION + ",'') AS " + GameTable.COL_LOCATION +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_TEAMSTARTLEFT + ",'') AS " + GameTable.COL_TEAMSTARTLEFT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + ",'') AS " + GameTable.COL_GAMESTATE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + ",'') AS " + GameTable.COL_GAMETYPE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_FINALSCORE + ",'') AS " + GameTable.COL_FINALSCORE +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_NEWID + ",'') AS " + GameTable.COL_NEWID +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_RESULT + ",'') AS " + GameTable.COL_RESULT +
                    "," +
                    "IFNULL(" + GameTable.TABLE_GAMES + "." + GameTable.COL_REPORTTYPE + ",'') AS " + GameTable.COL_REPORTTYPE +
                    " FROM " + GameTable.TABLE_GAMES + " WHERE (" + GameTable.COL_TEAMID + " = ?" + ")" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + "='2'" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + "='0'" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_NEWID + "='1'";

            // The team ID is bound exactly as given, without the trim that checkGamesForUpdate
            // applies.
            cursor = db.rawQuery(query, new String[]{team.getTeamID()});


            if (cursor.moveToFirst()) {
                do {
                    String gameId = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMEID));
                    String teamID = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAMID));
                    String team2Id = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAM2ID));
                    String gameName = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMENAME));
                    String gameDescr = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMEDESCR));
                    String date = cursor.getString(cursor.getColumnIndex(GameTable.COL_DATE));
                    String location = cursor.getString(cursor.getColumnIndex(GameTable.COL_LOCATION));
                    String teamStartLeft = cursor.getString(cursor.getColumnIndex(GameTable.COL_TEAMSTARTLEFT));
                    int gameState = cursor.getInt(cursor.getColumnIndex(GameTable.COL_GAMESTATE));
                    int gameType = cursor.getInt(cursor.getColumnIndex(GameTable.COL_GAMETYPE));
                    String finalScore = cursor.getString(cursor.getColumnIndex(GameTable.COL_FINALSCORE));
                    String newId = cursor.getString(cursor.getColumnIndex(GameTable.COL_NEWID));
                    String result = cursor.getString(cursor.getColumnIndex(GameTable.COL_RESULT));
                    String reportType = cursor.getString(cursor.getColumnIndex(GameTable.COL_REPORTTYPE));

                    Date newDate = stringToDate(date);

                    // With an empty team list, or with no flagged games, the returned list is
                    // empty.
                    Game game = new Game();
                    game.setGameID(gameId);
                    game.setTeamID(teamID);
                    game.setTeam2ID(team2Id);
                    game.setGameName(gameName);
                    game.setGameDescr(gameDescr);
                    game.setDate(newDate);
                    game.setLocation(location);
                    game.setGameState(gameState);
                    game.setGameType(gameType);
                    game.setFinalScore(finalScore);
                    game.setResult(result);
                    game.setReportType(reportType);
                    if (teamStartLeft.equalsIgnoreCase("1")) {
                        game.setTeamStartLeft(true);
                    } else {
                        game.setTeamStartLeft(false);
                    }
                    if (newId.equalsIgnoreCase("1")) {
                        game.setNewId(true);
                    } else {
                        game.setNewId(false);
                    }

                    gameList.add(game);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return gameList;
    }

    //after upload them to the server update those games as unmodified
    public void updateGameAfterUpload(List<Game> gameList) {
        // One ContentValues is reused: each pass puts newId 0, updates that game's row in its own
        // transaction, then clears the values. Afterwards these games no longer match the newId
        // '1' filter in getGamesForUpdate and checkGamesForUpdate.
        ContentValues values = new ContentValues();
        for (Game game : gameList
        ) {
            values.put(GameTable.COL_NEWID, 0);
            db.beginTransaction();
            db.update(GameTable.TABLE_GAMES, values, GameTable.COL_GAMEID + "=?", new String[]{game.getGameID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            values.clear();
        }
    }

    //get all updated games as list of gameIDs to upload to the server
    public List<String> checkGamesForUpdate(List<String> allTeamsId, SQLiteDatabase db) {
        // Same filter as getGamesForUpdate (finished regular games flagged newId 1, team as first
        // side), but it returns only the IDs and runs on the passed database.
        List<String> games = new ArrayList<>();
        Cursor cursor = null;
        for (String teamId : allTeamsId) {

            String query = "SELECT " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID +
                    " as " + GameTable.COL_GAMEID +
                    " FROM " + GameTable.TABLE_GAMES +
                    " WHERE(" + GameTable.COL_TEAMID + " = ?" + ")" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + "='2'" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + "='0'" +
                    " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_NEWID + "='1'";

            // Trimming means spaces around an input team ID do not stop it from matching.
            cursor = db.rawQuery(query, new String[]{teamId.trim()});
            if (cursor.moveToFirst()) {
                do {
                    String gameID = cursor.getString(cursor.getColumnIndex(GameTable.COL_GAMEID));
                    games.add(gameID);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return games;
    }

    //delete all the test games by gameID
    public boolean deleteAllTestGame() {
        // For each finished test game from testGameList, deletes its game events, then its
        // players-on-ice rows, and only if both report success removes the game row. The result is
        // reassigned on each pass, so the returned value reflects the last test game processed.
        // With no test games it returns true without deleting anything.
        boolean result = false;
        List<String> testGames = testGameList();
        if (testGames.size() > 0) {
            for (String testGame : testGames
            ) {

                // The child rows go first, so a failure in either step leaves the game row in
                // place for testGameList to find on the next call.
                boolean deletedAllEvents = new GameEventDao().deleteAllGameEventWithDb(testGame, db);
                if (deletedAllEvents) {
                    boolean deletedPlayersOnIce = new PlayersOnIceDao().deletePlayersOnIceForGameWithDb(testGame, db);
                    if (deletedPlayersOnIce) {
                        try {
                            db.execSQL("DELETE FROM " + GameTable.TABLE_GAMES + " WHERE " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID + "=? ", new String[]{testGame});
                            result = true;
                        } catch (SQLException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            }
            return result;

        } else {
            return true;
        }
    }

    public List<String> testGameList() {
        List<String> games = new ArrayList<>();
        // Selects test games (type -1) that are finished (state 2); ones still at state 1 appear
        // here only after finishTestGame closes them. The ID column is aliased as "Games", the
        // name read back below.
        String query = "SELECT " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMEID +
                " as Games" +
                " FROM " + GameTable.TABLE_GAMES +
                " WHERE " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMETYPE + "=-1" +
                " AND " + GameTable.TABLE_GAMES + "." + GameTable.COL_GAMESTATE + "=2"
                ;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                String gameID = cursor.getString(cursor.getColumnIndex("Games"));
                games.add(gameID);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return games;
    }


}
