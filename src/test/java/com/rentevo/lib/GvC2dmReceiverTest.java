/*
 * Drives the push receiver directly with C2DM-style intents and records what leaves it, through
 * three channels: messages posted to the handler installed in GvMessenger, the latest toast, and
 * the intent handed to the overridden startCallbackIntent. The @Before step must install the
 * handler before any registration intent arrives, or the registration id has nowhere to go. Pushes
 * only surface once C2dmRegistry has push turned on, so each push test enables it first. The third
 * test shows the opposite path: nothing is shown or started, and nothing is posted.
 */
package com.rentevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.lib.push.GvMessenger;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GvC2dmReceiverTest {
    /**
     * The Robolectric application is the Context passed to every onReceive call and to
     * setPushEnabled.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled on the main looper by the handler from collectMessages, and read by the tests on the
     * test thread.
     */
    private final List<Message> messages = new ArrayList<Message>();
    /**
     * Stays null until the receiver asks to start a callback, so a null here means no screen was
     * opened.
     */
    private Intent started;

    /** The game's receiver implements the callback; this one keeps what it is handed. */
    private final GvC2dmReceiver receiver = new GvC2dmReceiver() {
        public void startCallbackIntent(Context context, Intent intent) {
            started = intent;
        }
    };

    @Before
    public void collectMessages() {
        // Built on the main looper, so its messages are only delivered once that looper runs.
        GvMessenger.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Android recycles a Message after dispatch, so a copy is kept to preserve what
                // and obj for the assertions.
                messages.add(Message.obtain(msg));
            }
        });
    }

    /**
     * Builds a push as the receiver reads it: title, sender and msg feed the toast, and callback
     * feeds the started intent.
     */
    private Intent push(String callback) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Galaxy Empire")
                .putExtra("sender", "GM").putExtra("msg", "Your fleet is back").putExtra("callback", callback);
    }

    @Test
    public void aRegistrationReachesTheScreenAndAPushShowsAToastAndOpensItsCallback() {
        receiver.onReceive(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        // Waits for delivery, because a message posted to the main-looper handler is not seen
        // synchronously.
        Background.await(() -> !messages.isEmpty());
        // Registration reports code 50 with the id as obj, for example "reg-1".
        assertEquals(50, messages.get(0).what);
        assertEquals("reg-1", messages.get(0).obj);

        // Pushes are dropped while push is off, as the third test shows, so it is turned on first.
        C2dmRegistry.getInstance().setPushEnabled(app, true);
        receiver.onReceive(app, push("rentevo://com.rentevo.galaxyempire.google?addressId=301"));
        // The toast joins title, sender and message, each followed by a newline.
        assertEquals("Galaxy Empire\nGM\nYour fleet is back\n", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("rentevo://com.rentevo.galaxyempire.google?addressId=301", started.getDataString());
        assertEquals("Your fleet is back", started.getStringExtra("message"));
    }

    @Test
    public void aPushWithoutAUsableCallbackOpensTheLicensingScreen() {
        C2dmRegistry.getInstance().setPushEnabled(app, true);
        // A callback this short, sent with the local action, is not opened as a link; the receiver
        // falls back to the DRMLicensing activity in the app's own package.
        receiver.onReceive(app, push("short").setAction("com.rentevo.push.intent.LOCAL"));
        assertEquals(app.getPackageName() + ".DRMLicensing", started.getComponent().getClassName());
    }

    @Test
    public void pushesAreDroppedWhileTurnedOffAndFailedRegistrationsAreNotReported() {
        // No setPushEnabled call precedes this push, so it must produce neither a toast nor a
        // started intent.
        receiver.onReceive(app, push("rentevo://com.rentevo.galaxyempire.google"));
        assertNull(started);
        assertNull(ShadowToast.getLatestToast());
        receiver.onReceive(app, new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
        // Drains the main looper so that a message, had one been posted for the error, would
        // already be in the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
    }
}
