/*
 * Reads and writes the PlayersOnIce table, which holds one row per player listed for a game, with
 * team, position, shirt number, game status and a display flag. Callers open the shared db field
 * with read() or write(), call the query methods, then close(). Every method without an
 * SQLiteDatabase parameter depends on that order. Saving a game replaces its rows: existing rows
 * for the GameID are deleted, then the given list is inserted in one transaction.
 * getPlayersOnIcePlayers passes the collected player IDs and the open connection to PlayerDao to
 * build full Player objects.
 */
package com.almerex.itracksoccer.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.domain.model.Game;
import com.almerex.itracksoccer.domain.model.Player;
import com.almerex.itracksoccer.domain.model.PlayersOnIce;

import java.util.ArrayList;
import java.util.List;

public class PlayersOnIceDao {

    private Context context;
    private DBOpenHelper dbHelper;
    /**
     * Set by read() or write() and null before either runs, so each method that uses this field
     * needs one of those calls first.
     */
    private SQLiteDatabase db;

    /**
     * Creates the open helper only; no database is opened until read() or write().
     */
    public PlayersOnIceDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    /**
     * Replaces the db field with the helper's readable database; a later write() replaces it again
     * with the writable one.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper's database; the db field still refers to it, so read() or write() must run
     * again before the next query.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Leaves dbHelper and db null, so an instance built this way can only use the methods that
     * take their own SQLiteDatabase argument.
     */
    public PlayersOnIceDao() {
    }

    /**
     * Replaces the game's rows: deletes every row with this GameID, then inserts each element of
     * pList. A failed delete is only recorded, and the inserts still run. Each row takes its
     * GameID from the element, not from the argument. Returns true once the insert transaction is
     * marked successful, and false when an SQLException escapes it.
     */
    public boolean insertPlayersOnIce(List<PlayersOnIce> pList, String GameID) {
        boolean wasInserted = false;

        try {
            String strSQLDelete = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ";
            String args[] = new String[]{GameID};
            db.execSQL(strSQLDelete, args);
        }
        catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        try {
            db.beginTransaction();
            // One ContentValues is reused for every row and cleared after each insert.
            ContentValues values = new ContentValues();

            for (PlayersOnIce p : pList) {
                values.put("IceID", p.getIceID());
                values.put("GameID", p.getGameID());
                values.put("TeamID", p.getTeamID());
                values.put("PlayerID", p.getPlayerID());
                values.put("Position", p.getPosition());
                values.put("Number", p.getNumber());
                values.put("NumberStr", p.getNumberString());
                values.put("PlayerGameStatus", p.getStatus());
                values.put("Display", p.isDisplay());

                // SQLiteDatabase.insert returns -1 instead of throwing on a failed row, so such a
                // row neither stops the loop nor makes the result false.
                db.insert("PlayersOnIce", null, values);

                values.clear();
            }
            db.setTransactionSuccessful();
            wasInserted = true;
        } catch (SQLException e) {
            Log.i("Error", e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            // Commits if setTransactionSuccessful ran and otherwise rolls back every insert made
            // in this call.
            db.endTransaction();
        }

        return wasInserted;
    }

    /**
     * Returns the distinct PlayerID values stored for the game, in no stated order; an unknown
     * GameID gives an empty list.
     */
    public List<String> getPlayersOnIce(String GameID) {
        List<String> nameList = new ArrayList<>();
        String strSQL = "SELECT Distinct PlayersOnIce.PlayerID as PlayerID FROM PlayersOnIce WHERE PlayersOnIce.GameID=?";

        String args[] = new String[]{GameID};
        Cursor data = db.rawQuery(strSQL, args);

        if (data.moveToFirst()) {
            do {
                nameList.add(data.getString(data.getColumnIndex("PlayerID")));
            }
            while (data.moveToNext());

        }

        if (data != null) {
            data.close();
        }

        return nameList;
    }

    /**
     * Returns true once the DELETE runs, even when no row matched, and false only when it throws.
     */
    public boolean deletePlayersOnIceForGame(String GameID) {
        boolean wasDeleted = false;
        try {
            String strSQLDelete = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ";
            String args[] = new String[]{GameID};
            db.execSQL(strSQLDelete, args);
            wasDeleted = true;
        }
        catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return wasDeleted;
    }

    /**
     * Runs the same delete on the given connection instead of the field, so it can join a caller's
     * open database or transaction.
     */
    public boolean deletePlayersOnIceForGameWithDb(String GameID, SQLiteDatabase db) {
        boolean wasDeleted = false;
        try {
            String strSQLDelete = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ";
            String args[] = new String[]{GameID};
            db.execSQL(strSQLDelete, args);
            wasDeleted = true;
        }
        catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return wasDeleted;
    }

    /**
     * Deletes the team's rows across every game, not just one game.
     */
    public boolean deletePlayersOnIceForTeamWithDb(String TeamID, SQLiteDatabase db) {
        boolean wasDeleted = false;
        try {
            String strSQLDelete = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.TeamID=?";
            String args[] = new String[]{TeamID};
            db.execSQL(strSQLDelete, args);
            wasDeleted = true;
        }
        catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return wasDeleted;
    }

    /**
     * Sets PlayerGameStatus on the rows that match both gameID and playerID. The argument array
     * order, gameID then playerID, must match the order of the placeholders. The count of updated
     * rows is not returned.
     */
    public void updatePlayerOnIce(String playerID,
                                  String gameID,int status) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("PlayerGameStatus", status);
        db.beginTransaction();
        //updating row
        db.update("PlayersOnIce", initialValues,
                "GameID" + "=?" +
                        " AND " + "PlayerID"
                        + "=?", new String[]{gameID, playerID});
        db.setTransactionSuccessful();
        db.endTransaction();
        initialValues.clear();
    }

