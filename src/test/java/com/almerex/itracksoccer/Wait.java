/*
 * Polls a condition for up to 20 seconds, idling the Robolectric main looper and sleeping 10 ms
 * between checks; a timeout or an interrupt fails the test with an AssertionError.
 */
package com.almerex.itracksoccer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the interactors' pool and the main looper run until a condition holds. */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs main-looper tasks posted since the last idle, so the caller sees them done.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
