/*
 * Places an order with the order server and sends the outcome one of two ways. If a message is
 * given and the answer carries a session, a PaymentInfo is built from the request. It gets the
 * session, order number, trade id and the password and code flags, and the message is sent to its
 * handler; the callback is not called then. Every other answer becomes a ResultCode plus a map
 * with OrderId, and goes to PurchaseHelper.notifyResult with the request's listener. A network or
 * parse failure takes the same route.
 */
package app.purchase;

import android.os.Message;

import com.zentezo.vending.pay.PaymentInfo;
import com.zentezo.vending.util.AppInfo;
import com.zentezo.vending.util.LogUtil;
import com.zentezo.vending.util.NetworkUtil;
import com.zentezo.vending.util.PurchaseHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Sends an order to the order server. An order opened for payment comes back as a PaymentInfo
 * in the given message (2001, the pay dialog); every other answer goes to the callback.
 */
public class SendOrderTask implements Runnable {

	private final OrderRequest request;
	private final Message message;

	SendOrderTask(OrderRequest request, Message message) {
		this.request = request;
		this.message = message;
	}

	@Override
	public void run() {
		order(request, message);
	}

	/**
	 * With no message (a multi-item order) the answer always goes to the callback.
	 */
	public static void order(OrderRequest request, Message message) {
		HashMap data = new HashMap();
		ResultCode code;
		try {
			JSONObject answer = NetworkUtil.post(request.getContext(), "order", NetworkUtil.form("appid", request.getAppId(),
					"paycode", request.getProductId(), "count", request.getOrderCount(), "multi", request.isMultiPay(),
					"deviceid", request.getDeviceId(), "sdkappid", request.getSdkAppId(), "package", AppInfo.packageName));
			// A session answer only counts when there is a message to carry it. With a null
			// message, the code below reads the result field instead, and an answer without one
			// ends as AUTH_PARSE_FAIL.
			if (message != null && answer.has("session")) {
				PaymentInfo payment = new PaymentInfo(request);
				payment.setSessionId(answer.getString("session"));
				payment.setOrderSn(answer.optString("orderSn"));
				payment.setTradeId(answer.optString("tradeId"));
				payment.setPasswordPay(answer.optBoolean("passwordPay"));
				payment.setCodeRequired(answer.optBoolean("codeRequired"));
				message.obj = payment;
				message.sendToTarget();
				return;
			}
			// A missing result field throws JSONException, and an unknown name makes valueOf throw
			// IllegalArgumentException; both land in the general catch as AUTH_PARSE_FAIL.
			code = ResultCode.valueOf(answer.getString("result"));
			data.put("OrderId", answer.optString("orderId", null));
		} catch (IOException e) {
			LogUtil.log(2, "SendOrderTask", "order request failed", e);
			code = ResultCode.AUTH_NETWORK_FAIL;
		} catch (Exception e) {
			LogUtil.log(2, "SendOrderTask", "order answer unreadable", e);
			code = ResultCode.AUTH_PARSE_FAIL;
		}
		PurchaseHelper.notifyResult(code, data, request, request.getListener());
	}
}
