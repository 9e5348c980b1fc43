/*
 * Checks account requests against a stub sign-in server. The first test points the SDK's global
 * settings at the stub and expects checkWeakAuth to end in an AccountException carrying the 401
 * the server answers with. The second test feeds JsonUtils.parseResponse a body that is not JSON,
 * which is refused, and then a JSON body, which ExtendedInfoParser turns into an SdkCheckInfo.
 */
package com.sydelix.account.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.cn.CNLoginController;
import com.ralnevan.android.cn.GlobalVAR;
import com.sydelix.account.auth.SdkAuthRequest;
import com.sydelix.account.auth.SdkCheckInfo;
import com.sydelix.account.parser.ExtendedInfoParser;
import com.sydelix.account.server.SignInServer;
import com.sydelix.account.util.AccountException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthRequesterTest {

	@Test
	public void theWeakAccountCheckIsRefusedBySignIn() throws Exception {
		SignInServer server = new SignInServer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The current activity and the login controller must be set before the request, because
		// the request takes its context from them.
		Ralnevan.setCurrentActivity(activity);
		LoginController.setInstance(new CNLoginController());
		GlobalVAR.API_SSL_SERVER = server.url();
		// The cookie domain matches the stub's loopback host.
		GlobalVAR.COOKIE_DOMAIN = "127.0.0.1";
		// GlobalVAR settings are static, so they stay set for any later test in the same run.
		GlobalVAR.affcode = "100";
		try {
			// The request URL names the weak-check path on the stub.
			AuthRequester.create().checkWeakAuth(new SdkAuthRequest(activity, server.url() + "/_sdk_weak_chk_and_auth"));
			// Reaching this line would mean the weak check was accepted.
			fail("signed in");
		} catch (Exception refused) {
			assertTrue(refused instanceof AccountException);
			// The refusal keeps the server's 401 in its message.
			assertTrue(refused.getMessage().contains("401"));
		} finally {
			// Stopped in finally, so a failed assertion does not leave the stub running.
			server.stop();
		}
	}

	@Test
	public void anAnswerIsReadAsJsonOrRefused() throws Exception {
		try {
			// A body that is not JSON must raise AccountException and never return a result.
			JsonUtils.parseResponse(new ExtendedInfoParser(), "<html>");
			fail("parsed");
		} catch (AccountException expected) {
		}
		SdkCheckInfo info = (SdkCheckInfo) JsonUtils.parseResponse(new ExtendedInfoParser(), "{\"view_url\":\"/weak\",\"chg_flg\":\" 0 \"}");
		assertEquals("/weak", info.getViewUrl());
		// A "0" padded with spaces in chg_flg still reads as false.
		assertFalse(info.isChgFlg());
	}
}
