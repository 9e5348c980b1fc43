/*
 * Runs TaskChecker, as the game runs it on resume, against a stub server that supplies a list of
 * blocked packages, with the running processes faked through Robolectric's ActivityManager shadow.
 * Each check waits for onPostExecute and then reads the latest alert dialog. No dialog means the
 * screen may stay; a listed tool, no network, airplane mode with device checking on, or a server
 * that cannot be reached each produce a non-cancelable dialog. The list fetched from the server is
 * stored in the "checkerData" preferences under "taskData" and reused by later checks. The tests
 * edit or clear it there to force a new fetch. The server URL comes from the
 * "rentevo.lib.checker.url" system property.
 */
package com.rentevo.lib.checker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.rentevo.lib.Background;
import com.rentevo.lib.push.C2dmRegistry;
import com.rentevo.stub.CheckerServer;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskCheckerTest {
    /**
     * Serves the blocked-list file named here, which lists "com.example.memoryeditor".
     */
    private static CheckerServer checker = new CheckerServer("stubs/com/rentevo/stub/data/checker-blocked.txt");
    private Activity screen;
    /**
     * Set by the overridden onPostExecute, so check knows the task has finished.
     */
    private boolean done;

    @BeforeClass
    public static void startChecker() throws Exception {
        System.setProperty("rentevo.lib.checker.url", checker.start(0));
    }

    @AfterClass
    public static void stopChecker() {
        checker.stop();
    }

    @Before
    public void openScreen() {
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Device checking stays off by default, so the airplane-mode branch only runs in its own
        // test.
        GameConfig.setDeviceCheck(false);
    }

    private void running(String... packages) {
        // A single process, named after the first package and carrying the whole list, with pid
        // 4242.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packages[0], 4242, packages);
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
    }

    /** Runs one check as GvActivity.onResume does and returns its dialog, or null. */
    private AlertDialog check() {
        // Cleared before each run, so a check that has not finished is never mistaken for the
        // previous one.
        done = false;
        new TaskChecker(screen) {
            // super runs first, so any dialog it shows already exists when done is set.
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                done = true;
            }
        }.execute();
        Background.await(() -> done);
        // Returns whatever dialog is latest, which can be one left over from an earlier check in
        // the same test; the checksum test resets the shadow for that reason.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void endsTheScreen(AlertDialog dialog, String title, int button) {
        assertEquals(title, shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        // button picks the choice that is expected to end the screen; for the network error this
        // is the negative one.
        dialog.getButton(button).performClick();
        Background.await(screen::isFinishing);
    }

    @Test
    public void aListedToolRunningEndsTheScreenWithTheLegalWarning() {
        running("com.example.memoryeditor");
        endsTheScreen(check(), "Warning: Unlawful activity", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void withNoListedToolTheScreenStaysAlsoWhenTheListComesFromStorage() {
        // Only the app's own package is running, which the blocked list does not name.
        running(screen.getPackageName());
        assertNull(check());
        // The second check runs on the list stored by the first, and still finds nothing.
        assertNull(check());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aStoredListThatNoLongerMatchesItsChecksumIsDroppedAndFetchedAgain() {
        running(screen.getPackageName());
        assertNull(check());
        // Overwrites the stored list with a value that no longer matches its stored checksum.
        C2dmRegistry.getInstance().getEditor(screen, "checkerData").putString("taskData", "c29tZXRoaW5nIGVsc2U=").commit();
        // The check facing the mismatched list reports "Network Error", as asserted here.
        assertEquals("Network Error", shadowOf(check()).getTitle());
        // Clears the old dialog, so a null from the next check really means no new dialog
        // appeared.
        ShadowAlertDialog.reset();
        assertNull(check());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutNetworkTheScreenEnds() {
        // No active network makes the check stop before it reaches the server.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        endsTheScreen(check(), "Network Not Available", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void onAKtDeviceInAirplaneModeTheScreenEnds() {
        GameConfig.setDeviceCheck(true);
        // Airplane mode only matters with device checking on, which this test turns on above.
        Settings.System.putInt(screen.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        endsTheScreen(check(), "Notice", DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void anUnreachableServerOffersRetryWhichChecksAgainAndEndEndsTheScreen() {
        running(screen.getPackageName());
        System.setProperty("rentevo.lib.checker.url", "http://127.0.0.1:1/");
        AlertDialog error = check();
        // Restored right after the failed check, so that pressing Retry reaches the stub.
        System.setProperty("rentevo.lib.checker.url", checker.url());
        assertEquals("Network Error", shadowOf(error).getTitle());
        // The positive button is Retry, which runs the check again.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list reappearing in storage proves that the retry fetched it from the server.
        Background.await(() -> C2dmRegistry.getInstance().getPreferences(screen, "checkerData").contains("taskData"));
        assertFalse(screen.isFinishing());

        // Clearing the stored list forces the next check to contact the server, which is
        // unreachable again here.
        C2dmRegistry.getInstance().getEditor(screen, "checkerData").clear().commit();
        System.setProperty("rentevo.lib.checker.url", "http://127.0.0.1:1/");
        try {
            endsTheScreen(check(), "Network Error", DialogInterface.BUTTON_NEGATIVE);
        } finally {
            System.setProperty("rentevo.lib.checker.url", checker.url());
        }
    }
}
