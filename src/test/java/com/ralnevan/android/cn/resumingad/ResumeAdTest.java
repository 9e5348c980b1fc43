/*
 * Checks the ad that a resume shows. A pause followed by a resume makes the SDK request an ad from
 * the local server, show it in a CNAdDialog and store the time in shared preferences. Once the
 * dialog is closed, a second resume soon afterwards must send no request and leave the same dialog
 * as the latest one.
 */
package com.ralnevan.android.cn.resumingad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.SdkRun;
import com.ralnevan.android.cn.RalnevanResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResumeAdTest {

	@Test
	public void adDialogShowsOnceAfterAResumeAndNotAgainWithinHalfAnHour() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun.start(activity, Ralnevan.Region.CN);

		Ralnevan.onPause();
		Ralnevan.onResume();
		// Waits until the ad dialog is showing and the resume time stored under ResumeAdMillis in
		// RalnevanPrefs is above zero.
		SdkRun.await(() -> ShadowDialog.getLatestDialog() instanceof CNAdDialog
				&& activity.getSharedPreferences("RalnevanPrefs", 0).getLong("ResumeAdMillis", 0) > 0);
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		// The request carries game1 from SdkRun.start, position 43 and user_id null, since no one
		// is signed in.
		assertTrue(SdkRun.server.requests().contains("/_api_get_advertise?game_id=game1&position_id=43&ui_version=2&user_id=null"));

		ad.findViewById(RalnevanResource.getInstance().id.get("mbga_ad_close")).performClick();
		assertFalse(ad.isShowing());
		int asked = SdkRun.server.requests().size();
		Ralnevan.onPause();
		Ralnevan.onResume();
		// The 200 ms sleep leaves time for any background request before the request count is
		// compared.
		Thread.sleep(200);
		assertEquals(asked, SdkRun.server.requests().size());
		assertEquals(ad, ShadowDialog.getLatestDialog());
	}
}
