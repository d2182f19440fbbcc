/*
 * Prepares the test process before the app's own startup: onCreate does every step below first and
 * calls Soccer.onCreate last, so the app starts against that state. A failed reflective lookup,
 * package lookup or server start stops the run with an AssertionError.
 */
package com.almerex.itracksoccer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.almerex.itracksoccer.Threads.MainThreadImpl;

import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import keystorestandin.AndroidKeyStoreProvider;
import storepage.StorePageStandIn;

/**
 * The host's part under Robolectric: the device keystore stand-in is installed before the app
 * starts, the manifest's content providers are created first as on a device, a camera app is
 * there to take pictures (Ui.photo plays its part), the store's page is a stand-in publishing
 * this app's own version (started once, unless store.endpoint names one), and the app's
 * process-wide singletons (and FileProvider's cache of the device's folders) are let go, so each
 * run starts on a fresh device (a new database and a main thread of its own).
 */
public class TestSoccer extends Soccer {

    /**
     * Repository classes in the Database package whose SingletonHelper.INSTANCE carries a db
     * field; a repository left off this list keeps its db field, and a name that does not resolve
     * fails with ClassNotFoundException.
     */
    private static final String[] REPOS = {"GameEventRepo", "GameRepo", "OnIceChangesRepo", "PlayerRepo",
            "PlayersOnIceRepo", "PurchasesRepo", "TeamRepo"};

    @Override
    public void onCreate() {
        // Installed first, before any other step here runs.
        AndroidKeyStoreProvider.install();
        // a device that has been up a while, not 0.1 s (the screens ignore taps within 1 s of boot)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        try {
            for (String repo : REPOS) {
                // The instance object is kept; only its db field is set to null.
                Field instance = Class.forName("com.almerex.itracksoccer.Database." + repo + "$SingletonHelper")
                        .getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                Field db = instance.getType().getDeclaredField("db");
                db.setAccessible(true);
                db.set(instance.get(null), null);
            }
            // MainThreadImpl's static sMainThread is cleared the same way.
            Field mainThread = MainThreadImpl.class.getDeclaredField("sMainThread");
            mainThread.setAccessible(true);
            mainThread.set(null, null);
            // FileProvider keeps each authority's path mapping in this static map; clearing it
            // makes the next lookup read this run's folders.
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            // Acquiring and closing a client for each declared authority creates its provider now,
            // ahead of the app's own startup.
            for (ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
            // An activity named camera, in a package named camera, answers ACTION_IMAGE_CAPTURE,
            // so the app finds a camera app to start.
            ResolveInfo camera = new ResolveInfo();
            camera.activityInfo = new ActivityInfo();
            camera.activityInfo.packageName = camera.activityInfo.name = "camera";
            shadowOf(getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
            // Set only when absent, so a value given from outside, or set by an earlier run in the
            // same JVM, is kept; port 0 takes any free port.
            if (System.getProperty("store.endpoint") == null) {
                System.setProperty("store.endpoint", "http://127.0.0.1:" + StorePageStandIn.start(0, getPackageName(),
                        getPackageManager().getPackageInfo(getPackageName(), 0).versionName).getPort());
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | IOException e) {
            throw new AssertionError(e);
        }
        // Runs last, after every step above.
        super.onCreate();
    }
}
