/*
 * Reads and writes rows of the Players table in a local SQLite database and maps them to and from
 * Player objects. A caller opens a connection with read() or write(), which stores it in the
 * shared db field, then calls query or update methods, then calls close(). The methods whose names
 * end in Db or DB take the database handle from the caller instead. Inserting or updating a single
 * player also flags the player's team through TeamDao on the same connection. The game roster
 * query passes its list to PlayersOnIceDao when on-ice records exist for that game, and every read
 * method turns NULL columns into empty strings and an unparsable Number into 0.
 */
package com.almerex.itracksoccer.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.domain.model.Player;

import java.util.ArrayList;
import java.util.List;

public class PlayerDao  {



    /**
     * Set only by the Context constructor; read(), write() and close() all go through it.
     */
    private DBOpenHelper dbHelper;
    /**
     * The connection used by every method that has no database parameter. It is null until read()
     * or write() runs, and each later call of either replaces it.
     */
    private SQLiteDatabase db;
    private Context context;


    /**
     * Stores the context and creates the helper, but opens no connection yet.
     */
    public PlayerDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);

    }

    /**
     * Leaves dbHelper and db unset, so an instance built this way can only use the methods that
     * take a SQLiteDatabase argument.
     */
    public PlayerDao() {
        super();

    }

    /**
     * Opens a readable connection through the helper. It throws an SQLException subclass if the
     * database cannot be opened.
     */
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    /**
     * Opens a writable connection; insertPlayer, updatePlayer and updatePlayerAfterUpload need
     * this before they run.
     */
    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }



    /**
     * Closes the helper's database, but db still refers to the closed connection, so read() or
     * write() must run again before the next query.
     */
    public void close() {
        dbHelper.close();

    }


    /**
     * Inserts one player and, on success, flags its team through TeamDao on the same connection.
     * The return value is TeamDao's result, not the new row id, and it is -1 when the insert
     * fails.
     */
    public long insertPlayer(Player player) {

        ContentValues values = new ContentValues();

        values.put("PlayerID", player.getPlayerID());
        values.put("TeamID", player.getTeamID());
        values.put("FirstName", player.getFirstName());
        values.put("LastName", player.getLastName());
        // Number is stored as the text of the int, so 7 becomes "7"; NumberStr keeps the player's
        // own string form beside it.
        values.put("Number", String.valueOf(player.getNumber()).trim());
        values.put("Position", player.getPosition());
        // ContentValues binds the Boolean as 1 or 0.
        values.put("NewID", player.isNewID());
        values.put("NumberStr", player.getNumberString());


        // endTransaction commits only because setTransactionSuccessful ran first; without that
        // call the insert would be rolled back.
        db.beginTransaction();
        long id = db.insert("Players", null, values);
        db.setTransactionSuccessful();
        db.endTransaction();

        // SQLiteDatabase.insert returns -1 on error and the new rowid otherwise, so only a
        // positive id counts as success.
        if (id > 0) {
            return new TeamDao().updateTeamToNewWithDB(player.getTeamID(),db);
        }
        return -1;

    }



    /**
     * Returns every player of team ID. Rows are mapped one by one from a cursor on the connection
     * opened by read() or write(), and the list is empty when the team has no players.
     */
    public List<Player> getAllPlayersforTeam(String ID) {
        List<Player> playerList = new ArrayList<>();


        Cursor cursor = null;
        // IFNULL gives each column an empty string instead of NULL, so the getString calls below
        // never see a null value.
        cursor = db.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID," +
                "IFNULL(Players.FirstName,'') AS FirstName," +
                "IFNULL(Players.LastName,'') AS LastName," +
                "IFNULL(Players.Number,'') AS Number," +
                "IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.Position,'') AS Position," +
                "IFNULL(Players.NewID,'') AS NewID from Players where Players.TeamID=? ORDER BY Players.Number DESC", new String[]{ID});

        // moveToFirst is false when no row matches, which skips the loop and leaves the list
        // empty.
        if (cursor.moveToFirst()) {
            do {
                Player player = new Player();
                String playerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String position = cursor.getString(cursor.getColumnIndex("Position"));
                String number = cursor.getString(cursor.getColumnIndex("Number"));
                String numberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));

                // An empty NewID fallback reads as 0 through getInt, so a NULL flag becomes false.
                boolean newID = cursor.getInt(cursor.getColumnIndex("NewID")) > 0;


                player.setPlayerID(playerID);
                // The team id comes from the argument, since the query does not select TeamID.
                player.setTeamID(ID);
                player.setFirstName(firstName);
                player.setLastName(lastName);
                player.setPosition(position);

                player.setNumberString(numberStr);
                player.setNewID(newID);

                // Parses the stored text, so "12" becomes 12, while "" (a NULL Number) or "7a"
                // throws and is stored as 0.
                try {
                    player.setNumber(Integer.parseInt(number));
                } catch(NumberFormatException nfe) {
                    Log.i("", number + " is not a number");
                    player.setNumber(0);
                }


                playerList.add(player);

            } while (cursor.moveToNext()); /*** call to move to next entry ***/

        }

        if (cursor != null) {
            cursor.close();
        }
        return playerList;
    }

    /**
     * Same mapping as getAllPlayersforTeam, but the result holds only that team's players whose
     * NewID equals '1'.
     */
    public List<Player> getNewPlayersforTeam(String ID) {
        List<Player> playerList = new ArrayList<>();


        Cursor cursor = null;
        // updatePlayerAfterUpload sets NewID to 0, which removes a player from this result.
        cursor = db.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID," +
                "IFNULL(Players.FirstName,'') AS FirstName," +
                "IFNULL(Players.LastName,'') AS LastName," +
                "IFNULL(Players.Number,'') AS Number," +
                "IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.Position,'') AS Position," +
                "IFNULL(Players.NewID,'') AS NewID from Players where Players.TeamID=? AND Players.NewID='1' ORDER BY Players.Number DESC", new String[]{ID});

        if (cursor.moveToFirst()) {
            do {
                Player player = new Player();
                String playerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String position = cursor.getString(cursor.getColumnIndex("Position"));
                String number = cursor.getString(cursor.getColumnIndex("Number"));
                String numberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                boolean newID = cursor.getInt(cursor.getColumnIndex("NewID")) > 0;


                player.setPlayerID(playerID);
                player.setTeamID(ID);
                player.setFirstName(firstName);
                player.setLastName(lastName);
                player.setPosition(position);

                player.setNumberString(numberStr);
                player.setNewID(newID);

                try {
                    player.setNumber(Integer.parseInt(number));
                } catch(NumberFormatException nfe) {
                    Log.i("", number + " is not a number");
                    player.setNumber(0);
                }


                playerList.add(player);

            } while (cursor.moveToNext()); /*** call to move to next entry ***/

        }

        if (cursor != null) {
            cursor.close();
        }
        return playerList;
    }

    /**
     * Loads the team's full roster and returns it as is when the game has no on-ice records.
     * Otherwise it returns whatever PlayersOnIceDao builds from that roster for the game.
     */
    public List<Player> getAllPlayersOnIceforGame(String TeamID,String GameID) {
        List<Player> playerList = new ArrayList<>();

        Cursor cursor = null;
        // GameID plays no part in this query; the roster is ordered by Position.
        cursor = db.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID," +
                "IFNULL(Players.FirstName,'') AS FirstName," +
                "IFNULL(Players.LastName,'') AS LastName," +
                "IFNULL(Players.Number,'') AS Number," +
                "IFNULL(Players.Position,'') AS Position," +
                "IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.NewID,'') AS NewID " +
                "FROM Players WHERE Players.TeamID=? ORDER BY Players.Position",
                new String[]{TeamID});

        if (cursor.moveToFirst()) {
            do {
                Player player = new Player();

                String playerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String position = cursor.getString(cursor.getColumnIndex("Position"));
                String number = cursor.getString(cursor.getColumnIndex("Number"));
                boolean newID = cursor.getInt(cursor.getColumnIndex("NewID")) > 0;

                String numberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));

                player.setPlayerID(playerID);
                player.setTeamID(TeamID);
                player.setFirstName(firstName);
                player.setLastName(lastName);
                player.setPosition(position);

                player.setNumberString(numberStr);
                player.setNewID(newID);

                try {
                    player.setNumber(Integer.parseInt(number));
                } catch(NumberFormatException nfe) {
                    Log.i("", number + " is not a number");
                    player.setNumber(0);
                }


                playerList.add(player);

            } while (cursor.moveToNext()); /*** call to move to next entry ***/

        }

        // The cursor is closed before PlayersOnIceDao runs its own queries on the same connection.
        if (cursor != null) {
            cursor.close();
        }


        PlayersOnIceDao OnIceDao = new PlayersOnIceDao();


        // Both PlayersOnIceDao calls reuse this DAO's db, so the connection opened by read() or
        // write() must still be open at this point.
        if (OnIceDao.checkIfPlayersOnIceForGameExists(GameID,db)) {
            return OnIceDao.getPlayersOnIceForGamewithDb(GameID, playerList,db);
        } else{
            return playerList;
        }


    }


    /**
     * Looks up one player by id and returns null when no row matches.
     */
    public Player getSinglePlayer(String playerID) {

        Player player = null;
        Cursor cursor = null;
        cursor = db.rawQuery("SELECT IFNULL(players.TeamID,'') AS TeamID,IFNULL(Players.FirstName,'') AS FirstName," +
                "IFNULL(Players.LastName,'') AS LastName," +
                "IFNULL(Players.Number,'') AS Number," +
                "IFNULL(Players.Position,'') AS Position," +
                "IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.NewID,'') AS NewID from " +
                "Players where Players.PlayerID=?", new String[]{playerID});


        // Only the first matching row is read; the player id is copied from the argument.
        if (cursor.moveToFirst()) {


            String teamID = cursor.getString(cursor.getColumnIndex("TeamID"));
            String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
            String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
            String position = cursor.getString(cursor.getColumnIndex("Position"));
            String number = cursor.getString(cursor.getColumnIndex("Number"));
            boolean newID = cursor.getInt(cursor.getColumnIndex("NewID"))> 0;
            String numberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
            player = new Player();
            player.setPlayerID(playerID);
            player.setTeamID(teamID);
            player.setFirstName(firstName);
            player.setLastName(lastName);
            player.setPosition(position);
            player.setNumberString(numberStr);
            player.setNewID(newID);


            try {
                player.setNumber(Integer.parseInt(number));
            } catch(NumberFormatException nfe) {
                Log.i("", number + " is not a number");
                player.setNumber(0);
            }




        }

        if (cursor != null) {
            cursor.close();
        }
        return player;
    }


    /**
     * Same mapping as getAllPlayersforTeam, but it runs on a database handle the caller supplies,
     * so read() and write() are not needed.
     */
    public List<Player> getAllPlayersforTeamDB(String ID,SQLiteDatabase databse) {
        List<Player> playerList = new ArrayList<>();
        Cursor cursor = null;
        // This query has no ORDER BY, so the row order is whatever SQLite returns.
        cursor = databse.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID," +
                "IFNULL(Players.FirstName,'') AS FirstName," +
                "IFNULL(Players.LastName,'') AS LastName," +
                "IFNULL(Players.Number,'') AS Number," +
                "IFNULL(Players.Position,'') AS Position," +
                "IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.NewID,'') AS NewID " +
                "from Players where Players.TeamID=?", new String[]{ID});

        if (cursor.moveToFirst()) {
            do {
                Player player = new Player();
                String playerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String position = cursor.getString(cursor.getColumnIndex("Position"));
                String number = cursor.getString(cursor.getColumnIndex("Number"));
                boolean newID = cursor.getInt(cursor.getColumnIndex("NewID")) > 0;
                String numberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                player.setPlayerID(playerID);
                player.setTeamID(ID);
                player.setFirstName(firstName);
                player.setLastName(lastName);
                player.setPosition(position);
                player.setNumberString(numberStr);
                player.setNewID(newID);

                try {
                    player.setNumber(Integer.parseInt(number));
                } catch(NumberFormatException nfe) {
                    Log.i("", number + " is not a number");
                    player.setNumber(0);
                }

                playerList.add(player);

            } while (cursor.moveToNext()); /*** call to move to next entry ***/

        }

        if (cursor != null) {
            cursor.close();
        }
        return playerList;
    }





    /**
     * Rewrites the editable fields of the row matching the player's id and marks the player new
     * again. PlayerID and TeamID are left unchanged.
     */
    public long updatePlayer(Player player) {

        ContentValues values = new ContentValues();

        values.put("FirstName", player.getFirstName());
        values.put("LastName", player.getLastName());
        values.put("Number", String.valueOf(player.getNumber()).trim());
        values.put("Position", player.getPosition());
        values.put("NumberStr", player.getNumberString());
        // Setting NewID to 1 puts the player back into getNewPlayersforTeam until
        // updatePlayerAfterUpload clears it.
        values.put("NewID", 1);

        db.beginTransaction();


        // update returns the number of rows changed, not a row id.
        long id = db.update("Players", values, "PlayerID=?", new String[]{player.getPlayerID()});


        db.setTransactionSuccessful();
        db.endTransaction();

        // For an unknown PlayerID, 0 rows change, TeamDao is not called and the method returns -1.
        // Otherwise it returns TeamDao's result.
        if (id > 0) {

            return new TeamDao().updateTeamToNewWithDB(player.getTeamID(),db);
        }
        return -1;


    }

    /**
     * Returns the team's players that have a PlayersOnIce row for gameID, each carrying that row's
     * status and display values.
     */
    public List<Player> getAllPlayersOnIce(String TeamID,String gameID) {
        List<Player> playerList = new ArrayList<>();


        Cursor cursor = null;
        // The inner join drops team players with no PlayersOnIce row for this game.
        cursor = db.rawQuery("SELECT IFNULL(Players.PlayerID,'') AS PlayerID," +
                "IFNULL(Players.FirstName,'') AS FirstName," +
                "IFNULL(Players.LastName,'') AS LastName," +
                "IFNULL(Players.Number,'') AS Number," +
                "IFNULL(Players.Position,'') AS Position," +
                "IFNULL(Players.NumberStr,'') AS NumberStr," +
                "IFNULL(Players.NewID,'') AS NewID, " +
                "IFNULL(PlayersOnIce.PlayerGameStatus,0) AS status, " +
                "IFNULL(PlayersOnIce.Display,'') AS display " +
                "FROM PlayersOnIce INNER JOIN Players ON PlayersOnIce.PlayerID = Players.PlayerID where Players.TeamID=? AND PlayersOnIce.GameID=? ORDER BY Players.Position",
                new String[]{TeamID,gameID});

        if (cursor.moveToFirst()) {
            do {
                Player player = new Player();

                String playerID = cursor.getString(cursor.getColumnIndex("PlayerID"));
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String position = cursor.getString(cursor.getColumnIndex("Position"));
                String number = cursor.getString(cursor.getColumnIndex("Number"));
                boolean newID = cursor.getInt(cursor.getColumnIndex("NewID")) > 0;
                String numberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                // A NULL PlayerGameStatus reads as 0.
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                // A NULL Display becomes '' and reads as 0, so display is false.
                boolean display = cursor.getInt(cursor.getColumnIndex("display")) > 0;


                player.setPlayerID(playerID);
                player.setTeamID(TeamID);
                player.setFirstName(firstName);
                player.setLastName(lastName);
                player.setPosition(position);
                player.setNumberString(numberStr);
                player.setNewID(newID);
                player.setStatus(status);
                player.setDisplay(display);

                try {
                    player.setNumber(Integer.parseInt(number));
                } catch(NumberFormatException nfe) {
                    Log.i("", number + " is not a number");
                    player.setNumber(0);
                }


                playerList.add(player);

            } while (cursor.moveToNext()); /*** call to move to next entry ***/

        }

        if (cursor != null) {
            cursor.close();
        }

        return playerList;
    }


    /**
     * Builds one Player for each id in the list, in the same order, from that id's joined Players
     * and PlayersOnIce data.
     */
    public List<Player> getAllPlayersOnIceWithID(List<String> players) {
        List<Player> playerList = new ArrayList<>();

        Cursor cursor = null;

        // Runs one query per id, so n ids cost n queries, and a repeated id yields repeated
        // entries.
        for (String id : players) {

            // There is no game filter, so when a player has PlayersOnIce rows for several games,
            // only the first row returned supplies status and display.
            cursor = db.rawQuery("SELECT IFNULL(Players.TeamID,'') AS TeamID," +
                    "IFNULL(Players.FirstName,'') AS FirstName," +
                    "IFNULL(Players.LastName,'') AS LastName," +
                    "IFNULL(Players.Number,'') AS Number," +
                    "IFNULL(Players.Position,'') AS Position," +
                    "IFNULL(Players.NumberStr,'') AS NumberStr," +
                    "IFNULL(Players.NewID,'') AS NewID, " +
                    "IFNULL(PlayersOnIce.PlayerGameStatus,0) AS status, " +
                    "IFNULL(PlayersOnIce.Display,'') AS display " +
                    "FROM PlayersOnIce INNER JOIN Players ON PlayersOnIce.PlayerID = Players.PlayerID where Players.PlayerID=?",
                    new String[]{id});

            // An id with no PlayersOnIce row matches nothing and is left out, so the result can be
            // shorter than the input.
            if (cursor.moveToFirst()) {

                String teamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String position = cursor.getString(cursor.getColumnIndex("Position"));
                String number = cursor.getString(cursor.getColumnIndex("Number"));
                boolean newID = cursor.getInt(cursor.getColumnIndex("NewID")) > 0;
                String numberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                boolean display = cursor.getInt(cursor.getColumnIndex("display")) > 0;

                Player player = new Player();
                player.setPlayerID(id);
                player.setTeamID(teamID);
                player.setFirstName(firstName);
                player.setLastName(lastName);
                player.setPosition(position);
                player.setNumberString(numberStr);
                player.setNewID(newID);
                player.setStatus(status);
                player.setDisplay(display);

                try {
                    player.setNumber(Integer.parseInt(number));
                } catch(NumberFormatException nfe) {
                    Log.i("", number + " is not a number");
                    player.setNumber(0);
                }



                playerList.add(player);

            }

            // Each cursor is closed before the next iteration reassigns the variable.
            cursor.close();

        }

        return playerList;
    }


    /**
     * Same as getAllPlayersOnIceWithID, but it runs on the database handle the caller supplies.
     */
    public List<Player> getAllPlayersOnIceWithIDandDb(List<String> players, SQLiteDatabase databse) {
        List<Player> playerList = new ArrayList<>();

        Cursor cursor = null;

        for (String id : players) {

            cursor = databse.rawQuery("SELECT IFNULL(Players.TeamID,'') AS TeamID," +
                    "IFNULL(Players.FirstName,'') AS FirstName," +
                    "IFNULL(Players.LastName,'') AS LastName," +
                    "IFNULL(Players.Number,'') AS Number," +
                    "IFNULL(Players.Position,'') AS Position," +
                    "IFNULL(Players.NumberStr,'') AS NumberStr," +
                    "IFNULL(Players.NewID,'') AS NewID, " +
                    "IFNULL(PlayersOnIce.PlayerGameStatus,0) AS status, " +
                    "IFNULL(PlayersOnIce.Display,'') AS display " +
                    "FROM PlayersOnIce INNER JOIN Players ON PlayersOnIce.PlayerID = Players.PlayerID where Players.PlayerID=?",
                    new String[]{id});

            if (cursor.moveToFirst()) {

                String teamID = cursor.getString(cursor.getColumnIndex("TeamID"));
                String firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
                String lastName = cursor.getString(cursor.getColumnIndex("LastName"));
                String position = cursor.getString(cursor.getColumnIndex("Position"));
                String number = cursor.getString(cursor.getColumnIndex("Number"));
                boolean newID = cursor.getInt(cursor.getColumnIndex("NewID")) > 0;
                String numberStr = cursor.getString(cursor.getColumnIndex("NumberStr"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));

                boolean display = cursor.getInt(cursor.getColumnIndex("display")) > 0;

                Player player = new Player();
                player.setPlayerID(id);
                player.setTeamID(teamID);
                player.setFirstName(firstName);
                player.setLastName(lastName);
                player.setPosition(position);
                player.setNumberString(numberStr);
                player.setNewID(newID);
                player.setStatus(status);
                player.setDisplay(display);

                try {
                    player.setNumber(Integer.parseInt(number));
                } catch(NumberFormatException nfe) {
                    Log.i("", number + " is not a number");
                    player.setNumber(0);
                }



                playerList.add(player);

            }

            cursor.close();

        }

        return playerList;
    }


    /**
     * Clears the NewID flag of each player in the list. It needs write() first.
     */
    public void updatePlayerAfterUpload(List<Player> mPlayerList) {

        ContentValues values = new ContentValues();

        for (Player player : mPlayerList) {

            values.put("NewID", 0);
            // Each player's update runs in its own transaction, so every update commits on its
            // own.
            db.beginTransaction();
            db.update("Players", values, "PlayerID=?", new String[]{player.getPlayerID()});
            db.setTransactionSuccessful();
            db.endTransaction();

            // Clearing after each player leaves the shared ContentValues empty at the start of the
            // next iteration.
            values.clear();

        }


    }


    /**
     * Upserts players received as a list. For each trimmed id, the existing row is updated when
     * one is found; otherwise a new row is inserted.
     */
    public void addPlayerFromServer(List<Player> playerList) {

        ContentValues values = new ContentValues();
        Cursor cursor = null;

        for (Player player : playerList) {
            // The lookup, update and insert below all use the trimmed id.
            cursor = db.rawQuery("SELECT Players.PlayerID AS PlayerID FROM Players WHERE Players.PlayerID =?", new String[]
                    {player.getPlayerID().trim()});

            // getCount is 0 when the id is not yet stored, which sends the player to the insert
            // branch.
            if (cursor.getCount() > 0) {


                // This update writes TeamID and the descriptive fields but leaves NewID untouched.
                values.put("TeamID", player.getTeamID());
                values.put("FirstName", player.getFirstName());
                values.put("LastName", player.getLastName());
                values.put("Number", String.valueOf(player.getNumber()).trim());
                values.put("Position", player.getPosition());
                values.put("NumberStr", player.getNumberString());
                db.beginTransaction();
                db.update("Players", values, "PlayerID=?", new String[]{player.getPlayerID().trim()});
                db.setTransactionSuccessful();
                db.endTransaction();
                // Without this clear, a PlayerID put by an earlier insert would still sit in
                // values and be written by the next update.
                values.clear();

            } else {


                // The insert sets no NewID, so the new row keeps whatever default the table
                // defines.
                values.put("PlayerID", player.getPlayerID().trim());
                values.put("TeamID", player.getTeamID());
                values.put("FirstName", player.getFirstName());
                values.put("LastName", player.getLastName());
                values.put("Number", String.valueOf(player.getNumber()).trim());
                values.put("Position", player.getPosition());
                values.put("NumberStr", player.getNumberString());
                db.beginTransaction();
                db.insert("Players", null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
                values.clear();


            }

            // Closed once per player, after whichever branch ran.
            cursor.close();

        }

    }

    /**
     * Deletes every player row of team ID on the caller's database. It returns true when execSQL
     * does not throw, even if no rows matched.
     */
    public boolean deletePlayersForTeamWithDb(String ID, SQLiteDatabase database) {
        boolean correct = false;

        try {

            database.execSQL("DELETE FROM Players WHERE Players.TeamID=? ", new String[]{ID});

            correct = true;

        } catch (SQLException e) {
            // A failing delete is reported to Crashlytics and the method returns false instead of
            // throwing.
            FirebaseCrashlytics.getInstance().recordException(e);
        }



        return correct;
    }

    /**
     * Adds a column of type columnType(number) when the table lacks it. For example, "VARCHAR" and
     * "20" give VARCHAR(20).
     */
    private void addNewFieldToTableWithDb (String tableName, String newColumnName, String columnType,String number,SQLiteDatabase db) {

        // Only add the column if the table does not have it yet
        Cursor cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
        // getColumnIndex is -1 when the column is missing, and only then is the ALTER TABLE run.
        if (cursor.getColumnIndex(newColumnName) < 0) {
            db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + newColumnName + " " + columnType + "(" + number + ")");
        }
        if (cursor != null) {
            cursor.close();
        }

    }




}
