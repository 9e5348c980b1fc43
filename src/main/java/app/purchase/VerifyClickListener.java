package app.purchase;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zentezo.vending.fingerprint.FingerprintManager;
import com.zentezo.vending.pay.PayDialogBuilder;
import com.zentezo.vending.pay.PayRequest;
import com.zentezo.vending.pay.PaySendTask;
import com.zentezo.vending.pay.PaymentInfo;
import com.zentezo.vending.util.DeviceInfo;

/**
 * OK button of the pay dialog. It checks that the visible inputs are filled and gets the
 * fingerprint mark when that is enabled. It then sends the payment, and the reply returns as
 * message 2001 carrying this payment.
 */
class VerifyClickListener implements View.OnClickListener {

	final PurchaseManager manager;

	private final Boolean requireCode;
	private final Dialog dialog;
	private final PaymentInfo payment;
	private final PayDialogBuilder builder;

	VerifyClickListener(PurchaseManager manager, Boolean requireCode, Dialog dialog, PaymentInfo payment, PayDialogBuilder builder) {
		this.manager = manager;
		this.requireCode = requireCode;
		this.dialog = dialog;
		this.payment = payment;
		this.builder = builder;
	}

	@Override
	public void onClick(View arg0) {

		// view ids: 0 verification code, 1 password, 3 sms code
		if (requireCode) {
			EditText editTextCode = (EditText) dialog.findViewById(0);
			editTextCode.setText(editTextCode.getText().toString().trim());

			if (null != editTextCode && editTextCode.getText().toString().length() == 0) {
				Toast.makeText(manager.activity, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Password pay checks field 1. Otherwise only the non-CMCC path checks SMS field 3. Hidden
		// fields are never required.
		if (payment.isPasswordPay()) {
			EditText editTextPawwsword = (EditText) dialog.findViewById(1);

			if (null != editTextPawwsword && editTextPawwsword.isShown() && editTextPawwsword.getText().toString().length() == 0) {
				Toast.makeText(manager.activity, "请输入支付密码", Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (!payment.isCmccSdk()) {
			EditText editTextAuth = (EditText) dialog.findViewById(3);
			if (null != editTextAuth && editTextAuth.isShown() && editTextAuth.getText().toString().length() == 0) {
				Toast.makeText(manager.activity, "请收入短信验证码", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		String dymark = "";
		if (FingerprintManager.enabled) {
			dymark = FingerprintManager.getDymark();
			int iRet = FingerprintManager.getStatus();
			// The toast marks -6 as the fingerprint still being fetched, so the dialog stays open
			// for a retry. Any other non-zero status closes it and fails the purchase.
			if (iRet == -6) {
				Toast.makeText(manager.activity, "指纹正在获取中,请稍后再试", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (iRet != 0) {
				dialog.dismiss();
				payment.getCallback().onFailureWithData(ResultCode.BILL_DYMARK_CREATE_ERROR, null);
				return;
			}
		}

		// Dismissed before the request is built, so the inputs cannot change while it is sent.
		dialog.dismiss();

		// fill the pay request
		PayRequest payRequest = new PayRequest();

		payRequest.setAppKey(manager.appKey);
		payRequest.setDymark(dymark);
		payRequest.setPassword(builder.getPassword());
		payRequest.setSessionId(payment.getSessionId());
		payRequest.setSdkAppId(manager.sdkAppId);
		payRequest.setSdkAppKey(manager.sdkAppKey);
		payRequest.setCmccSdk(manager.useCmccSdk);
		payRequest.setVerifyCode(builder.getVerifyCode());
		payRequest.setSmsCode(builder.getSmsCode());
		payRequest.setOrderCount(payment.getOrderCount());
		payRequest.setPayCode(payment.getPayCode());
		payRequest.setProductId(payment.getProductId());
		payRequest.setOrderSn(payment.getOrderSn());
		payRequest.setTradeId(payment.getTradeId());
		payRequest.setPasswordPay(payment.isPasswordPay());
		payRequest.setCodeRequired(payment.isCodeRequired().booleanValue());

		// With no device id, the payment fails with DeviceInfo.deviceIdError and nothing is sent.
		if (null == manager.deviceId) {
			payment.getCallback().onFailureWithData(DeviceInfo.deviceIdError,
					null);
		} else {
			payRequest.setDeviceId(manager.deviceId);
			Message m = manager.handler.obtainMessage(2001);
			m.obj = payment;
			PaySendTask sendTask = new PaySendTask(payRequest, m, manager.activity);
			manager.handler.post(sendTask);
		}

	}
};
