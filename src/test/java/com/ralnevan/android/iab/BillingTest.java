/*
 * Covers in-app billing in the CN region. A purchase made before billing support is known shows a
 * wait-and-retry message. After the purchase observer reports billing as unsupported, a purchase
 * shows a different message, and each purchase callback is dismissed. The billing service stops
 * itself on start. A purchase state change is posted to the local server, which refuses it, so an
 * error dialog appears and the signed data is kept in preferences.
 */
package com.ralnevan.android.iab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.ralnevan.android.Platform;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.SdkRun;
import com.ralnevan.android.social.common.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BillingTest {

	@Test
	public void googleBillingIsUnsupportedAndAPurchaseReceiptIsAnsweredUnpaid() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkRun run = SdkRun.start(activity, Ralnevan.Region.CN);

		Platform.getInstance().purchaseItem("o1", "ge_cn_darkmatter_1", "gem", "6", run.record(Service.OnDialogComplete.class));
		// clickOk taps the positive button and returns the message, which the test compares with
		// the expected text.
		assertEquals("无法购买，请稍等后再次点击购买按钮", clickOk());
		new RalnevanPurchaseObserver(activity, new Handler()).onBillingSupported(false);
		Platform.getInstance().purchaseItem("o2", "ge_cn_darkmatter_1", "gem", "6", run.record(Service.OnDialogComplete.class));
		assertEquals("无法购买，请向管理者咨询", clickOk());
		assertEquals("[OnDialogComplete.onDismiss, OnDialogComplete.onDismiss]", run.events.toString());

		RalnevanBillingService billing = Robolectric.buildService(RalnevanBillingService.class).create().get();
		// Started with a null intent, the service stops itself.
		billing.onStart(null, 1);
		assertTrue(shadowOf(billing).isStoppedBySelf());
		// Purchase state 2 with signed data and signature is sent to the currency purchase path,
		// and the refusal shows an error dialog with the checked title.
		billing.purchaseStateChanged(2, "signed-data", "signature");
		SdkRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "购买错误".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertTrue(SdkRun.server.requests().contains("/_api_currency_purchase"));
		// The refused receipt is kept in RalnevanNativeSdkOrphanedData, keyed by the signed data,
		// with the signature as its value.
		assertEquals("signature", activity.getSharedPreferences("RalnevanNativeSdkOrphanedData", 0).getString("signed-data", null));
	}

	static String clickOk() {
		// The latest alert dialog is the one the last purchase just opened; its message can still
		// be read after the click.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(dialog).getMessage().toString();
	}
}
