package com.almerex.itracksoccer;

import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.almerex.itracksoccer.Threads.MainThreadImpl;

import java.lang.reflect.Field;

import keystorestandin.AndroidKeyStoreProvider;

/**
 * The host's part under Robolectric: the device keystore stand-in is installed before the app
 * starts, the manifest's content providers are created first as on a device, and the app's
 * process-wide singletons are let go, so each run starts on a fresh device (a new database and a
 * main thread of its own).
 */
public class TestSoccer extends Soccer {

    private static final String[] REPOS = {"GameEventRepo", "GameRepo", "OnIceChangesRepo", "PlayerRepo",
            "PlayersOnIceRepo", "PurchasesRepo", "TeamRepo"};

    @Override
    public void onCreate() {
        AndroidKeyStoreProvider.install();
        try {
            for (String repo : REPOS) {
                Field instance = Class.forName("com.almerex.itracksoccer.Database." + repo + "$SingletonHelper")
                        .getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                Field db = instance.getType().getDeclaredField("db");
                db.setAccessible(true);
                db.set(instance.get(null), null);
            }
            Field mainThread = MainThreadImpl.class.getDeclaredField("sMainThread");
            mainThread.setAccessible(true);
            mainThread.set(null, null);
            for (ProviderInfo provider : getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