    /**
     * Works like insertPlayersOnIce, but inserts only after the delete succeeds. If the delete
     * throws, it returns false and the table is left untouched.
     */
    public boolean updatePlayersOnIceForGame(String GameID, List<PlayersOnIce> pList) {
        boolean wasUpdated = false;
        boolean wasDeleted = false;
        try {
            String strSQLDelete = "DELETE FROM PlayersOnIce WHERE PlayersOnIce.GameID=? ";
            String args[] = new String[]{GameID};
            db.execSQL(strSQLDelete, args);
            wasDeleted = true;
        }
        catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Skipping the inserts when the delete failed keeps the new list from being added on top
        // of the old rows.
        if(wasDeleted) {
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();

                for (PlayersOnIce p : pList) {
                    values.put("IceID", p.getIceID());
                    values.put("GameID", p.getGameID());
                    values.put("TeamID", p.getTeamID());
                    values.put("PlayerID", p.getPlayerID());
                    values.put("Position", p.getPosition());
                    values.put("Number", p.getNumber());
                    values.put("NumberStr", p.getNumberString());
                    values.put("PlayerGameStatus", p.getStatus());
                    values.put("Display", p.isDisplay());

                    db.insert("PlayersOnIce", null, values);

                    values.clear();
                }
                db.setTransactionSuccessful();
                wasUpdated = true;
            } catch (SQLException e) {
                Log.i("Error", e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
            } finally {
                db.endTransaction();
            }
        }

        return wasUpdated;
    }

