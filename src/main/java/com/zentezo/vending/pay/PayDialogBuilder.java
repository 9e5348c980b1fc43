package com.zentezo.vending.pay;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pay dialog of an order: the product, the inputs the payment needs (view ids 0 verification
 * code, 1 password, 3 SMS code) and the buttons. A button shows once its listener is set, so the
 * Confirm button (a new verification code) is there only when a code is required.
 */
public class PayDialogBuilder {

	private final Activity activity;
	private final PaymentInfo payment;
	private EditText verifyCode;
	private EditText password;
	private EditText smsCode;
	private ProgressBar progress;
	private Button okButton;
	private Button cancelButton;
	private Button continueButton;
	private Button confirmButton;

	public PayDialogBuilder(Activity activity, PaymentInfo payment) {
		this.activity = activity;
		this.payment = payment;
	}

	public Dialog createDialog() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView product = new TextView(activity);
		product.setText("购买 " + payment.getProductId() + " x " + payment.getOrderCount());
		layout.addView(product);
		verifyCode = addInput(layout, 0, "验证码", payment.isCodeRequired(), InputType.TYPE_CLASS_TEXT);
		password = addInput(layout, 1, "支付密码", payment.isPasswordPay(),
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		smsCode = addInput(layout, 3, "短信验证码", !payment.isCmccSdk(), InputType.TYPE_CLASS_NUMBER);
		progress = new ProgressBar(activity);
		progress.setVisibility(View.GONE);
		layout.addView(progress);
		okButton = addButton(layout, "确认支付");
		confirmButton = addButton(layout, "重新获取验证码");
		continueButton = addButton(layout, "继续");
		cancelButton = addButton(layout, "取消");
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("话费支付");
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		return dialog;
	}

	private EditText addInput(LinearLayout layout, int id, String hint, boolean shown, int inputType) {
		EditText input = new EditText(activity);
		input.setId(id);
		input.setHint(hint);
		input.setInputType(inputType);
		input.setVisibility(shown ? View.VISIBLE : View.GONE);
		layout.addView(input);
		return input;
	}

	private Button addButton(LinearLayout layout, String label) {
		Button button = new Button(activity);
		button.setText(label);
		button.setVisibility(View.GONE);
		layout.addView(button);
		return button;
	}

	private static void setListener(Button button, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public void setOkListener(View.OnClickListener listener) {
		setListener(okButton, listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		setListener(cancelButton, listener);
	}

	public void setContinueListener(View.OnClickListener listener) {
		setListener(continueButton, listener);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		setListener(confirmButton, listener);
	}

	public void disableButtons() {
		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
		continueButton.setEnabled(false);
		confirmButton.setEnabled(false);
	}

	public void showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	public String getPassword() {
		return password.getText().toString();
	}

	public String getVerifyCode() {
		return verifyCode.getText().toString();
	}

	public String getSmsCode() {
		return smsCode.getText().toString();
	}
}
