package com.almerex.itracksoccer;

import keystorestandin.AndroidKeyStoreProvider;

/**
 * The host's part under Robolectric: the device keystore stand-in is installed before the app
 * starts.
 */
public class TestSoccer extends Soccer {

    @Override
    public void onCreate() {
        AndroidKeyStoreProvider.install();
        super.onCreate();
    }
}