    /**
     * Runs one query per game and appends the results in gameList order. A game with no rows adds
     * nothing, and an empty gameList gives an empty list.
     */
    public List<PlayersOnIce> getPlayersOnIceForUpdate(List<Game> gameList)
    {
        String strSQL = "";
        Cursor data;
        List<PlayersOnIce> playerList = new ArrayList<>();
        for (Game g : gameList) {
            // IFNULL replaces null text columns with an empty string and a null Number or status
            // with 0, so the setters below never receive null.
            strSQL =
                    "SELECT IFNULL(PlayersOnIce.IceID,'') AS iceID , " +
                            "IFNULL(PlayersOnIce.PlayerID,'') AS playerID," +
                            "IFNULL(PlayersOnIce.TeamID,'') AS teamID," +
                            "IFNULL(PlayersOnIce.GameID,'') AS gameID," +
                            "IFNULL(PlayersOnIce.Position,'') AS position," +
                            "IFNULL(PlayersOnIce.Number,0) AS number," +
                            "IFNULL(PlayersOnIce.NumberStr,'') AS numberStr, " +
                            "IFNULL(PlayersOnIce.PlayerGameStatus,0) AS status, " +
                            "IFNULL(PlayersOnIce.Display,'') AS display " +
                            "FROM PlayersOnIce WHERE PlayersOnIce.GameID=?";

            String args[] = new String[]{
                    g.getGameID(),
            };

            data = db.rawQuery(strSQL, args);

            if (data.moveToFirst()) {
                do {
                    PlayersOnIce pi = new PlayersOnIce();

                    String iceID = data.getString(data.getColumnIndex("iceID"));
                    String playerID = data.getString(data.getColumnIndex("playerID"));
                    String teamID = data.getString(data.getColumnIndex("teamID"));
                    String gameID = data.getString(data.getColumnIndex("gameID"));
                    String position = data.getString(data.getColumnIndex("position"));
                    int number = data.getInt(data.getColumnIndex("number"));
                    String numberStr = data.getString(data.getColumnIndex("numberStr"));
                    int status = data.getInt(data.getColumnIndex("status"));
                    // Display was written from a boolean, which ContentValues stores as 1 or 0.
                    // Any value above zero maps to true, so 1 gives true and 0 gives false.
                    int displayValue = data.getInt(data.getColumnIndex("display"));

                    boolean display = false;
                    if (displayValue > 0) {
                        display = true;
                    }

                    pi.setIceID(iceID);
                    pi.setPlayerID(playerID);
                    pi.setTeamID(teamID);
                    pi.setGameID(gameID);
                    pi.setPosition(position);
                    pi.setNumber(number);
                    pi.setNumberString(numberStr);
                    pi.setStatus(status);
                    pi.setDisplay(display);

                    // list
                    playerList.add(pi);

                } while (data.moveToNext());
            }
            // Each game's cursor is closed before the next game is queried.
            if (data != null) {
                data.close();
            }
        }

        return playerList;
    }

    /**
     * Reads one game's rows with the same column mapping as getPlayersOnIceForUpdate; an unknown
     * GameID gives an empty list.
     */
    public List<PlayersOnIce> getPlayersOnIceForGame(String GameID)
    {
        List<PlayersOnIce> playerList = new ArrayList<>();
        String strSQL = "";
        Cursor data;

        strSQL =
                "SELECT IFNULL(PlayersOnIce.IceID,'') AS iceID , " +
                        "IFNULL(PlayersOnIce.PlayerID,'') AS playerID," +
                        "IFNULL(PlayersOnIce.TeamID,'') AS teamID," +
                        "IFNULL(PlayersOnIce.GameID,'') AS gameID," +
                        "IFNULL(PlayersOnIce.Position,'') AS position," +
                        "IFNULL(PlayersOnIce.Number,0) AS number," +
                        "IFNULL(PlayersOnIce.NumberStr,'') AS numberStr, " +
                        "IFNULL(PlayersOnIce.PlayerGameStatus,0) AS status, " +
                        "IFNULL(PlayersOnIce.Display,'') AS display " +
                        "FROM PlayersOnIce WHERE PlayersOnIce.GameID=?";

        String args[] = new String[]{
                GameID,
        };

        data = db.rawQuery(strSQL, args);

        if (data.moveToFirst()) {
            do {
                PlayersOnIce pi = new PlayersOnIce();

                String iceID = data.getString(data.getColumnIndex("iceID"));
                String playerID = data.getString(data.getColumnIndex("playerID"));
                String teamID = data.getString(data.getColumnIndex("teamID"));
                String gameID = data.getString(data.getColumnIndex("gameID"));
                String position = data.getString(data.getColumnIndex("position"));
                int number = data.getInt(data.getColumnIndex("number"));
                String numberStr = data.getString(data.getColumnIndex("numberStr"));
                int status = data.getInt(data.getColumnIndex("status"));
                int displayValue = data.getInt(data.getColumnIndex("display"));

                boolean display = false;
                if (displayValue > 0) {
                    display = true;
                }

                pi.setIceID(iceID);
                pi.setPlayerID(playerID);
                pi.setTeamID(teamID);
                pi.setGameID(gameID);
                pi.setPosition(position);
                pi.setNumber(number);
                pi.setNumberString(numberStr);
                pi.setStatus(status);
                pi.setDisplay(display);

                // list
                playerList.add(pi);

            } while (data.moveToNext());
        }
        if (data != null) {
            data.close();
        }

        return playerList;
    }

