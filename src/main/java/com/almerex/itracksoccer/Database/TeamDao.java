/*
 * Keeps the Teams table in step with Team objects. Model fields are mapped to columns for inserts
 * and updates. Query rows are rebuilt into Team objects, with every NULL column turned into an
 * empty string. The class also lists distinct values for season, age, level, club and league. An
 * instance built with a Context must call read() or write() before most methods, because those set
 * the shared db field. Methods that load rosters, check games or cascade deletes hand that same
 * open database to PlayerDao, GameDao and the other DAOs. The NewID column marks teams awaiting
 * upload: updateTeamToNew sets it, getTeamsForUpload reads it, and updateTeamsUploadFinished
 * clears it.
 */
package com.almerex.itracksoccer.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamDao {

    private Context context;
    /**
     * Null until read() or write() runs. Every method except getTeamDB and updateTeamToNewWithDB
     * uses this connection.
     */
    private SQLiteDatabase db;
    /**
     * Set only by the Context constructor, so read(), write() and close() need an instance built
     * that way.
     */
    private DBOpenHelper dbHelper;

    /**
     * Leaves dbHelper and db null, so on such an instance only getTeamDB and
     * updateTeamToNewWithDB, which take their own database, can run.
     */
    public TeamDao() {
    }

    public TeamDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * Replaces the db field with the helper's readable database. Enough for the query methods, but
     * the update and insert methods need write().
     */
    public void read() throws SQLException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        this.db = db;
    }

    /**
     * Must be called before insertTeam, the update methods, addTeamFromServer or
     * deleteTeamDetails, since they all write through the db field.
     */
    public void write() throws SQLException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        this.db = db;
    }

    /**
     * Closing the helper closes the database it opened. The db field still refers to it, so read()
     * or write() must run again before any further call.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Writes every model field, including TeamID and Score, as a new row. Returns the new SQLite
     * row ID, or -1 if the insert fails or an SQLiteException is caught.
     */
    public long insertTeam(Team team) {

        // Stays -1 when the insert throws, so callers can treat -1 as failure in both cases.
        long newRowId = -1;

        ContentValues values = new ContentValues();
        values.put("TeamID", team.getTeamID());
        values.put("TeamName", team.getTeamName());
        values.put("TeamColor", team.getTeamColor());
        values.put("TeamShort", team.getTeamShort());
        // The season is stored in the Util3 column, and the readers alias it back as TeamSeason.
        values.put("Util3", team.getTeamSeason());
        // isNew() is a boolean, which SQLite binds as 1 or 0. That is why the readers compare
        // NewID against the string "1".
        values.put("NewID", team.isNew());
        values.put("UserID", team.getUserId());
        values.put("TeamImage", team.getTeamImage());
        values.put("TeamDescr", team.getTeamDescr());
        values.put("Score", team.getScore());
        values.put("UserPermission", team.getUserPermission());
        values.put("Age", team.getTeamAge());
        values.put("TeamLevel", team.getTeamLevel());
        values.put("Club", team.getTeamClub());
        values.put("League", team.getTeamLeague());

        try {
            db.beginTransaction();
            // db.insert itself returns -1 on a constraint failure instead of throwing.
            newRowId = db.insert("Teams", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (SQLiteException exp) {
            exp.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
        return newRowId;
    }

    /**
     * Returns each distinct season once, with NULL shown as "". Rows with Util3 values "Fall",
     * NULL, "Fall" and "" yield just "Fall" and "", in no set order because there is no ORDER BY.
     */
    public List<String> getAllSeasons() {

        List<String> seasonList = new ArrayList<>();

        // IFNULL makes NULL and the empty string the same value, so DISTINCT merges them into a
        // single "" entry.
        String selectQuery = "SELECT DISTINCT IFNULL(Teams.Util3,'') AS TeamSeason from Teams";
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            // Reads every row. The finally block closes the cursor even if getString throws
            // partway through.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        seasonList.add(cursor.getString(cursor.getColumnIndex("TeamSeason")));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException exp) {
            exp.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
        return seasonList;
    }

    /**
     * Same pattern as getAllSeasons, over the Age column aliased as TeamAge, with NULL folded into
     * "".
     */
    public List<String> getAllAges() {

        List<String> ageList = new ArrayList<>();

        String selectQuery = "SELECT DISTINCT IFNULL(Teams.Age,'') AS TeamAge from Teams";
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        ageList.add(cursor.getString(cursor.getColumnIndex("TeamAge")));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException exp) {
            exp.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
        return ageList;
    }

    /**
     * Same pattern as getAllSeasons, over the TeamLevel column. The alias keeps the column's own
     * name.
     */
    public List<String> getAllLevels() {

        List<String> levelList = new ArrayList<>();

        String selectQuery = "SELECT DISTINCT IFNULL(Teams.TeamLevel,'') AS TeamLevel from Teams";
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        levelList.add(cursor.getString(cursor.getColumnIndex("TeamLevel")));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException exp) {
            exp.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
        return levelList;
    }

    /**
     * Same pattern as getAllSeasons, over the Club column aliased as TeamClub.
     */
    public List<String> getAllClubs() {

        List<String> clubList = new ArrayList<>();

        String selectQuery = "SELECT DISTINCT IFNULL(Teams.Club,'') AS TeamClub from Teams";
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        clubList.add(cursor.getString(cursor.getColumnIndex("TeamClub")));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException exp) {
            exp.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
        return clubList;
    }

    /**
     * Same pattern as getAllSeasons, over the League column aliased as TeamLeague.
     */
    public List<String> getAllLeagues() {

        List<String> leagueList = new ArrayList<>();

        String selectQuery = "SELECT DISTINCT IFNULL(Teams.League,'') AS TeamLeague from Teams";
        try {
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        leagueList.add(cursor.getString(cursor.getColumnIndex("TeamLeague")));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (SQLiteException exp) {
            exp.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(exp);
        }
        return leagueList;
    }

    /**
     * Looks up one team by ID and returns null if no row matches. The roster is not loaded, unlike
     * getTeamDB, and with no try block an SQLiteException reaches the caller.
     */
    public Team getTeam(String ID) {

        Team resTeam = null;

        // Every column is wrapped in IFNULL, so getString returns "" instead of null. That lets
        // the NewID comparison below run without a null check.
        String selectQuery = "SELECT IFNULL(Teams.TeamID,'') AS TeamID,IFNULL(Teams.TeamName,'') AS TeamName,IFNULL(Teams.TeamDescr,'') AS TeamDescr,IFNULL(Teams.TeamColor,'') AS TeamColor,IFNULL(Teams.TeamShort,'') AS TeamShort,IFNULL(Teams.Util3,'') AS TeamSeason,IFNULL(Teams.Score,'') AS Score,IFNULL(Teams.NewID,'') AS NewID,IFNULL(Teams.UserID,'') AS UserID,IFNULL(Teams.TeamImage,'') AS TeamImage,IFNULL(Teams.TeamLogo,'') AS TeamLogo,IFNULL(Teams.UserPermission,'') AS UserPermission, IFNULL(Teams.Age,'') AS TeamAge, IFNULL(Teams.Club,'') AS TeamClub, IFNULL(Teams.TeamLevel,'') AS TeamLevel, IFNULL(Teams.League,'') AS TeamLeague FROM Teams WHERE TeamID = ?";
        // The ID is trimmed, so " T1 " finds the row stored as "T1". A null ID throws
        // NullPointerException before the query runs.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{ID.trim()});

        if (cursor.moveToFirst()) {

            String theTeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
            String theTeamName = cursor.getString(cursor.getColumnIndex("TeamName"));
            String theTeamDescr = cursor.getString(cursor.getColumnIndex("TeamDescr"));
            String theTeamColor = cursor.getString(cursor.getColumnIndex("TeamColor"));
            String theTeamShort = cursor.getString(cursor.getColumnIndex("TeamShort"));
            String theTeamSeason = cursor.getString(cursor.getColumnIndex("TeamSeason"));
            String theTeamScore = cursor.getString(cursor.getColumnIndex("Score"));
            String theNewID = cursor.getString(cursor.getColumnIndex("NewID"));
            String theTeamUserID = cursor.getString(cursor.getColumnIndex("UserID"));
            String theTeamImage = cursor.getString(cursor.getColumnIndex("TeamImage"));
            // A NULL permission becomes '' through IFNULL, and SQLite turns '' into 0 for getInt,
            // so missing permissions read as 0.
            int theTeamPermission = cursor.getInt(cursor.getColumnIndex("UserPermission"));
            String theTeamAge = cursor.getString(cursor.getColumnIndex("TeamAge"));
            String theTeamLevel = cursor.getString(cursor.getColumnIndex("TeamLevel"));
            String theTeamClub = cursor.getString(cursor.getColumnIndex("TeamClub"));
            String theTeamLeague = cursor.getString(cursor.getColumnIndex("TeamLeague"));

            resTeam = new Team();
            resTeam.setTeamID(theTeamID);
            resTeam.setTeamName(theTeamName);
            resTeam.setTeamDescr(theTeamDescr);
            resTeam.setTeamColor(theTeamColor);
            resTeam.setTeamShort(theTeamShort);
            resTeam.setTeamSeason(theTeamSeason);
            resTeam.setScore(theTeamScore);
            resTeam.setUserId(theTeamUserID);
            resTeam.setTeamImage(theTeamImage);
            resTeam.setUserPermission(theTeamPermission);
            resTeam.setTeamAge(theTeamAge);
            resTeam.setTeamLevel(theTeamLevel);
            resTeam.setTeamClub(theTeamClub);
            resTeam.setTeamLeague(theTeamLeague);
            // Only the stored value 1 (from isNew() true or updateTeamToNew) maps to true. A 0, an
            // empty string or any other value maps to false.
            if (theNewID.equalsIgnoreCase("1")) {
                resTeam.setNew(true);
            } else {
                resTeam.setNew(false);
            }
        }
        if (cursor != null)
            cursor.close();

        return resTeam;
    }

    /**
     * Same mapping as getTeam, but it runs on the caller's database and also fills the roster.
     * Because it never touches the db field, it works on an instance from the no-arg constructor.
     */
    public Team getTeamDB(String ID, SQLiteDatabase db) {

        Team resTeam = null;

        String selectQuery = "SELECT IFNULL(Teams.TeamID,'') AS TeamID,IFNULL(Teams.TeamName,'') AS TeamName,IFNULL(Teams.TeamDescr,'') AS TeamDescr,IFNULL(Teams.TeamColor,'') AS TeamColor,IFNULL(Teams.TeamShort,'') AS TeamShort,IFNULL(Teams.Util3,'') AS TeamSeason,IFNULL(Teams.Score,'') AS Score,IFNULL(Teams.NewID,'') AS NewID,IFNULL(Teams.UserID,'') AS UserID,IFNULL(Teams.TeamImage,'') AS TeamImage,IFNULL(Teams.TeamLogo,'') AS TeamLogo,IFNULL(Teams.UserPermission,'') AS UserPermission, IFNULL(Teams.Age,'') AS TeamAge, IFNULL(Teams.Club,'') AS TeamClub, IFNULL(Teams.TeamLevel,'') AS TeamLevel, IFNULL(Teams.League,'') AS TeamLeague FROM Teams WHERE TeamID = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{ID.trim()});

        if (cursor.moveToFirst()) {

            String theTeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
            String theTeamName = cursor.getString(cursor.getColumnIndex("TeamName"));
            String theTeamDescr = cursor.getString(cursor.getColumnIndex("TeamDescr"));
            String theTeamColor = cursor.getString(cursor.getColumnIndex("TeamColor"));
            String theTeamShort = cursor.getString(cursor.getColumnIndex("TeamShort"));
            String theTeamSeason = cursor.getString(cursor.getColumnIndex("TeamSeason"));
            String theTeamScore = cursor.getString(cursor.getColumnIndex("Score"));
            String theNewID = cursor.getString(cursor.getColumnIndex("NewID"));
            String theTeamUserID = cursor.getString(cursor.getColumnIndex("UserID"));
            String theTeamImage = cursor.getString(cursor.getColumnIndex("TeamImage"));
            int theTeamPermission = cursor.getInt(cursor.getColumnIndex("UserPermission"));
            String theTeamAge = cursor.getString(cursor.getColumnIndex("TeamAge"));
            String theTeamLevel = cursor.getString(cursor.getColumnIndex("TeamLevel"));
            String theTeamClub = cursor.getString(cursor.getColumnIndex("TeamClub"));
            String theTeamLeague = cursor.getString(cursor.getColumnIndex("TeamLeague"));

            resTeam = new Team();
            resTeam.setTeamID(theTeamID);
            resTeam.setTeamName(theTeamName);
            resTeam.setTeamDescr(theTeamDescr);
            resTeam.setTeamColor(theTeamColor);
            resTeam.setTeamShort(theTeamShort);
            resTeam.setTeamSeason(theTeamSeason);
            resTeam.setScore(theTeamScore);
            resTeam.setUserId(theTeamUserID);
            resTeam.setTeamImage(theTeamImage);
            resTeam.setUserPermission(theTeamPermission);
            resTeam.setTeamAge(theTeamAge);
            resTeam.setTeamLevel(theTeamLevel);
            resTeam.setTeamClub(theTeamClub);
            resTeam.setTeamLeague(theTeamLeague);
            if (theNewID.equalsIgnoreCase("1")) {
                resTeam.setNew(true);
            } else {
                resTeam.setNew(false);
            }
            // PlayerDao is built without a Context and given the same database, so the roster read
            // shares the caller's connection.
            PlayerDao playerDao = new PlayerDao();
            List<Player> playerList = playerDao.getAllPlayersforTeamDB(theTeamID, db);
            resTeam.setRoster(playerList);
        }
        if (cursor != null)
            cursor.close();

        return resTeam;
    }

    /**
     * Updates the row whose TeamID matches and returns how many rows changed, 0 for an unknown ID.
     * TeamID, Score and UserPermission are not written, so those keep their stored values.
     */
    public long updateTeam(Team team) {

        long rows = 0;
        ContentValues values = new ContentValues();
        values.put("TeamName", team.getTeamName());
        values.put("TeamColor", team.getTeamColor());
        values.put("TeamShort", team.getTeamShort());
        values.put("Util3", team.getTeamSeason());
        // Writing the isNew() flag here lets a caller mark or unmark the team for upload in the
        // same update.
        values.put("NewID", team.isNew());
        values.put("UserID", team.getUserId());
        values.put("TeamImage", team.getTeamImage());
        values.put("TeamDescr", team.getTeamDescr());
        values.put("Age", team.getTeamAge());
        values.put("TeamLevel", team.getTeamLevel());
        values.put("Club", team.getTeamClub());
        values.put("League", team.getTeamLeague());

        db.beginTransaction();
        // The WHERE clause says TeamId, but SQLite column names ignore case, so it matches the
        // TeamID column.
        rows = db.update("Teams", values, "TeamId=?", new String[]{team.getTeamID()});
        db.setTransactionSuccessful();
        db.endTransaction();

        return rows;
    }

    /**
     * Loads all of a user's teams, sorted by name, with their rosters, then keeps them according
     * to type by roster size. A team with 6 or more players appears for MYTEAM and ALLTEAM, and
     * one with 5 or fewer for OPPONENTTEAM and ALLTEAM.
     */
    public List<Team> getTeamsByType(String type, String userName) {

        List<Team> teamList = new ArrayList<>();
        Cursor cursor = null;

        String selectQuery = "SELECT IFNULL(Teams.TeamID,'') AS TeamID,IFNULL(Teams.TeamName,'') AS TeamName,IFNULL(Teams.TeamDescr,'') AS TeamDescr,IFNULL(Teams.TeamColor,'') AS TeamColor,IFNULL(Teams.TeamShort,'') AS TeamShort,IFNULL(Teams.Util3,'') AS TeamSeason,IFNULL(Teams.Score,'') AS Score,IFNULL(Teams.NewID,'') AS NewID,IFNULL(Teams.UserID,'') AS UserID,IFNULL(Teams.TeamImage,'') AS TeamImage,IFNULL(Teams.TeamLogo,'')AS TeamLogo,IFNULL(Teams.UserPermission,'') AS UserPermission, IFNULL(Teams.Age,'') AS TeamAge, IFNULL(Teams.Club,'') AS TeamClub, IFNULL(Teams.TeamLevel,'') AS TeamLevel, IFNULL(Teams.League,'') AS TeamLeague FROM Teams WHERE Teams.UserID=? ORDER BY " + "Teams.TeamName";
        // The user ID is trimmed before binding, so padded input still matches, but a null
        // userName throws.
        cursor = db.rawQuery(selectQuery, new String[]{userName.trim()});

        if (cursor.moveToFirst()) {

            do {
                String theTeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                String theTeamName = cursor.getString(cursor.getColumnIndex("TeamName"));
                String theTeamDescr = cursor.getString(cursor.getColumnIndex("TeamDescr"));
                String theTeamColor = cursor.getString(cursor.getColumnIndex("TeamColor"));
                String theTeamShort = cursor.getString(cursor.getColumnIndex("TeamShort"));
                String theTeamSeason = cursor.getString(cursor.getColumnIndex("TeamSeason"));
                String theTeamScore = cursor.getString(cursor.getColumnIndex("Score"));
                String theNewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String theTeamUserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String theTeamImage = cursor.getString(cursor.getColumnIndex("TeamImage"));
                int theTeamPermission = cursor.getInt(cursor.getColumnIndex("UserPermission"));
                String theTeamAge = cursor.getString(cursor.getColumnIndex("TeamAge"));
                String theTeamLevel = cursor.getString(cursor.getColumnIndex("TeamLevel"));
                String theTeamClub = cursor.getString(cursor.getColumnIndex("TeamClub"));
                String theTeamLeague = cursor.getString(cursor.getColumnIndex("TeamLeague"));

                Team theTeam = new Team();
                theTeam.setTeamID(theTeamID);
                theTeam.setTeamName(theTeamName);
                theTeam.setTeamDescr(theTeamDescr);
                theTeam.setTeamColor(theTeamColor);
                theTeam.setTeamShort(theTeamShort);
                theTeam.setTeamSeason(theTeamSeason);
                theTeam.setScore(theTeamScore);
                theTeam.setUserId(theTeamUserID);
                theTeam.setTeamImage(theTeamImage);
                theTeam.setUserPermission(theTeamPermission);
                theTeam.setTeamAge(theTeamAge);
                theTeam.setTeamLevel(theTeamLevel);
                theTeam.setTeamClub(theTeamClub);
                theTeam.setTeamLeague(theTeamLeague);
                if (theNewID.equalsIgnoreCase("1")) {
                    theTeam.setNew(true);
                } else {
                    theTeam.setNew(false);
                }
                PlayerDao playerDao = new PlayerDao();
                // The roster is fetched for every row, even one the switch then drops, because the
                // size test needs it.
                List<Player> myPlayerList = playerDao.getAllPlayersforTeamDB(theTeamID, db);
                // A type matching no case adds nothing, so the result is empty. A null type throws
                // NullPointerException, since Java cannot switch on a null String.
                switch (type) {
                    case "MYTEAM":
                        // The 6-player threshold and the 5-player bound below split the two
                        // filtered types with no overlap and no gap.
                        if (myPlayerList.size() >= 6) {
                            theTeam.setRoster(myPlayerList);
                            teamList.add(theTeam);
                        }
                        break;
                    case "ALLTEAM":
                        theTeam.setRoster(myPlayerList);
                        teamList.add(theTeam);
                        break;
                    case "OPPONENTTEAM":
                        if (myPlayerList.size() <= 5) {
                            theTeam.setRoster(myPlayerList);
                            teamList.add(theTeam);
                        }
                        break;
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return teamList;
    }

    /**
     * Lists a user's teams other than myTeamID, sorted by name and with rosters, for use as the
     * other side of a game. Both arguments are trimmed and must not be null.
     */
    public List<Team> getAllTeamsOpp(String userName, String myTeamID) {

        List<Team> teamList = new ArrayList<>();
        Cursor cursor = null;

        String selectQuery = "SELECT IFNULL(Teams.TeamID,'') AS TeamID,IFNULL(Teams.TeamName,'') AS TeamName,IFNULL(Teams.TeamDescr,'') AS TeamDescr,IFNULL(Teams.TeamColor,'') AS TeamColor,IFNULL(Teams.TeamShort,'') AS TeamShort,IFNULL(Teams.Util3,'') AS TeamSeason,IFNULL(Teams.Score,'') AS Score,IFNULL(Teams.NewID,'') AS NewID,IFNULL(Teams.UserID,'') AS UserID,IFNULL(Teams.TeamImage,'') AS TeamImage,IFNULL(Teams.TeamLogo,'')AS TeamLogo,IFNULL(Teams.UserPermission,'') AS UserPermission, IFNULL(Teams.Age,'') AS TeamAge, IFNULL(Teams.Club,'') AS TeamClub, IFNULL(Teams.TeamLevel,'') AS TeamLevel, IFNULL(Teams.League,'') AS TeamLeague FROM Teams WHERE Teams.UserID=? AND Teams.TeamID!=? ORDER BY " + "Teams.TeamName";
        cursor = db.rawQuery(selectQuery, new String[]{userName.trim(), myTeamID.trim()});

        if (cursor.moveToFirst()) {

            do {
                String theTeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                String theTeamName = cursor.getString(cursor.getColumnIndex("TeamName"));
                String theTeamDescr = cursor.getString(cursor.getColumnIndex("TeamDescr"));
                String theTeamColor = cursor.getString(cursor.getColumnIndex("TeamColor"));
                String theTeamShort = cursor.getString(cursor.getColumnIndex("TeamShort"));
                String theTeamSeason = cursor.getString(cursor.getColumnIndex("TeamSeason"));
                String theTeamScore = cursor.getString(cursor.getColumnIndex("Score"));
                // Reads NewID as a number here, not by the "1" string test. A stored 1 gives true
                // and '' or 0 gives false, matching the other readers for those values.
                boolean theNewID = cursor.getInt(cursor.getColumnIndex("NewID")) > 0;
                String theTeamUserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String theTeamImage = cursor.getString(cursor.getColumnIndex("TeamImage"));
                int theTeamPermission = cursor.getInt(cursor.getColumnIndex("UserPermission"));
                String theTeamAge = cursor.getString(cursor.getColumnIndex("TeamAge"));
                String theTeamLevel = cursor.getString(cursor.getColumnIndex("TeamLevel"));
                String theTeamClub = cursor.getString(cursor.getColumnIndex("TeamClub"));
                String theTeamLeague = cursor.getString(cursor.getColumnIndex("TeamLeague"));

                Team theTeam = new Team();
                theTeam.setTeamID(theTeamID);
                theTeam.setTeamName(theTeamName);
                theTeam.setTeamDescr(theTeamDescr);
                theTeam.setTeamColor(theTeamColor);
                theTeam.setTeamShort(theTeamShort);
                theTeam.setTeamSeason(theTeamSeason);
                theTeam.setScore(theTeamScore);
                theTeam.setUserId(theTeamUserID);
                theTeam.setTeamImage(theTeamImage);
                theTeam.setUserPermission(theTeamPermission);
                theTeam.setNew(theNewID);
                theTeam.setTeamAge(theTeamAge);
                theTeam.setTeamLevel(theTeamLevel);
                theTeam.setTeamClub(theTeamClub);
                theTeam.setTeamLeague(theTeamLeague);

                PlayerDao playerDao = new PlayerDao();
                List<Player> myPlayerList = playerDao.getAllPlayersforTeamDB(theTeamID, db);
                theTeam.setRoster(myPlayerList);
                teamList.add(theTeam);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return teamList;
    }

    /**
     * Returns a user's teams sorted by name without loading rosters, so it runs far fewer queries
     * than the roster-loading readers.
     */
    public List<Team> getTeams(String userName) {

        List<Team> teamList = new ArrayList<>();
        Cursor cursor = null;

        String selectQuery = "SELECT IFNULL(Teams.TeamID,'') AS TeamID,IFNULL(Teams.TeamName,'') AS TeamName,IFNULL(Teams.TeamDescr,'') AS TeamDescr,IFNULL(Teams.TeamColor,'') AS TeamColor,IFNULL(Teams.TeamShort,'') AS TeamShort,IFNULL(Teams.Util3,'') AS TeamSeason,IFNULL(Teams.Score,'') AS Score,IFNULL(Teams.NewID,'') AS NewID,IFNULL(Teams.UserID,'') AS UserID,IFNULL(Teams.TeamImage,'') AS TeamImage,IFNULL(Teams.TeamLogo,'')AS TeamLogo,IFNULL(Teams.UserPermission,'') AS UserPermission, IFNULL(Teams.Age,'') AS TeamAge, IFNULL(Teams.Club,'') AS TeamClub, IFNULL(Teams.TeamLevel,'') AS TeamLevel, IFNULL(Teams.League,'') AS TeamLeague FROM Teams WHERE Teams.UserID=? ORDER BY " + "Teams.TeamName";
        cursor = db.rawQuery(selectQuery, new String[]{userName.trim()});
        if (cursor.moveToFirst()) {

            do {
                String theTeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                String theTeamName = cursor.getString(cursor.getColumnIndex("TeamName"));
                String theTeamDescr = cursor.getString(cursor.getColumnIndex("TeamDescr"));
                String theTeamColor = cursor.getString(cursor.getColumnIndex("TeamColor"));
                String theTeamShort = cursor.getString(cursor.getColumnIndex("TeamShort"));
                String theTeamSeason = cursor.getString(cursor.getColumnIndex("TeamSeason"));
                String theTeamScore = cursor.getString(cursor.getColumnIndex("Score"));
                String theNewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String theTeamUserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String theTeamImage = cursor.getString(cursor.getColumnIndex("TeamImage"));
                int theTeamPermission = cursor.getInt(cursor.getColumnIndex("UserPermission"));
                String theTeamAge = cursor.getString(cursor.getColumnIndex("TeamAge"));
                String theTeamLevel = cursor.getString(cursor.getColumnIndex("TeamLevel"));
                String theTeamClub = cursor.getString(cursor.getColumnIndex("TeamClub"));
                String theTeamLeague = cursor.getString(cursor.getColumnIndex("TeamLeague"));

                Team theTeam = new Team();
                theTeam.setTeamID(theTeamID);
                theTeam.setTeamName(theTeamName);
                theTeam.setTeamDescr(theTeamDescr);
                theTeam.setTeamColor(theTeamColor);
                theTeam.setTeamShort(theTeamShort);
                theTeam.setTeamSeason(theTeamSeason);
                theTeam.setScore(theTeamScore);
                theTeam.setUserId(theTeamUserID);
                theTeam.setTeamImage(theTeamImage);
                theTeam.setUserPermission(theTeamPermission);
                theTeam.setTeamAge(theTeamAge);
                theTeam.setTeamLevel(theTeamLevel);
                theTeam.setTeamClub(theTeamClub);
                theTeam.setTeamLeague(theTeamLeague);
                if (theNewID.equalsIgnoreCase("1")) {
                    theTeam.setNew(true);
                } else {
                    theTeam.setNew(false);
                }
                teamList.add(theTeam);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return teamList;
    }

    /**
     * Gives the user ID to every team whose UserID is exactly the empty string and returns the
     * number of rows changed. Rows with a NULL UserID are not matched, since NULL never equals ''
     * in SQL.
     */
    public long setTeamsWithID(String userName) {

        long rows = 0;
        ContentValues values = new ContentValues();
        values.put("UserID", userName);

        db.beginTransaction();
        rows = db.update("Teams", values, "UserID=?", new String[]{""});
        db.setTransactionSuccessful();
        db.endTransaction();

        return rows;
    }

    /**
     * Collects the user's teams whose NewID is '1', the flag set by insertTeam for new teams and
     * by updateTeamToNew. Rosters are loaded so the whole team can go up together, in no set
     * order.
     */
    public List<Team> getTeamsForUpload(String userName) {

        List<Team> teamList = new ArrayList<>();
        Cursor cursor = null;

        String selectQuery = "SELECT IFNULL(Teams.TeamID,'') AS TeamID,IFNULL(Teams.TeamName,'') AS TeamName,IFNULL(Teams.TeamDescr,'') AS TeamDescr,IFNULL(Teams.TeamColor,'') AS TeamColor,IFNULL(Teams.TeamShort,'') AS TeamShort,IFNULL(Teams.Util3,'') AS TeamSeason,IFNULL(Teams.Score,'') AS Score,IFNULL(Teams.NewID,'') AS NewID,IFNULL(Teams.UserID,'') AS UserID,IFNULL(Teams.TeamImage,'') AS TeamImage,IFNULL(Teams.TeamLogo,'')AS TeamLogo,IFNULL(Teams.UserPermission,'') AS UserPermission, IFNULL(Teams.Age,'') AS TeamAge, IFNULL(Teams.Club,'') AS TeamClub, IFNULL(Teams.TeamLevel,'') AS TeamLevel, IFNULL(Teams.League,'') AS TeamLeague FROM Teams WHERE Teams.UserID=? AND Teams.NewID='1' ";
        cursor = db.rawQuery(selectQuery, new String[]{userName.trim()});
        if (cursor.moveToFirst()) {

            do {
                String theTeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                String theTeamName = cursor.getString(cursor.getColumnIndex("TeamName"));
                String theTeamDescr = cursor.getString(cursor.getColumnIndex("TeamDescr"));
                String theTeamColor = cursor.getString(cursor.getColumnIndex("TeamColor"));
                String theTeamShort = cursor.getString(cursor.getColumnIndex("TeamShort"));
                String theTeamSeason = cursor.getString(cursor.getColumnIndex("TeamSeason"));
                String theTeamScore = cursor.getString(cursor.getColumnIndex("Score"));
                String theNewID = cursor.getString(cursor.getColumnIndex("NewID"));
                String theTeamUserID = cursor.getString(cursor.getColumnIndex("UserID"));
                String theTeamImage = cursor.getString(cursor.getColumnIndex("TeamImage"));
                int theTeamPermission = cursor.getInt(cursor.getColumnIndex("UserPermission"));
                String theTeamAge = cursor.getString(cursor.getColumnIndex("TeamAge"));
                String theTeamLevel = cursor.getString(cursor.getColumnIndex("TeamLevel"));
                String theTeamClub = cursor.getString(cursor.getColumnIndex("TeamClub"));
                String theTeamLeague = cursor.getString(cursor.getColumnIndex("TeamLeague"));

                Team theTeam = new Team();
                theTeam.setTeamID(theTeamID);
                theTeam.setTeamName(theTeamName);
                theTeam.setTeamDescr(theTeamDescr);
                theTeam.setTeamColor(theTeamColor);
                theTeam.setTeamShort(theTeamShort);
                theTeam.setTeamSeason(theTeamSeason);
                theTeam.setScore(theTeamScore);
                theTeam.setUserId(theTeamUserID);
                theTeam.setTeamImage(theTeamImage);
                theTeam.setUserPermission(theTeamPermission);
                theTeam.setTeamAge(theTeamAge);
                theTeam.setTeamLevel(theTeamLevel);
                theTeam.setTeamClub(theTeamClub);
                theTeam.setTeamLeague(theTeamLeague);
                if (theNewID.equalsIgnoreCase("1")) {
                    theTeam.setNew(true);
                } else {
                    theTeam.setNew(false);
                }
                // Each team's players are read on the same connection so the upload includes its
                // current roster.
                PlayerDao playerDao = new PlayerDao();
                List<Player> playerList = playerDao.getAllPlayersforTeamDB(theTeamID, db);
                theTeam.setRoster(playerList);
                teamList.add(theTeam);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return teamList;
    }

    /**
     * Returns true when GameDao reports any game to upload for any of the user's teams, otherwise
     * false.
     */
    public boolean checkForUpload(String userID) {

        List<String> teamIDList = new ArrayList<>();
        List<String> gameList;
        boolean onUpload = true;

        // This query has no IFNULL, so it reads only the raw IDs that GameDao needs.
        Cursor cursor = db.rawQuery("SELECT Teams.TeamID AS TeamID FROM Teams WHERE Teams.UserID =?", new String[]{userID.trim()});
        if (cursor.moveToFirst()) {
            do {
                String theTeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                teamIDList.add(theTeamID);
            } while (cursor.moveToNext());
        }

        GameDao gameDao = new GameDao();
        // The ID list can be empty when the user owns no teams. How an empty list is handled
        // depends on GameDao.
        gameList = gameDao.checkGamesForUpdate(teamIDList, db);
        if (gameList.size() > 0) {
            onUpload = true;
        } else {
            onUpload = false;
        }

        // The cursor stays open across the GameDao call and is closed only once the result is
        // known.
        if (cursor != null)
            cursor.close();

        return onUpload;
    }

    /**
     * Gathers the user's team IDs the same way as checkForUpload and returns whatever
     * GameDao.getTheFirstUnfinishedGame gives for them. The result can be null, so callers should
     * check it.
     */
    public Game getIncompleteGames(String userID) {

        List<String> teamID = new ArrayList<>();
        Game theGame = null;

        Cursor cursor = db.rawQuery("SELECT Teams.TeamID AS TeamID FROM Teams WHERE Teams.UserID =?", new String[]{userID.trim()});
        if (cursor.moveToFirst()) {
            do {
                String theTeamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                teamID.add(theTeamID);
            } while (cursor.moveToNext());
        }
        GameDao gameDao = new GameDao();
        theGame = gameDao.getTheFirstUnfinishedGame(teamID, db);

        if (cursor != null)
            cursor.close();

        return theGame;
    }

    /**
     * Clears the upload flag for each given team so getTeamsForUpload no longer returns it. Each
     * team gets its own transaction, so teams handled before a failure stay cleared. An empty list
     * changes nothing.
     */
    public void updateTeamsUploadFinished(List<Team> teamList) {

        for (Team team : teamList) {

            ContentValues values = new ContentValues();
            values.put("NewID", 0);
            db.beginTransaction();
            db.update("Teams", values, "TeamID=?", new String[]{team.getTeamID()});
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Sets NewID to 1 so getTeamsForUpload will include this team. Returns 1 when the trimmed ID
     * matches a row and 0 otherwise.
     */
    public long updateTeamToNew(String ID) {

        long rows = 0;
        ContentValues values = new ContentValues();
        values.put("NewID", 1);

        db.beginTransaction();
        rows = db.update("Teams", values, "TeamID=?", new String[]{ID.trim()});
        db.setTransactionSuccessful();
        db.endTransaction();

        return rows;
    }

    /**
     * Same as updateTeamToNew but on the caller's database, so it runs inside another DAO's work
     * without read() or write().
     */
    public long updateTeamToNewWithDB(String ID, SQLiteDatabase db) {

        long rows = 0;
        ContentValues values = new ContentValues();
        values.put("NewID", 1);

        db.beginTransaction();
        rows = db.update("Teams", values, "TeamID=?", new String[]{ID.trim()});
        db.setTransactionSuccessful();
        db.endTransaction();

        return rows;
    }

    /**
     * Merges server teams into the table. An existing TeamID is updated and a new one is inserted.
     * For each updated team with a stored image, it returns the old image name so the caller can
     * remove those files.
     */
    public List<String> addTeamFromServer(List<Team> teamList) {

        // One ContentValues is shared across the loop and cleared after each successful write, so
        // keys from an update cannot carry into the next insert.
        ContentValues values = new ContentValues();
        List<String> pictureToDeleteList = new ArrayList<>();

        Cursor cursor = null;
        for (Team team : teamList) {
            // Release the previous team's cursor before querying the next one
            if (cursor != null)
                cursor.close();
            // The old image is read before the update overwrites it. IFNULL turns a missing image
            // into "", which the check below skips.
            cursor = db.rawQuery("SELECT Teams.TeamID AS TeamID, IFNULL(Teams.TeamImage,'') AS Image FROM Teams WHERE Teams.TeamID =?", new String[]{team.getTeamID().trim()});
            if (cursor.moveToFirst()) {
                String theImage = cursor.getString(cursor.getColumnIndex("Image"));
                // The old name is listed even when the server sends the same image name again.
                if (!theImage.equalsIgnoreCase("")) {
                    pictureToDeleteList.add(theImage);
                }

                // NewID is left out of the update, so a local pending-upload flag survives a sync
                // from the server.
                values.put("TeamName", team.getTeamName());
                values.put("TeamColor", team.getTeamColor());
                values.put("TeamShort", team.getTeamShort());
                values.put("Util3", team.getTeamSeason());
                values.put("UserID", team.getUserId());
                values.put("TeamImage", team.getTeamImage());
                values.put("TeamDescr", team.getTeamDescr());
                values.put("Score", team.getScore());
                values.put("UserPermission", team.getUserPermission());
                values.put("Age", team.getTeamAge());
                values.put("TeamLevel", team.getTeamLevel());
                values.put("Club", team.getTeamClub());
                values.put("League", team.getTeamLeague());
                try {
                    db.beginTransaction();
                    // The inner finally always ends the transaction, so a failed update is rolled
                    // back and the outer catch only reports it.
                    try {
                        db.update("Teams", values, "TeamID=?", new String[]{team.getTeamID()});
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                    values.clear();
                } catch (SQLiteException exp){
                    FirebaseCrashlytics.getInstance().recordException(exp);
                }
            } else {

                // New rows take TeamID and NewID from the server copy, unlike the update branch
                // above.
                values.put("TeamID", team.getTeamID());
                values.put("TeamName", team.getTeamName());
                values.put("TeamColor", team.getTeamColor());
                values.put("TeamShort", team.getTeamShort());
                values.put("Util3", team.getTeamSeason());
                values.put("NewID", team.isNew());
                values.put("UserID", team.getUserId());
                values.put("TeamImage", team.getTeamImage());
                values.put("TeamDescr", team.getTeamDescr());
                values.put("Score", team.getScore());
                values.put("UserPermission", team.getUserPermission());
                values.put("Age", team.getTeamAge());
                values.put("TeamLevel", team.getTeamLevel());
                values.put("Club", team.getTeamClub());
                values.put("League", team.getTeamLeague());
                try {
                    db.beginTransaction();
                    db.insert("Teams", null, values);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    values.clear();
                } catch (SQLiteException exp){
                    FirebaseCrashlytics.getInstance().recordException(exp);
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return pictureToDeleteList;
    }

    /**
     * Adds a column to the table if it does not exist. ("Teams", "League", "TEXT", "255") runs
     * "ALTER TABLE Teams ADD COLUMN League TEXT(255)". Table, column, type and length are joined
     * straight into the SQL, so they must be fixed, known-safe strings.
     */
    private void checkForColumnInTable(String table, String column, String columnType, String typeLength) {

        //Check if the column exists in the table.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 1", null);
        // Column names come from the query, not its rows, so this works on an empty table.
        // getColumnIndex returns -1 when the name is absent.
        int theColumn = cursor.getColumnIndex(column);

        if (theColumn < 0) {

            String newColumn = column;
            String newColumnType = columnType; //BLOB, TEXT, INTEGER, REAL
            String newColumnTypeLength = typeLength; //example is: 255, 0
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + newColumn + " " + newColumnType + "(" + newColumnTypeLength + ")");

        }
    }

    /**
     * Deletes a team and its data in order: players, games, game events, players-on-ice rows, then
     * the team row. The first DAO that returns false stops the chain. Steps are not wrapped in one
     * transaction, so deletions already done stay done.
     */
    public void deleteTeamDetails(String teamID) {

        PlayerDao playerDao = new PlayerDao();
        if (!playerDao.deletePlayersForTeamWithDb(teamID, db)) {
            return;
        }

        GameDao gameDao = new GameDao();
        if (!gameDao.deleteGamesForTeamWithDb(teamID, db)) {
            return;
        }

        GameEventDao gameEventDao = new GameEventDao();
        if (!gameEventDao.deleteAllGameEventForTeamWithDb(teamID, db)) {
            return;
        }

        PlayersOnIceDao playersOnIceDao = new PlayersOnIceDao();
        if (!playersOnIceDao.deletePlayersOnIceForTeamWithDb(teamID, db)) {
            return;
        }

        try {
            // Uses bound arguments with the untrimmed teamID, so only an exact match is deleted. A
            // failure is reported, not thrown, leaving the caller unaware.
            db.execSQL("DELETE FROM Teams WHERE Teams.TeamID=? ", new String[]{teamID});
        } catch (SQLException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
