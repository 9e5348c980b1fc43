/*
 * Robolectric tests of MMPayActivity's purchase flow against a local MmServer. Its url goes into
 * NetworkUtil before each test, and the server is stopped after the test. setUp also registers the
 * Ralnevan resources and gives the phone a device id and a SIM operator behind a granted
 * phone-state permission. start builds the activity from an order intent. The tests then push
 * ResultCode values into the activity's listener and poll for toasts or dialogs, because results
 * come back asynchronously.
 */
package com.sydelix.mmpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.purchase.ResultCode;

import com.ralnevan.android.Ralnevan;

import com.zentezo.vending.server.MmServer;
import com.zentezo.vending.util.LogUtil;
import com.zentezo.vending.util.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MMPayActivityTest {
	private MmServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new MmServer();
		// Must be set before any activity starts, so that every request of the test goes to this
		// server.
		NetworkUtil.serverUrl = server.url();
		app = RuntimeEnvironment.getApplication();
		// The host registers its resources with the platform SDK before any SDK screen.
		Ralnevan.registerRalnevanResource(Robolectric.buildActivity(android.app.Activity.class).get(), "Host");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSimOperator("46000");
	}

	@After
	public void tearDown() {
		// Stops the server created in setUp, so no two tests share one.
		server.stop();
	}

	private MMPayActivity start(String amount) {
		// These four extras make up a complete order; only the amount varies between tests.
		Intent order = new Intent(app, MMPayActivity.class).putExtra("onum", "1").putExtra("amount", amount)
				.putExtra("orderid", "O1").putExtra("payrandid", "R1");
		return Robolectric.buildActivity(MMPayActivity.class, order).setup().get();
	}

	/**
	 * Polls every 10 ms for up to 2000 rounds (about 20 s) until the latest toast has this text.
	 * It then asserts, so a timeout fails showing the last text seen.
	 */
	private static void await(String toast) throws InterruptedException {
		for (int i = 0; i < 2000 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePurchaseRunsWithTheAllianceSettingsAndEndsUnpaid() throws Exception {
		MMPayActivity activity = start("5");
		// The app key must already be set by the time setup returns.
		assertEquals("300000000000", LogUtil.appKey);
		assertTrue(activity.progressDialog.isShowing());
		// Applying for the certificate fails against the local server, and this init failure toast
		// must appear.
		await("初始化：安全凭证申请失败,网络连接失败");
		// Behind the refused certificate: the order of the amount's pay code.
		activity.listener.onFailure(ResultCode.CERT_SUCCEED);
		// Runs the posted work, so that the order for amount 5 is placed before productId is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The product id expected for the amount "5".
		assertEquals("30000000000005", LogUtil.productId);
		AlertDialog alert = null;
		// Polls up to 2000 times, skipping the progress dialog, until a real alert with the order
		// result appears.
		for (int i = 0; i < 2000 && alert == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			alert = ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog ? null : ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("订购结果：版权声明下载失败,版权声明校验失败", shadowOf(alert).getMessage().toString());
		// Clicking the positive button and idling the looper are expected to finish the activity.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anUnknownAmountOrAMissingOrderPlacesNoOrder() throws Exception {
		// Amount 3 has no pay code, so no order can be built.
		MMPayActivity activity = start("3");
		// Init success with an unknown amount gives the internal-error toast and leaves payStatus
		// at 0.
		activity.listener.onFailure(ResultCode.CERT_INIT_SUCCEED);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("系统内部错误!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.payStatus);
		// An activity started with no order extras at all finishes during setup.
		assertTrue(Robolectric.buildActivity(MMPayActivity.class).setup().get().isFinishing());
	}
}