    /**
     * Collects the game's distinct player IDs, ordered by shirt Number, then has PlayerDao load
     * Player objects for them over the same open connection.
     */
    public List<Player> getPlayersOnIcePlayers(String GameID) {
        List<Player> playersList = new ArrayList<>();
        List<String> playerIDList = new ArrayList<>();
        String strSQL = "SELECT Distinct PlayersOnIce.PlayerID as PlayerID FROM PlayersOnIce" +
                " WHERE PlayersOnIce.GameID=? ORDER BY PlayersOnIce.Number";

        String args[] = new String[]{GameID};
        Cursor data = db.rawQuery(strSQL, args);

        if (data.moveToFirst()) {
            do {
                playerIDList.add(data.getString(data.getColumnIndex("PlayerID")));
            }
            while (data.moveToNext());

        }

        if (data != null) {
            data.close();
        }

        // PlayerDao is handed this DAO's db, so that field must already be open through read() or
        // write().
        PlayerDao playerDao = new PlayerDao();
        playersList = playerDao.getAllPlayersOnIceWithIDandDb(playerIDList, db);

        return playersList;
    }


    /**
     * Marks each Player in pList in place using the given connection. If the player has a row for
     * the game, it sets on-ice to true and copies the status; otherwise it sets on-ice to false.
     * Returns the same pList it received.
     */
    public List<Player> getPlayersOnIceForGamewithDb(String GameID, List<Player> pList, SQLiteDatabase db) {
        List<Player> playerList = new ArrayList<>();
        String strSQL = "";
        Cursor data = null;

        for (Player player : pList) {
            strSQL = "SELECT PlayersOnIce.IceID as IceID, PlayersOnIce.PlayerGameStatus as Status FROM PlayersOnIce WHERE PlayersOnIce.GameID=? AND PlayersOnIce.PlayerID=?";
            String args[] = new String[]{GameID, player.getPlayerID()};

            data = db.rawQuery(strSQL, args);

            if(data.moveToFirst()){
                player.setPlayerOnIce(true);
                // If a player has several rows for the game, only the first row's status is used.
                int status = data.getInt(data.getColumnIndex("Status"));
                player.setStatus(status);
            }else{
                player.setPlayerOnIce(false);
            }

            if (data != null) {
                data.close();
            }
        }

        return pList;
    }


    /**
     * Returns true when at least one row exists for GameID; LIMIT 1 lets the query stop at the
     * first match.
     */
    public boolean checkIfPlayersOnIceForGameExists(String GameID,SQLiteDatabase db) {
        String strSQL = "SELECT Distinct PlayersOnIce.IceID as IceID FROM PlayersOnIce WHERE PlayersOnIce.GameID=? Limit 1";
        String args[] = new String[]{GameID};
        Cursor data = db.rawQuery(strSQL, args);
        boolean exists = data.moveToFirst();

        if (data != null) {
            data.close();
        }

        return exists;
    }

    /**
     * Adds a column only when it is missing. The column names are read from a SELECT * LIMIT 1
     * cursor, which reports them even for an empty table. For example, ("PlayersOnIce", "Notes",
     * "CHAR", "50") runs "ALTER TABLE PlayersOnIce ADD COLUMN Notes CHAR(50)". The names are
     * joined into the SQL text, not bound as arguments.
     */
    private void addNewFieldToTableWithDb(String tableName, String columnName, String dbDataType, String dbDataTypeLength,SQLiteDatabase db) {
        Cursor columnCursor = null;
        columnCursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
        int columnIndex = columnCursor.getColumnIndex(columnName);

        if (columnIndex < 0) {
            db.execSQL("ALTER TABLE "
                    + tableName
                    + " ADD COLUMN "
                    + columnName
                    + " "
                    + dbDataType
                    + "(" + dbDataTypeLength + ")");
        }

        if (columnCursor != null) {
            columnCursor.close();
        }
    }

}
