/*
 * Gives tests a polling wait of up to 10 s for results that a background thread posts back to the
 * main looper.
 */
package com.rentevo.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until work that a background thread posts back has arrived. */
public class Background {
    /**
     * Each round runs everything queued on the main looper, checks done, and sleeps 20 ms. For
     * example, a result that arrives during the third round returns after about 60 ms. An
     * interrupt turns into an AssertionError.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // One last check after the deadline still passes a result that arrived during the final
        // sleep; otherwise the test fails with this message.
        assertTrue("background work did not finish", done.getAsBoolean());
    }
}
