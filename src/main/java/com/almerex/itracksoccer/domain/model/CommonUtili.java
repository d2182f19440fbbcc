/*
 * Checks whether the app version or the Android release has changed since the last check, and
 * builds random 50-character IDs. checkForVersionUpdate compares the current versionName and
 * Build.VERSION.RELEASE with the pair saved in the "UserSettings" preferences, which is the same
 * file KeyStoreClassBelowM writes to, and overwrites that pair whenever either value differs.
 */
package com.almerex.itracksoccer.domain.model;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.almerex.itracksoccer.Soccer;

import java.util.Random;

public class CommonUtili {

    /**
     * Returns null when both saved values match the current ones, ignoring case. Otherwise it
     * saves the current pair and returns {appVersion, osRelease}. On the very first call nothing
     * is saved yet, so the pair is returned, and a second call with nothing changed returns null.
     */
    public static String[] checkForVersionUpdate(){

        String androidOS = Build.VERSION.RELEASE;
        String[] versionDets = null;
        PackageInfo pInfo;
        String version = null;
        boolean newVersion = true;

        try {
            pInfo = Soccer.getContext().getPackageManager().
                    getPackageInfo(Soccer.getContext()
                            .getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            // A failed lookup only prints the trace and leaves version null;
            // equalsIgnoreCase(null) is false, so such a call counts as a change.
            e1.printStackTrace();
        }

        SharedPreferences settings = Soccer.getContext()
                .getSharedPreferences("UserSettings", 0);

        if(settings.contains("AppVersion") && settings.contains("OSVersion")){

            String appVerSave = settings.getString("AppVersion",null);
            String OSVerSave = settings.getString("OSVersion",null);

            if (appVerSave != null && OSVerSave!=null) {

                if ((appVerSave
                        .equalsIgnoreCase(version))
                        && (OSVerSave
                        .equalsIgnoreCase(androidOS))) {
                    newVersion = false;
                } else {
                    newVersion = true;
                }
            } else {
                newVersion = true;
            }
        }else{
            newVersion = true;
        }

        if(newVersion){

            // Different message  case
            // 1. for the first time OK
            // 2. if OS has been upgraded
            // 3. if the APP has been upgraded

            versionDets = new String[]{version, androidOS};
            SharedPreferences.Editor versionEditor = settings.edit();
            versionEditor.putString("AppVersion", version);
            versionEditor.putString("OSVersion", androidOS);
            // commit writes synchronously, so the new pair is on disk before the method returns.
            versionEditor.commit();
        }
        return versionDets;
    }

    /**
     * Picks 50 characters one at a time from the 26 capital letters and 10 digits, using an
     * unseeded Random.
     */
    public static String generateRandomID() {

        StringBuilder randomStringBuilder = new StringBuilder();
        Random random = new Random();
        while (randomStringBuilder.length() < 50) { // length of the random string.
            String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            // nextFloat is in [0,1), so the index runs from 0 to 35; for example 0.5 * 36 = 18
            // picks 'S'.
            int index = (int) (random.nextFloat() * SALTCHARS.length());
            randomStringBuilder.append(SALTCHARS.charAt(index));
        }

        return randomStringBuilder.toString();
    }
}
