/*
 * Opens soccer.db at version 1 through SQLiteOpenHelper, and only when that file does not yet
 * exist does onCreate hand the new database to OfflineDB.create.
 */
package com.almerex.itracksoccer.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "soccer.db";
    private static final String TAG = "DBOpener";
    private Context context;

    public DBOpenHelper(Context context) {
        // The helper does not open the file here; that waits for the first getReadableDatabase or
        // getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        OfflineDB offlineDB = new OfflineDB();
        offlineDB.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
