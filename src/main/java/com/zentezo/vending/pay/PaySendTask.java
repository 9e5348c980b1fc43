/*
 * Runs on the calling thread: it posts one payment form to the pay path and turns the JSON answer,
 * or the exception, into a ResultCode. The Message it was given is reused. Its obj is the
 * PaymentInfo, and it is either resent to its own handler for a retry or left unsent while a new
 * 2003 message goes to the same handler.
 */
package com.zentezo.vending.pay;

import android.app.Activity;
import android.os.Message;

import app.purchase.ResultCode;

import com.zentezo.vending.response.PaymentResponse;
import com.zentezo.vending.util.LogUtil;
import com.zentezo.vending.util.NetworkUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends a payment to the pay server. A wrong password or fingerprint answer sends the 2001
 * message back with its payment marked, so the order is made again or the dialog reopens; every
 * other answer goes on as a 2003 payment response.
 */
public class PaySendTask implements Runnable {

	private final PayRequest request;
	private final Message message;
	private final Activity activity;

	public PaySendTask(PayRequest request, Message message, Activity activity) {
		this.request = request;
		this.message = message;
		this.activity = activity;
	}

	@Override
	public void run() {
		// The message's obj must be a PaymentInfo, or this cast throws before any network call.
		PaymentInfo payment = (PaymentInfo) message.obj;
		HashMap data = new HashMap();
		ResultCode code;
		// No network, an unreachable server or a non-200 status throws IOException and becomes
		// BILL_NETWORK_FAIL. A body that is not JSON, that lacks "result", or that names no
		// ResultCode lands in the second catch as BILL_PARSE_FAIL.
		try {
			JSONObject answer = NetworkUtil.post(activity, "pay", request.toForm());
			code = ResultCode.valueOf(answer.getString("result"));
			// optString with a null default stores null under OrderId when the answer has no
			// orderId.
			data.put("OrderId", answer.optString("orderId", null));
		} catch (IOException e) {
			LogUtil.log(2, "PaySendTask", "pay request failed", e);
			code = ResultCode.BILL_NETWORK_FAIL;
		} catch (Exception e) {
			LogUtil.log(2, "PaySendTask", "pay answer unreadable", e);
			code = ResultCode.BILL_PARSE_FAIL;
		}
		// Example: BILL_PW_FAIL sets passwordWrong true and answerWrong false, and
		// BILL_DYMARK_ERROR does the reverse, so each retry clears the other flag.
		if (code == ResultCode.BILL_PW_FAIL || code == ResultCode.BILL_DYMARK_ERROR) {
			payment.setPasswordWrong(code == ResultCode.BILL_PW_FAIL);
			payment.answerWrong = code == ResultCode.BILL_DYMARK_ERROR;
			message.sendToTarget();
		} else {
			// arg1 is 2000. data stays empty when the post failed.
			message.getTarget().obtainMessage(2003, 2000, 0, new PaymentResponse(code, data, payment.getCallback()))
					.sendToTarget();
		}
	}
}
