/*
 * Reads and writes the onIceChanges table, which records each change of a player's status within a
 * game as a from/to pair of status codes. A caller must call read() or write() before any query
 * method, since they all use the db field those set, and call close() afterwards; OnIceChangesRepo
 * does this around every call. Inserted rows get OICNewID "1", getAllOnIceChanges lists only such
 * rows, and updateOnIceChangesToSend sets the flag to "0", so a row keeps being listed until it is
 * marked. Timestamps are stored as "yyyy-MM-dd'T'HH:mm:ss" text and parsed back by stringToDate.
 */
package com.almerex.itracksoccer.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.domain.model.OnIceChanges;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OnIceChangesDao {
    /**
     * Stays null until read() or write() runs, and afterwards keeps pointing at the last opened
     * database even after close().
     */
    private SQLiteDatabase db;
    private DBOpenHelper dbHelper;
    private Context context;

    public OnIceChangesDao(Context context) {
        this.context = context;
        this.dbHelper = new DBOpenHelper(context);
    }
    /**
     * Leaves dbHelper unset, so read, write and close need an instance made with the Context
     * constructor.
     */
    public OnIceChangesDao() {

    }
    //open db to just read data
    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }
    //open db to write and read
    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }
    //close the previously opened db
    public void close() {
        // Closing the helper closes the database it handed out, so a later query needs another
        // read() or write() first.
        this.dbHelper.close();
    }

    public long insertOnIceChanges(OnIceChanges modelOnIceChanges) {

        // Stored as local wall-clock time to whole seconds with no zone; Locale.US keeps the
        // digits ASCII so stringToDate can parse them back.
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        String dateTime = simpleDateFormat.format(timestamp);

        ContentValues initialValues = new ContentValues();
        initialValues.put("OICPlayerID",modelOnIceChanges.getPlayerID());
        initialValues.put("OICGameID",modelOnIceChanges.getGameID());
        initialValues.put("OICDateTime",dateTime);
        initialValues.put("OICTimeinGame",modelOnIceChanges.getTimeInGame());
        initialValues.put("OICStatusFrom",modelOnIceChanges.getStatusFrom());
        initialValues.put("OICStatusTo",modelOnIceChanges.getStatusTo());
        // Marks the row as new, so getAllOnIceChanges returns it until updateOnIceChangesToSend
        // clears the flag.
        initialValues.put("OICNewID","1");

        db.beginTransaction();
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
        long id = db.insert("onIceChanges", null, initialValues);
        db.setTransactionSuccessful();
        db.endTransaction();

        return id;
    }




    public long updateOnIceChangesToSend(OnIceChanges oicModel) {


        ContentValues initialValues = new ContentValues();
        initialValues.put("OICNewID","0");

        long updatedRow;
        db.beginTransaction();
        // Matches the single row whose OICID equals the model's id; the returned count is 0 when
        // no row has that id.
        updatedRow =  db.update("onIceChanges", initialValues, "OICID=?", new String[]{oicModel.getOicID()});
        db.setTransactionSuccessful();
        db.endTransaction();

        return updatedRow;
    }


    private String convertDateToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(date);
    }

    /**
     * Removes only this player's P-to-U rows in this game; true means the statement ran, not that
     * any row matched.
     */
    public boolean deleteOnIceChanges(String playerID, String gameID) {
        try {
            db.execSQL("DELETE FROM onIceChanges " +
                            "WHERE onIceChanges.OICPlayerID=? AND onIceChanges.OICGameID=? " +
                            "AND (onIceChanges.OICStatusFrom = 'P' AND onIceChanges.OICStatusTo = 'U') "
                    , new String[]{playerID, gameID});
            return true;
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public  List<OnIceChanges> getAllOnIceChanges(String gameID) {
        List<OnIceChanges> list = new ArrayList<>();
        // IFNULL turns null columns into empty strings, so the model's string fields are never
        // null; an empty OICDateTime then fails parsing in stringToDate and becomes the current
        // time.
        Cursor cursor = db.rawQuery("SELECT IFNULL(onIceChanges.OICID,'') AS OICID, " +
                        "IFNULL(onIceChanges.OICPlayerID,'') AS OICPlayerID," +
                        "IFNULL(onIceChanges.OICGameID,'') AS OICGameID," +
                        "IFNULL(onIceChanges.OICDateTime,'') AS OICDateTime," +
                        "IFNULL(onIceChanges.OICTimeinGame,'') AS OICTimeInGame," +
                        "IFNULL(onIceChanges.OICStatusFrom,'') AS OICStatusFrom," +
                        "IFNULL(onIceChanges.OICStatusTo,'') AS OICStatusTo " +
                        "FROM onIceChanges " +
                        "WHERE onIceChanges.OICGameID=? AND onIceChanges.OICNewID=1"
                , new String[]{gameID});

        // An empty result makes moveToFirst return false, so the method returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                OnIceChanges model = new OnIceChanges();

                model.setOicID(cursor.getString(cursor.getColumnIndex("OICID")));
                model.setPlayerID(cursor.getString(cursor.getColumnIndex("OICPlayerID")));
                model.setGameID(cursor.getString(cursor.getColumnIndex("OICGameID")));
                model.setDateTime(stringToDate(cursor.getString(cursor.getColumnIndex("OICDateTime"))));
                model.setTimeInGame(cursor.getString(cursor.getColumnIndex("OICTimeInGame")));
                model.setStatusFrom(cursor.getString(cursor.getColumnIndex("OICStatusFrom")));
                model.setStatusTo(cursor.getString(cursor.getColumnIndex("OICStatusTo")));

                list.add(model);
            } while (cursor.moveToNext());
        }
        if (cursor != null){
            cursor.close();
        }

        return list;
    }
    /**
     * On a parse failure it reports the error and returns the current time instead of throwing, so
     * a row is never dropped for a bad date.
     */
    public Date stringToDate(String dateString) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                Locale.ENGLISH);
        Date date;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            date = fixedDate();
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return date;
    }

    private Date fixedDate(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",Locale.ENGLISH);
        // Formatting and parsing back drops the milliseconds, e.g. a current time of 12:00:05.731
        // becomes 12:00:05.000, matching the precision of stored values.
        String dateString = simpleDateFormat.format(Calendar.getInstance(Locale.getDefault()).getTime());
        // Kept as the result if the reparse fails, in which case the milliseconds remain.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return date;
    }

    /**
     * Looks across every game, since no game id is given; any single P-to-U row for the player
     * gives true.
     */
    public boolean checkPlayerWasSuspension(String playerID) {
        Cursor cursor = db.rawQuery("SELECT * FROM onIceChanges " +
                        "WHERE onIceChanges.OICStatusFrom ='P' " +
                        "AND onIceChanges.OICStatusTo ='U' " +
                        "AND onIceChanges.OICPlayerID=?"
                , new String[]{playerID});

        boolean isExist = cursor.moveToFirst();
        if (cursor != null){
            cursor.close();
        }

        return isExist;
    }

    public String getPlayerOutTimeInGame(String playerID, String gameID) {

        // With several matching rows the time comes from whichever row SQLite returns first, as
        // the query has no ORDER BY.
        Cursor cursor = db.rawQuery("SELECT IFNULL(onIceChanges.OICTimeinGame,'') " +
                        "AS OICTimeInGame FROM onIceChanges " +
                        "WHERE onIceChanges.OICStatusFrom ='P' " +
                        "AND (onIceChanges.OICStatusTo ='S' OR onIceChanges.OICStatusTo ='U') " +
                        "AND onIceChanges.OICPlayerID=? " +
                        "AND onIceChanges.OICGameID=?",
                new String[]{playerID, gameID});

        // Stays null when the player has no matching row, while a matching row with a null time
        // gives an empty string.
        String timeInGame = null;

        if (cursor.moveToFirst()) {
            timeInGame = (cursor.getString(cursor.getColumnIndex("OICTimeInGame")));
        }
        if (cursor != null){
            cursor.close();
        }
        return timeInGame;
    }

}
