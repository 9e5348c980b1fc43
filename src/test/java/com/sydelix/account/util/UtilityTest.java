/*
 * Robolectric tests of Utility's token file, device identity readers and login toast, each test on
 * a fresh test application. The first saves and loads tokens with external storage reported as
 * mounted. The second puts fake telephony values into the shadow TelephonyManager and reads them
 * back. The third registers the Ralnevan resources before a toast is built.
 */
package com.sydelix.account.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevan.android.Ralnevan;
import com.sydelix.account.auth.TokenTriple;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilityTest {

	@Test
	public void theTokenFileKeepsTheLastSignIn() {
		// Sets the storage state first, so that every token call below runs with external storage
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Before any save, loadToken gives null and loadTokenString gives the empty string.
		assertNull(Utility.loadToken());
		assertEquals("", Utility.loadTokenString());
		Utility.saveToken(new TokenTriple("tok", "42", "nick"));
		// The saved triple reads back as its three parts joined by semicolons: tok;42;nick.
		assertEquals("tok;42;nick", Utility.loadToken().toString());
		// A second save whose token is blank is expected to leave the first token in place, so
		// loadTokenString still gives tok.
		Utility.saveToken(new TokenTriple(" ", "43", "other"));
		assertEquals("tok", Utility.loadTokenString());
	}

	@Test
	public void theDeviceIdentityComesFromTheTelephony() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSubscriberId("460001234567890");
		// An empty operator name is expected to come back from getOperatorName as unknown.
		shadowOf(telephony).setNetworkOperatorName("");
		assertEquals("860000000000001", Utility.getImei(app));
		assertEquals("460001234567890", Utility.getImsi(app));
		assertEquals("unknown", Utility.getOperatorName(app));
		// The expected signature is the Base64 of imsi=...&imei=... with every '=' turned into
		// ';'; the leading space passed with the IMSI must not reach the encoded text.
		assertEquals(Utility.base64Encode("imsi=460001234567890&imei=860000000000001").replace('=', ';'),
				Utility.buildDeviceSignature(" 460001234567890", "860000000000001"));
	}

	@Test
	public void theLoginToastNamesThePlayerAndOffersARenameOnlyWhenAsked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registered before showToast, which builds the toast view checked below.
		Ralnevan.registerRalnevanResource(activity, "Host");
		Utility.showToast(activity, "nick", false);
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		assertEquals("nick", ((TextView) toast.getChildAt(0)).getText().toString());
		// With the third argument false, child 1 of the toast is visible; with true it is gone.
		assertEquals(View.VISIBLE, toast.getChildAt(1).getVisibility());
		Utility.showToast(activity, "nick", true);
		assertEquals(View.GONE, ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1).getVisibility());
	}
}
