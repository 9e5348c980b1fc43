/*
 * Runs one purchase in two gateway round trips through its InAppApiClient. start() fetches the
 * item detail, and a good answer shows this dialog with the item name and price. The buy button
 * hides the dialog and sends the typed security number. Both answers arrive in onResponse, which
 * tells them apart by the client's apiAction. A code other than "0000" opens a result dialog with
 * result 1001, while a successful buy stores the transaction id in lastPayload and uses 1002.
 * Cancelling either dialog passes its result code to DialogCancelListener.
 */
package com.kt.olleh.inapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kt.olleh.inapp.common.PayTask;

import org.json.JSONObject;

/**
 * The purchase of one item: its detail from the gateway, the security number to buy it with, then
 * the result dialog. When that closes, a paid item's transaction id goes to the payment handler
 * (result 1002) and the error listener is told the error code (empty when none) and its message.
 */
public class PurchaseDialog extends Dialog implements ResponseCallback {

	static int lastResultCode;
	/**
	 * Static, so it is shared by every PurchaseDialog in the process and overwritten by the next
	 * successful buy.
	 */
	static Object lastPayload;

	final ProgressDialog busyIndicator;
	/**
	 * Replaced by showResult with each result's code, so after a successful buy it is empty again.
	 */
	String errorCode = "";
	e_2 errorListener;
	e_2 paymentHandler;
	e_2 currentHandler;

	private final InAppApiClient client = new InAppApiClient();
	private final String appId;
	private final String diId;
	private final String userInfo;
	private final TextView detail;
	private final EditText pin;

	PurchaseDialog(KTInAppActivity activity, String appId, String diId, e_2 callback) {
		super(activity);
		this.appId = appId;
		this.diId = diId;
		// The device's ANDROID_ID is sent as the user info on both gateway calls.
		this.userInfo = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		errorListener = callback;
		paymentHandler = callback;
		busyIndicator = new ProgressDialog(activity);
		busyIndicator.setMessage("잠시만 기다려 주십시오.");
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		detail = new TextView(activity);
		layout.addView(detail);
		pin = new EditText(activity);
		pin.setHint("보안번호");
		pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		layout.addView(pin);
		Button buy = new Button(activity);
		buy.setText("구매");
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				buy();
			}
		});
		layout.addView(buy);
		Button cancel = new Button(activity);
		cancel.setText("취소");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);
		setTitle("올레 인앱 결제");
		setContentView(layout);
		// Cancelling the purchase dialog itself reports result 1001, the same code as a failed
		// gateway answer.
		setOnCancelListener(new DialogCancelListener(this, 1001));
	}

	/**
	 * Asks the gateway for the item; the dialog shows once it answers.
	 */
	void start() {
		busyIndicator.show();
		client.getDiDetail(appId, diId, userInfo, "device", this);
	}

	private void buy() {
		// The purchase dialog is hidden while the buy runs; the result dialog shown from
		// onResponse takes its place.
		dismiss();
		busyIndicator.show();
		client.buyDi(appId, diId, userInfo, "device", "", "", pin.getText().toString(), this);
	}

	@Override
	public void onResponse(String responseCode, String errorMessage, JSONObject answer) {
		busyIndicator.dismiss();
		// A null code from an unreachable gateway also lands here, and showResult turns it into an
		// empty error code.
		if (!"0000".equals(responseCode)) {
			showResult(responseCode, errorMessage, 1001);
		} else if ("getDiDetail".equals(client.apiAction)) {
			detail.setText(answer.optString("di_name", diId) + " " + answer.optString("price"));
			show();
		} else {
			lastPayload = answer.optString("tr_id");
			showResult("", "결제가 완료되었습니다.", 1002);
		}
	}

	private void showResult(String code, String message, int resultCode) {
		// A null code becomes "" so listeners never receive null.
		errorCode = code == null ? "" : code;
		Dialog result = new Dialog(getContext());
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(getContext());
		text.setText(message);
		layout.addView(text);
		Button ok = new Button(getContext());
		ok.setText("확인");
		// The OK button and the cancel path both carry the same result code, so closing the result
		// dialog either way reports it.
		ok.setOnClickListener(new ResultDialogClickListener(this, result, resultCode));
		layout.addView(ok);
		result.setTitle("결제 결과");
		result.setContentView(layout);
		result.setOnCancelListener(new DialogCancelListener(this, resultCode));
		result.show();
	}
}
