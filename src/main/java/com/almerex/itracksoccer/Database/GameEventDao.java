/*
 * Maps Event objects to and from rows of the GameEvents SQLite table. It inserts, updates and
 * deletes single events by EventID, loads events per game, counts goals per team, bulk-deletes by
 * game or by team, and clears the NewID flag once events are uploaded. A caller must call read()
 * or write() to set the shared db field, run its operations, then call close(), and GameEventRepo
 * brackets every call this way. Date-times are written and parsed with the same second-precision
 * text pattern so they round-trip. The methods that take an SQLiteDatabase argument ignore the db
 * field and work on the caller's handle instead.
 */
package com.almerex.itracksoccer.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.domain.model.Event;
import com.almerex.itracksoccer.domain.model.Game;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GameEventDao {
    /**
     * Set by read() or write() and null until one of them runs, so every method that uses it needs
     * one of those calls first.
     */
    private SQLiteDatabase db;
    private Context context;
    /**
     * Created only by the Context constructor. With the no-argument constructor it stays null, so
     * only the methods taking an SQLiteDatabase argument can be used.
     */
    private DBOpenHelper dbHelper;

    public GameEventDao(Context context) {
        this.context = context;
        this.dbHelper = new DBOpenHelper(context);
    }

    public GameEventDao() {

    }

    /**
     * Points db at the helper's database for queries; must precede any method that uses db.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper and with it the database db points to; db keeps the closed handle until
     * the next read() or write() replaces it.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Writes every column, including the caller-supplied EventID, and returns the new SQLite row
     * id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertGameEvent(Event gameEvent) {

        // Same pattern as convertStringToTimestamp so the value round-trips; milliseconds are
        // dropped, e.g. 14:05:30.750 is stored as ...T14:05:30 and read back with 0 ms.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

        ContentValues values = new ContentValues();
        values.put("EventID", gameEvent.getEventID());
        values.put("GameID", gameEvent.getGameID());
        values.put("DateTime", formatter.format(gameEvent.getDateTime()));
        values.put("Period", gameEvent.getPeriod());
        values.put("PlayerIDShot", gameEvent.getPlayerIDShot());
        values.put("PlayerTeamID", gameEvent.getPlayerTeamID());
        values.put("ShotX", gameEvent.getShotX());
        values.put("ShotY", gameEvent.getShotY());
        values.put("ShotX2", gameEvent.getShotX2());
        values.put("ShotY2", gameEvent.getShotY2());
        values.put("ShotType", gameEvent.getShotType());
        values.put("ShotWhere", gameEvent.getShotWhere());
        values.put("ShotCategory", gameEvent.getShotCategory());
        values.put("Passes", gameEvent.getPasses());
        values.put("Fouls", gameEvent.getFouls());
        values.put("Offsides", gameEvent.getOffsides());
        values.put("Tackles", gameEvent.getTackles());
        values.put("PlayerID1Assist", gameEvent.getPlayerID1Assist());
        values.put("PlayerID2Assist", gameEvent.getPlayerID2Assist());
        values.put("PlayerIDOwnGoal", gameEvent.getPlayerIDOwnGoal());
        values.put("ShortDescr", gameEvent.getShortDescr());
        // The boolean is stored as 1 or 0, and the readers turn it back with a > 0 test.
        values.put("NewID", gameEvent.isNewId());
        values.put("GoalieID", gameEvent.getGoalieID());
        values.put("OrientLR", gameEvent.getOrientLR());
        values.put("EventQuality", gameEvent.getEventQuality());
        values.put("XGoalie", gameEvent.getGoalieX());
        values.put("YGoalie", gameEvent.getGoalieY());

        long rowId;
        // A single insert in its own transaction; calling setTransactionSuccessful before
        // endTransaction is what commits it.
        db.beginTransaction();
        rowId = db.insert("GameEvents", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();
        return rowId;

    }

    /**
     * Rewrites the changeable columns of the row with this event's EventID and returns how many
     * rows changed, 0 when none matches. EventID, GameID, DateTime and Period are not in the
     * values, so those stored fields are never changed here.
     */
    public long updateGameEvent(Event gameEvent) {

        ContentValues values = new ContentValues();
        values.put("PlayerIDShot", gameEvent.getPlayerIDShot());
        values.put("PlayerTeamID", gameEvent.getPlayerTeamID());
        values.put("ShotX", gameEvent.getShotX());
        values.put("ShotY", gameEvent.getShotY());
        values.put("ShotX2", gameEvent.getShotX2());
        values.put("ShotY2", gameEvent.getShotY2());
        values.put("ShotType", gameEvent.getShotType());
        values.put("ShotWhere", gameEvent.getShotWhere());
        values.put("ShotCategory", gameEvent.getShotCategory());
        values.put("Passes", gameEvent.getPasses());
        values.put("Fouls", gameEvent.getFouls());
        values.put("Offsides", gameEvent.getOffsides());
        values.put("Tackles", gameEvent.getTackles());
        values.put("PlayerID1Assist", gameEvent.getPlayerID1Assist());
        values.put("PlayerID2Assist", gameEvent.getPlayerID2Assist());
        values.put("PlayerIDOwnGoal", gameEvent.getPlayerIDOwnGoal());
        values.put("ShortDescr", gameEvent.getShortDescr());
        values.put("NewID", gameEvent.isNewId());
        values.put("GoalieID", gameEvent.getGoalieID());
        values.put("OrientLR", gameEvent.getOrientLR());
        values.put("EventQuality", gameEvent.getEventQuality());
        values.put("XGoalie", gameEvent.getGoalieX());
        values.put("YGoalie", gameEvent.getGoalieY());

        long numRows;
        db.beginTransaction();
        numRows = db.update("GameEvents", values, "EventID=?", new String[]{gameEvent.getEventID()});
        db.setTransactionSuccessful();
        db.endTransaction();

        return numRows;
    }

    /**
     * Removes the row matching the event's EventID, the only field of the event read here, and
     * returns the number of rows deleted.
     */
    public long deleteGameEvent(Event gameEvent) {

        long numRows;
        db.beginTransaction();
        numRows = db.delete("GameEvents", "EventID=?", new String[]{gameEvent.getEventID()});
        db.setTransactionSuccessful();
        db.endTransaction();

        return numRows;

    }

    /**
     * Loads every event of one game in cursor order, building one Event per row. ID is trimmed
     * before binding, so " G1 " matches a stored GameID of "G1". No match gives an empty list.
     */
    public List<Event> getGameEvents(String ID) {
        List<Event> eventList = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM GameEvents WHERE GameEvents.GameID=?", new String[]{ID.trim()});
        // moveToFirst is false when no row matches, which skips the loop entirely.
        if (cursor.moveToFirst()) {

            do {
                Event event = new Event();
                event.setEventID(cursor.getString(cursor.getColumnIndex("EventID")));
                event.setGameID(cursor.getString(cursor.getColumnIndex("GameID")));
                event.setPeriod(cursor.getInt(cursor.getColumnIndex("Period")));
                // A DateTime that doesn't fit the pattern yields a null timestamp rather than an
                // exception.
                event.setDateTime(convertStringToTimestamp(cursor.getString(cursor.getColumnIndex("DateTime"))));
                event.setPlayerIDShot(cursor.getString(cursor.getColumnIndex("PlayerIDShot")));
                event.setPlayerTeamID(cursor.getString(cursor.getColumnIndex("PlayerTeamID")));
                // Coordinates come back as double and are narrowed to float to match the setters.
                event.setShotX((float) cursor.getDouble(cursor.getColumnIndex("ShotX")));
                event.setShotY((float) cursor.getDouble(cursor.getColumnIndex("ShotY")));
                event.setShotX2((float) cursor.getDouble(cursor.getColumnIndex("ShotX2")));
                event.setShotY2((float) cursor.getDouble(cursor.getColumnIndex("ShotY2")));
                event.setShotType(cursor.getInt(cursor.getColumnIndex("ShotType")));
                event.setShotWhere(cursor.getInt(cursor.getColumnIndex("ShotWhere")));
                event.setShotCategory(cursor.getInt(cursor.getColumnIndex("ShotCategory")));
                event.setPasses(cursor.getInt(cursor.getColumnIndex("Passes")));
                event.setFouls(cursor.getInt(cursor.getColumnIndex("Fouls")));
                event.setOffsides(cursor.getInt(cursor.getColumnIndex("Offsides")));
                event.setTackles(cursor.getInt(cursor.getColumnIndex("Tackles")));
                event.setPlayerID1Assist(cursor.getString(cursor.getColumnIndex("PlayerID1Assist")));
                event.setPlayerID2Assist(cursor.getString(cursor.getColumnIndex("PlayerID2Assist")));
                event.setPlayerIDOwnGoal(cursor.getString(cursor.getColumnIndex("PlayerIDOwnGoal")));
                event.setShortDescr(cursor.getString(cursor.getColumnIndex("ShortDescr")));
                // Any positive stored value reads as true, 0 as false.
                event.setNewId(cursor.getInt(cursor.getColumnIndex("NewID")) > 0);
                event.setGoalieID(cursor.getString(cursor.getColumnIndex("GoalieID")));
                event.setOrientLR(cursor.getString(cursor.getColumnIndex("OrientLR")));
                event.setEventQuality(cursor.getInt(cursor.getColumnIndex("EventQuality")));
                event.setGoalieX((float) cursor.getDouble(cursor.getColumnIndex("XGoalie")));
                event.setGoalieY((float) cursor.getDouble(cursor.getColumnIndex("YGoalie")));

                eventList.add(event);
            } while (cursor.moveToNext());

        }

        if (cursor != null) {
            cursor.close();
        }
        return eventList;
    }

    /**
     * Runs the single-game query once per ID and appends the rows, so the result follows the order
     * of gameID. A repeated ID repeats its events, and an empty list returns an empty result
     * without querying.
     */
    public List<Event> getAllEventsForGames(List<String> gameID) {
        List<Event> eventList = new ArrayList<>();
        Cursor cursor = null;
        for (String s : gameID) {
            // Closes the previous ID's cursor before replacing it, so at most one cursor is open
            // at a time; the last one is closed after the loop.
            if (cursor != null) {
                cursor.close();
            }
            cursor = db.rawQuery("SELECT * FROM GameEvents WHERE GameEvents.GameID=?", new String[]{s.trim()});
            if (cursor.moveToFirst()) {

                do {
                    Event event = new Event();
                    event.setEventID(cursor.getString(cursor.getColumnIndex("EventID")));
                    event.setGameID(cursor.getString(cursor.getColumnIndex("GameID")));
                    event.setPeriod(cursor.getInt(cursor.getColumnIndex("Period")));
                    event.setDateTime(convertStringToTimestamp(cursor.getString(cursor.getColumnIndex("DateTime"))));
                    event.setPlayerIDShot(cursor.getString(cursor.getColumnIndex("PlayerIDShot")));
                    event.setPlayerTeamID(cursor.getString(cursor.getColumnIndex("PlayerTeamID")));
                    event.setShotX((float) cursor.getDouble(cursor.getColumnIndex("ShotX")));
                    event.setShotY((float) cursor.getDouble(cursor.getColumnIndex("ShotY")));
                    event.setShotX2((float) cursor.getDouble(cursor.getColumnIndex("ShotX2")));
                    event.setShotY2((float) cursor.getDouble(cursor.getColumnIndex("ShotY2")));
                    event.setShotType(cursor.getInt(cursor.getColumnIndex("ShotType")));
                    event.setShotWhere(cursor.getInt(cursor.getColumnIndex("ShotWhere")));
                    event.setShotCategory(cursor.getInt(cursor.getColumnIndex("ShotCategory")));
                    event.setPasses(cursor.getInt(cursor.getColumnIndex("Passes")));
                    event.setFouls(cursor.getInt(cursor.getColumnIndex("Fouls")));
                    event.setOffsides(cursor.getInt(cursor.getColumnIndex("Offsides")));
                    event.setTackles(cursor.getInt(cursor.getColumnIndex("Tackles")));
                    event.setPlayerID1Assist(cursor.getString(cursor.getColumnIndex("PlayerID1Assist")));
                    event.setPlayerID2Assist(cursor.getString(cursor.getColumnIndex("PlayerID2Assist")));
                    event.setPlayerIDOwnGoal(cursor.getString(cursor.getColumnIndex("PlayerIDOwnGoal")));
                    event.setShortDescr(cursor.getString(cursor.getColumnIndex("ShortDescr")));
                    event.setNewId(cursor.getInt(cursor.getColumnIndex("NewID")) > 0);
                    event.setGoalieID(cursor.getString(cursor.getColumnIndex("GoalieID")));
                    event.setOrientLR(cursor.getString(cursor.getColumnIndex("OrientLR")));
                    event.setEventQuality(cursor.getInt(cursor.getColumnIndex("EventQuality")));
                    event.setGoalieX((float) cursor.getDouble(cursor.getColumnIndex("XGoalie")));
                    event.setGoalieY((float) cursor.getDouble(cursor.getColumnIndex("YGoalie")));

                    eventList.add(event);
                } while (cursor.moveToNext());

            }

        }
        if (cursor != null) {
            cursor.close();
        }
        return eventList;
    }

    /**
     * Returns goal counts as {team1, team2} for one game, each counted from that team's events in
     * that game. COUNT always yields one row, so a team without goals gets 0; e.g. two goal events
     * for team1 and none for team2 give {2, 0}.
     */
    public int[] getTotalGoals(Game gameObj) {

        int[] totals = new int[2];
        String team1 = gameObj.getTeam1().getTeamID();
        String team2 = gameObj.getTeam2().getTeamID();
        String gameID = gameObj.getGameID();


        // ShotType 2 counts as a goal
        Cursor cursor = db.rawQuery("SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?",
                new String[]{gameID, team1, "2"});
        if (cursor.moveToFirst()) {
            totals[0] = cursor.getInt(cursor.getColumnIndex("Goals"));
        }
        cursor.close();
        // The second query reuses the variable for team2 only after the first cursor is closed.
        cursor = db.rawQuery("SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?",
                new String[]{gameID, team2, "2"});
        if (cursor.moveToFirst()) {
            totals[1] = cursor.getInt(cursor.getColumnIndex("Goals"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return totals;
    }

    /**
     * Same counts as getTotalGoals but on the caller's handle, so it needs no read() call and
     * works with the no-argument constructor; the caller keeps ownership of that database and must
     * close it.
     */
    public int[] getTotalGoalsDb(Game gameObj, SQLiteDatabase db) {

        int[] totals = new int[2];
        String team1 = gameObj.getTeam1().getTeamID();
        String team2 = gameObj.getTeam2().getTeamID();
        String gameID = gameObj.getGameID();


        Cursor cursor = db.rawQuery("SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?",
                new String[]{gameID, team1, "2"});
        if (cursor.moveToFirst()) {
            totals[0] = cursor.getInt(cursor.getColumnIndex("Goals"));
        }
        cursor.close();
        cursor = db.rawQuery("SELECT count(GameEvents.ShotType) as Goals FROM GameEvents where GameEvents.GameID=? and GameEvents.PlayerTeamID=? and GameEvents.ShotType=?",
                new String[]{gameID, team2, "2"});
        if (cursor.moveToFirst()) {
            totals[1] = cursor.getInt(cursor.getColumnIndex("Goals"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return totals;
    }

    /**
     * Deletes every event of this game through the db field. It returns true whenever execSQL
     * throws no SQLException, even if no row matched; a failure is recorded to Crashlytics and
     * gives false.
     */
    public boolean deleteAllGameEvent(String ID) {
        boolean flag = false;

        try {
            db.execSQL("DELETE FROM GameEvents  WHERE GameEvents.GameID=? ", new String[]{ID});
            flag = true;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return flag;

    }

    /**
     * Same delete on the caller's handle, which is left open.
     */
    public boolean deleteAllGameEventWithDb(String ID, SQLiteDatabase db) {
        boolean flag = false;
        try {

            db.execSQL("DELETE FROM GameEvents  WHERE GameEvents.GameID=? ", new String[]{ID});
            flag = true;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return flag;

    }

    /**
     * Matches on PlayerTeamID, so it removes that team's events across all games rather than one
     * game's; returns false only when SQLException is thrown.
     */
    public boolean deleteAllGameEventForTeamWithDb(String ID, SQLiteDatabase db) {
        boolean flag = false;
        try {
            db.execSQL("DELETE FROM GameEvents  WHERE GameEvents.PlayerTeamID=? ", new String[]{ID});
            flag = true;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return flag;

    }

    /**
     * Parses text written by insertGameEvent back into a Timestamp. Both sides use the device's
     * default time zone. A ParseException is printed and recorded, and the method then returns
     * null.
     */
    private Timestamp convertStringToTimestamp(String str_date) {
        Timestamp timestamp = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {

            Date date = formatter.parse(str_date);
            timestamp = new java.sql.Timestamp(date.getTime());


        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);

        }
        return timestamp;

    }

    /**
     * Sets NewID to 0 for each listed event by EventID, with each update committed in its own
     * transaction; only the EventID of each event is read.
     */
    public void updateGameEventsAfterUpload(List<Event> eventList) {
        ContentValues values = new ContentValues();
        for (Event event : eventList) {
            values.put("NewID", 0);
            db.beginTransaction();
            db.update("GameEvents", values, "EventID=?", new String[]{event.getEventID()});
            db.setTransactionSuccessful();
            db.endTransaction();
            // Empties the values so the next iteration refills them from scratch.
            values.clear();
        }
    }

}
