/*
 * A single Robolectric test with only the Ralnevan resources registered. A YunLoginHelper built on
 * an activity is expected to report app key "0" and null token, secret and kp, and to leave the
 * activity running.
 */
package com.sydelix.yun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.ralnevan.android.Ralnevan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YunLoginHelperTest {

	@Test
	public void withoutTheYunLoginSdkNoTokenIsFetched() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Ralnevan.registerRalnevanResource(activity, "Host");
		YunLoginHelper helper = new YunLoginHelper(activity);
		// App key "0" is what the helper reports in this setup; none of the other values is
		// fetched.
		assertEquals("0", helper.getAppKey());
		assertNull(helper.getToken());
		assertNull(helper.getSecret());
		assertNull(helper.getKp());
		assertFalse(activity.isFinishing());
	}
}
