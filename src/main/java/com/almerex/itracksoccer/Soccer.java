/*
 * Application subclass that keeps the application context in a static field, which code without
 * its own Context reads, such as BillingManager's error messages. On each process start it also
 * enables Crashlytics collection and writes versionUpdate as true into the private UserSettings
 * preferences. getContext returns null until onCreate has run.
 */
package com.almerex.itracksoccer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Soccer extends Application {

    private static Context context;

    public static String USERSETTINGS = "UserSettings";
    public static String VERSION_UPDATE = "versionUpdate";


    @Override
    public void onCreate() {
        super.onCreate();
        Soccer.context = getApplicationContext();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        setFlagForVersionPopUp();
    }

    public static Context getContext() {

        return Soccer.context;
    }

    // Marks that the version update pop-up should be shown.
    private void setFlagForVersionPopUp() {

        SharedPreferences preferences = this.getSharedPreferences(USERSETTINGS,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(Soccer.VERSION_UPDATE, true);
        editor.commit();
    }
}
