/*
 * Builds the app's SQLite schema from a bundled SQL script and copies the database file out to
 * external storage. create reads the asset one line at a time, treating each line as a single
 * statement ending in a semicolon. It turns the BEGIN TRANSACTION and COMMIT lines into
 * SQLiteDatabase transaction calls instead of executing them as SQL. exportDatabaseFile makes sure
 * the target folder exists, then streams the database file into it with Okio.
 */
package com.almerex.itracksoccer.Database;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.Soccer;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class OfflineDB {
    private static final String TAG = "OfflineDB";
    private static final String DATABASE_NAME = "soccer.db";
    private static final String SQL_FILENAME = "soccer.sql";
    private static final String BEGIN = "BEGIN TRANSACTION";
    private static final String COMMIT = "COMMIT";

    public void create(SQLiteDatabase db) {
        try {
            BufferedSource is = Okio.buffer(Okio
                    .source(Soccer.getContext().getAssets().open(SQL_FILENAME)));
            String sql;
            // Each line must hold exactly one complete statement, because the line is passed whole
            // to execSQL once its last character is removed.
            while ((sql = is.readUtf8Line()) != null) {
                // drop the trailing ';' of each statement
                sql = sql.substring(0, sql.length() - 1);
                // The match is made after the semicolon is removed, so a script line "COMMIT;"
                // becomes "COMMIT" and selects the first case.
                switch (sql) {
                    case COMMIT:
                        // Marking success before endTransaction commits every statement run since
                        // the matching BEGIN line; without it endTransaction would roll them back.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        break;
                    case BEGIN:
                        db.beginTransaction();
                        break;
                    default:
                        db.execSQL(sql);
                }
            }
            is.close();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static boolean exportDatabaseFile() {

        File dbFile = Soccer.getContext().getDatabasePath(DATABASE_NAME).getAbsoluteFile();

        // mkdir creates only the last path level, so this relies on the external storage root
        // already existing.
        if (!new File(Environment.getExternalStorageDirectory(), "iTrackSoccer").exists()) {

            createExternalDirectory();
        }

        File exportFile = new File(Environment.getExternalStorageDirectory(), "iTrackSoccer/" + DATABASE_NAME);

        Source source;
        try {

            source = Okio.source(dbFile);
            BufferedSink sink = Okio.buffer(Okio.sink(exportFile));
            // writeAll drains the whole database file into the buffer; emit pushes the buffered
            // bytes to the file before close releases the sink.
            sink.writeAll(source);
            sink.emit();
            sink.close();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // Returns true whenever the target file exists after the attempt, including a file left by
        // an earlier export.
        return exportFile.exists();

    }

    private static void createExternalDirectory() {
        File dir;
        dir = new File(Environment.getExternalStorageDirectory(), "iTrackSoccer/");
        dir.mkdir();
    }
}
