/*
 * Robolectric tests that drive PurchaseManager against a local MmServer fake and record each
 * callback as "method code". setUp points serverUrl at the fake and gives the emulated phone a
 * readable IMEI and a CMCC SIM, so each test changes only the condition it checks. The pay dialog
 * tests open the dialog directly from a hand-built PaymentInfo and click its buttons found by
 * label.
 */
package app.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zentezo.vending.pay.PaymentInfo;
import com.zentezo.vending.server.MmServer;
import com.zentezo.vending.util.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PurchaseManagerTest {
	private MmServer server;
	private Activity activity;
	/**
	 * A blocking queue, because callbacks arrive from background threads.
	 */
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();

	private final PurchaseCallback callback = new PurchaseCallback() {
		public void onStart() {}
		public void onResult(ResultCode code) { results.add("onResult " + code); }
		public void onResultWithData(ResultCode code, HashMap data) { results.add("onResultWithData " + code); }
		public void onFinish() {}
		public void onFailure(ResultCode code) { results.add("onFailure " + code); }
		public void onFailureWithData(ResultCode code, HashMap data) { results.add("onFailureWithData " + code); }
		public void onProgress() {}
		public void onClose() {}
	};

	@Before
	public void setUp() throws Exception {
		server = new MmServer();
		NetworkUtil.serverUrl = server.url();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Without this grant the IMEI read would throw SecurityException and DeviceInfo would
		// return null.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setSimOperator("46000");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private PurchaseManager manager() {
		// A new manager for each call, so no state carries over except where a test keeps one on
		// purpose.
		return new PurchaseManager(activity, "300008888888", "MMKEY", false);
	}

	/**
	 * Waits up to 20 seconds; on timeout it returns null, which then fails the assertEquals.
	 */
	private String next() throws InterruptedException {
		return results.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void anOrderIsRefusedByTheCopyrightVerification() throws Exception {
		manager().orderProduct("30000888888801", 1, callback);
		assertEquals("onFailureWithData COPYRIGHT_VALIDATE_FAIL", next());
	}

	@Test
	public void purchaseEndsWhenTheCertificateCannotBeHad() throws Exception {
		manager().purchase(callback);
		// For purchase() the CERT_ code reaches onFailure, because the request is not an
		// OrderRequest and the code has no BILL_ or AUTH_ prefix.
		assertEquals("onFailure CERT_NETWORK_FAIL", next());
	}

	@Test
	public void theEnvironmentChecksStopARequestBeforeTheServers() throws Exception {
		PurchaseManager manager = manager();
		// All three calls share one manager and the changes persist. The third request therefore
		// runs with both a non-CMCC SIM and no active network, and is expected to report
		// ENV_NETWORK_FAIL.
		manager.orderProduct("30000888888801", 0, callback);
		assertEquals("onFailureWithData BILL_INVALID_ORDERCOUNT", next());
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		manager.purchase(callback);
		assertEquals("onFailure ENV_NOT_CMCC", next());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		manager.orderProduct("30000888888801", 1, callback);
		assertEquals("onFailureWithData ENV_NETWORK_FAIL", next());
	}

	@Test
	public void anUnreachableCopyrightServerFailsTheOrder() throws Exception {
		server.stop();
		manager().orderProduct("30000888888801", 1, callback);
		assertEquals("onFailureWithData COPYRIGHT_NETWORK_FAIL", next());
	}

	private Dialog showPayDialog(PurchaseManager manager, boolean codeRequired) {
		OrderRequest order = new OrderRequest("30000888888801", false, 1, callback);
		order.setActivity(activity);
		PaymentInfo payment = new PaymentInfo(order);
		payment.setPasswordPay(true);
		payment.setCodeRequired(codeRequired);
		payment.setSessionId("S1");
		manager.showDialog(payment);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Depth-first search of the view tree for a Button whose text equals the label; returns null
	 * when none matches.
	 */
	private static Button button(View view, String label) {
		if (view instanceof Button && label.equals(((TextView) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aPaymentFromThePayDialogIsAnsweredUnpaid() throws Exception {
		Dialog dialog = showPayDialog(manager(), false);
		View content = dialog.getWindow().getDecorView();
		// When no code is required, view 0 and the re-fetch-code button are hidden.
		assertEquals(View.GONE, dialog.findViewById(0).getVisibility());
		assertEquals(View.GONE, button(content, "重新获取验证码").getVisibility());
		// An empty password only shows a toast and keeps the dialog open. Once view 1 holds a
		// password, the dialog closes and the fake answers BILL_INVALID_USER.
		button(content, "确认支付").performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(1)).setText("123456");
		button(content, "确认支付").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("onFailureWithData BILL_INVALID_USER", next());
	}

	@Test
	public void thePayDialogButtonsEndOrHandOnThePayment() throws Exception {
		PurchaseManager manager = manager();
		Dialog dialog = showPayDialog(manager, true);
		View content = dialog.getWindow().getDecorView();
		((EditText) dialog.findViewById(1)).setText("123456");
		button(content, "确认支付").performClick();
		// A password without the required code is refused with a toast asking for the code.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		button(content, "继续").performClick();
		// Cancel stays disabled while the continue request runs.
		assertFalse(button(content, "取消").isEnabled());
		// Polls up to 500 times, 10 ms apart, idling the main looper so that ContinueTask's
		// onPostExecute can show the server's unpaid-order toast.
		for (int i = 0; i < 500 && !"订单未支付".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
		dialog = showPayDialog(manager, false);
		// A fresh dialog is opened after Continue; its Cancel closes it and reports
		// BILL_CANCEL_FAIL.
		button(dialog.getWindow().getDecorView(), "取消").performClick();
		assertFalse(dialog.isShowing());
		assertEquals("onFailureWithData BILL_CANCEL_FAIL", next());
	}
}
