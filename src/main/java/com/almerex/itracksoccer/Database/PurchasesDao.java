/*
 * Stores purchase records (ID, user, token count and date) in a Purchases table, which it creates
 * on insert if the table is absent. Callers open the db field with read() or write() before any
 * method and close() afterwards. Dates are saved as English text: abbreviated weekday and month,
 * day, year, then 12-hour time with an AM/PM marker. stringToDate turns that text back into a Date
 * when the log is read.
 */
package com.almerex.itracksoccer.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.domain.model.Purchases;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PurchasesDao {

    private Context context;
    private DBOpenHelper dbHelper;
    /**
     * Set by read() or write(); every method below uses it, so one of those calls must come first.
     */
    private SQLiteDatabase db;

    public PurchasesDao(Context context) {
        this.context = context;
        dbHelper = new DBOpenHelper(context);
    }

    public void read() throws SQLException {
        db = dbHelper.getReadableDatabase();
    }

    public void write() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Ensures the table exists, then inserts one row. Returns the new row ID, or -1 when the
     * insert fails or an exception is caught.
     */
    public long insertPurchases(Purchases purchase) {
        checkIfTableExits();

        ContentValues values = new ContentValues();
        values.put("PurchaseID", purchase.getPurchaseID());
        values.put("UserID", purchase.getUserID());
        values.put("Tokens", purchase.getTokens());
        // Saved as formatted text even though the column is declared DATE; SQLite keeps
        // non-numeric text as given.
        values.put("Date", convertDateToString(purchase.getPurchasedDate()));


        long rowNumResult = -1;
        try {
            db.beginTransaction();
            rowNumResult = db.insert("Purchases", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowNumResult;
    }



    /**
     * The English locale keeps weekday, month and AM/PM names the same on every device, so
     * stringToDate can parse them back.
     */
    private String convertDateToString(final Date DB_DATE) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("E MMM d yyyy, hh:mm a", Locale.ENGLISH);
        return dateFormatter.format(DB_DATE);

    }

    /**
     * IF NOT EXISTS leaves an existing table and its rows untouched; this runs before every
     * insert.
     */
    private void checkIfTableExits() {
        String sql = "CREATE TABLE IF NOT EXISTS Purchases(PurchaseID CHAR(50), UserID CHAR(50), Tokens INTEGER, Date DATE)";
        db.execSQL(sql);
    }

    /**
     * Parses text written by convertDateToString; the EEE and dd fields also accept the shorter
     * forms on parse. Text that does not parse, such as the empty string from a null column, is
     * logged and recorded, and the method returns null.
     */
    public Date stringToDate(final String DATE_STR) {
        DateFormat df = new SimpleDateFormat("EEE MMM dd yyyy, hh:mm a", Locale.ENGLISH);

        Date d = null;
        try {
            d = df.parse(DATE_STR);

        } catch (ParseException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return d;
    }

    /**
     * Returns every stored purchase, in no stated order. Null columns become empty text through
     * IFNULL, and a missing or unparseable date becomes a null Date.
     */
    public List<Purchases> getPurchaseLogs() {
        String strSQL = "";
        Cursor data;

        List<Purchases> list = new ArrayList<>();

        strSQL = "SELECT IFNULL(Purchases.PurchaseID,'') AS purchaseID," +
                "IFNULL(Purchases.UserID,'') AS userID," +
                "IFNULL(Purchases.Tokens,'') AS tokens," +
                "IFNULL(Purchases.Date,'') AS purchasedDate " +
                "FROM Purchases";


        data = db.rawQuery(strSQL, null);

        if (data.moveToFirst()) {
            do {
                Purchases purchases = new Purchases();

                String purchaseID = data.getString(data.getColumnIndex("purchaseID"));
                String userID = data.getString(data.getColumnIndex("userID"));
                int tokens = data.getInt(data.getColumnIndex("tokens"));
                String purchasedDate = data.getString(data.getColumnIndex("purchasedDate"));


                purchases.setPurchaseID(purchaseID);
                purchases.setUserID(userID);
                purchases.setTokens(tokens);
                purchases.setPurchasedDate(stringToDate(purchasedDate));


                // list
                list.add(purchases);

            } while (data.moveToNext());
        }
        if (data != null) {
            data.close();
        }

        return list;
    }


    /**
     * Deletes every row with this purchase's ID. Returns true once the statement runs, even when
     * nothing matched, and false only when it throws.
     */
    public boolean deletePurchase(Purchases purchases) {
        boolean wasDeleted = false;
        try {
            String strSQLDelete = "DELETE FROM Purchases WHERE Purchases.PurchaseID=?";
            String args[] = new String[]{purchases.getPurchaseID()};
            db.execSQL(strSQLDelete, args);
            wasDeleted = true;
        }
        catch (SQLException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return wasDeleted;
    }

}
