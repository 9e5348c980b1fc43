/*
 * Robolectric tests of KTInAppActivity against a local GatewayServer fake, with each listener call
 * recorded as a string. A purchase test waits for a PurchaseDialog, types the PIN, clicks 구매 and
 * waits for the next dialog. A separate test starts TimerService directly and checks when the
 * static PayTask session ends.
 */
package com.kt.olleh.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.kt.olleh.inapp.common.PayTask;
import com.kt.olleh.inapp.gateway.GatewayServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KTInAppActivityTest {
	private GatewayServer gateway;
	private KTInAppActivity activity;
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		gateway = new GatewayServer();
		PayTask.serverUrl = gateway.url();
		// PayTask's session fields are static, so they are reset here; otherwise one test's
		// session would leak into the next.
		PayTask.sessionActive = false;
		PayTask.sessionData = "";
		activity = Robolectric.buildActivity(KTInAppActivity.class).setup().get();
		// The anonymous e_2 records a handle payload as "paid " plus the payload. It records an
		// onResult as code and message joined by a space, so an empty pair gives " ".
		activity.a(new e_2() {
			public void handle(Object payload) {
				results.add("paid " + payload);
			}

			public void onResult(String code, String message) {
				results.add(code + " " + message);
			}
		});
	}

	@After
	public void tearDown() {
		gateway.stop();
	}

	/**
	 * Idles the main looper and polls up to 500 times, 10 ms apart, for a showing dialog that is
	 * not previous and not a ProgressDialog, so a spinner shown while waiting is skipped. Throws
	 * AssertionError after about five seconds.
	 */
	private Dialog awaitDialog(Dialog previous) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != previous && dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
				return dialog;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no dialog");
	}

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

	private Dialog buy(String diId) throws InterruptedException {
		activity.a("APP0001", diId);
		Dialog purchase = awaitDialog(null);
		assertTrue(purchase instanceof PurchaseDialog);
		// The form is the first child of the content view: child 0 is a text starting with the
		// item id, and child 1 is the PIN field.
		ViewGroup form = (ViewGroup) ((ViewGroup) purchase.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) form.getChildAt(0)).getText().toString().startsWith(diId));
		((EditText) form.getChildAt(1)).setText("1234");
		button(purchase.getWindow().getDecorView(), "구매").performClick();
		return awaitDialog(purchase);
	}

	@Test
	public void aPurchaseThroughTheGatewayIsUnpaid() throws Exception {
		Dialog result = buy("DI0001");
		// An unpaid answer starts TimerService, and confirming the result dialog reports the
		// gateway's B007 code and message.
		assertEquals(TimerService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		button(result.getWindow().getDecorView(), "확인").performClick();
		assertEquals(Collections.singletonList("B007 구매한도를 초과하여 더 이상 구매하실 수 없습니다."), results);
	}

	@Test
	public void aPaidPurchaseGoesToThePaymentHandler() throws Exception {
		gateway.setPaid("DI0002");
		// Cancelling the result dialog after a paid answer delivers payment TR1 first, then an
		// empty result.
		buy("DI0002").cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("paid TR1", results.get(0));
		assertEquals(" ", results.get(1));
	}

	@Test
	public void cancellingThePurchaseOrMissingTheGatewayEndsItUnpaid() throws Exception {
		// Two unpaid endings: cancelling the purchase dialog, then confirming the error dialog of
		// a stopped gateway. Each reports an empty code and message.
		activity.a("APP0001", "DI0001");
		awaitDialog(null).cancel();
		gateway.stop();
		activity.a("APP0001", "DI0001");
		button(awaitDialog(ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "확인").performClick();
		assertEquals(Arrays.asList(" ", " "), results);
	}

	@Test
	public void theSessionEndsAfterThirtyMinutesOrWhenTheAppLeavesTheForeground() throws Exception {
		// A running task whose base activity is in the app's package stands for the app being in
		// the foreground.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(activity.getPackageName(), "Store");
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setTasks(Collections.singletonList(task));
		ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
		assertTrue(PayTask.sessionActive);
		PayTask.sessionData = "KEY";
		// After 29 minutes the session data is kept. One more minute clears it to "", ends the
		// session and stops the service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertEquals("KEY", PayTask.sessionData);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(PayTask.sessionActive);
		assertEquals("", PayTask.sessionData);
		assertFalse(service.get().running);

		Robolectric.buildService(TimerService.class).create().startCommand(0, 2);
		assertTrue(PayTask.sessionActive);
		// With no running tasks the app counts as gone from the foreground, and the session must
		// end within 300 polls of 10 ms.
		shadowOf(manager).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		for (int i = 0; i < 300 && PayTask.sessionActive; i++) {
			Thread.sleep(10);
		}
		assertFalse(PayTask.sessionActive);
	}
}
