/*
 * A JUnit rule that starts a VellazoServer before each test and hands its address to
 * LoginRequester, then stops the server after the test. Its await lets a test wait for replies
 * delivered through the main looper.
 */
package com.vellazo.sdk.net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Runs the server stand-in for a test and points LoginRequester at it. */
public class StandIn extends ExternalResource {
    private final VellazoServer server = new VellazoServer();

    @Override
    protected void before() throws Throwable {
        // The field is static, so every request in the test goes here until another assignment.
        LoginRequester.server = server.start(0);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until done holds (replies come back through AsyncTask), 5 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms make the 5 s. On timeout it returns quietly, and the caller's
        // assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
