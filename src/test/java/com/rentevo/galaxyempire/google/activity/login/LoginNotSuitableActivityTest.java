package com.rentevo.galaxyempire.google.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentevo.galaxyempire.google.AppStart;
import com.rentevo.galaxyempire.google.R;
import com.rentevo.galaxyempire.google.platform.rentevo.GvDrmLicensingActivity;
import com.rentevo.lib.Background;
import com.rentevo.lib.newsbanner.DrmAuthView;
import com.rentevo.stub.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start from the launcher: the device check, then the licensing screen, whose server refuses. */
@RunWith(RobolectricTestRunner.class)
public class LoginNotSuitableActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Runs once before either test, so both launches read the same stub data directory.
        StandInServer.startAll("stubs/com/rentevo/stub/data");
    }

    @Test
    public void aScreenTooSmallShowsTheNotSuitableNotice() throws Exception {
        // No qualifiers are set on this test, so the device check refuses and launch returns the
        // notice activity.
        Activity front = AppStart.launch(RuntimeEnvironment.getApplication());
        assertTrue(front instanceof LoginNotSuitableActivity);
        // The page layout is visible and carries the not-suitable message; Cancel then only has to
        // finish the activity.
        assertEquals(View.VISIBLE, front.findViewById(R.id.pageLayout).getVisibility());
        assertEquals(front.getString(R.string.phone_isnot_suitable),
                ((TextView) front.findViewById(R.id.MessageView)).getText().toString());
        front.findViewById(R.id.buttonCancel).performClick();
        assertTrue(front.isFinishing());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void aSuitableScreenGoesOnToTheLicensingScreenWhichRefuses() throws Exception {
        // The same launch as above, but the 480x800 dp qualifiers pass the device check and land
        // on the licensing activity.
        Activity front = AppStart.launch(RuntimeEnvironment.getApplication());
        assertTrue(front instanceof GvDrmLicensingActivity);
        // The terms view is found by the id DrmAuthView exposes. The clicks below depend on its
        // child order: they click the first child of its third and fourth children, so reordering
        // that layout breaks this test.
        ViewGroup terms = (ViewGroup) front.findViewById(DrmAuthView.drmViewId);
        assertTrue(terms.isShown());

        ((ViewGroup) terms.getChildAt(2)).getChildAt(0).performClick();
        ((ViewGroup) terms.getChildAt(3)).getChildAt(0).performClick();
        // The refusal arrives off the main thread, so the test polls until an alert with the
        // expected title exists; the null check comes first because no alert may exist yet.
        Background.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("경고"));
        AlertDialog block = ShadowAlertDialog.getLatestAlertDialog();
        // The alert can't be dismissed with back, so its positive button is the only way on.
        assertFalse(shadowOf(block).isCancelable());
        block.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Background.await(front::isFinishing);
        // No next activity was started: the refusal ends the start instead of moving on.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
