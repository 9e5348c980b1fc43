package app.purchase;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zentezo.vending.cert.ApplyCertTask;
import com.zentezo.vending.order.PurchaseMultiOrderTask;
import com.zentezo.vending.pay.PaymentInfo;
import com.zentezo.vending.request.RequestMessage;
import com.zentezo.vending.response.PaymentResponse;
import com.zentezo.vending.response.PaymentResponseTask;
import com.zentezo.vending.ui.NoticeDialog;

/**
 * Runs on the manager's looper thread. what 2001 is a payment to show or resend, 2002 is the end
 * of the certificate step, and 2003 is a payment response. arg1 2000 means continue, and 2004
 * shows a notice with the request's error message. Any other arg1 is ignored.
 */
class PurchaseHandler extends Handler {

	private final String appKey;

	private final String appSecret;

	final PurchaseManager manager;

	PurchaseHandler(PurchaseManager manager, Looper looper, String appKey, String appSecret) {
		super(looper);

		this.manager = manager;
		this.appKey = appKey;
		this.appSecret = appSecret;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

			// payment dialog: resend the order after a wrong password, else show the dialog
			case 2001: {
				PaymentInfo payment = (PaymentInfo) msg.obj;
				// A wrong password rebuilds the order from the payment and resends it with a fresh
				// 2001 message, instead of reopening this dialog.
				if (payment.isPasswordWrong()) {
					Toast.makeText(manager.activity, "密码输入错误，请重新输入", Toast.LENGTH_LONG).show();
					OrderRequest req = new OrderRequest(payment.getProductId(), false, payment.getOrderCount(),
							payment.getCallback());
					req.setPayInfo(payment.getPayInfo());
					req.setAppKey(appKey);
					req.setAppSecret(appSecret);
					req.setActivity(manager.activity);
					req.setOwner(manager);
					req.setCmccSdk(Boolean.valueOf(payment.isCmccSdk()));
					req.setSdkAppId(manager.sdkAppId);
					req.setSdkAppKey(manager.sdkAppKey);
					req.setDeviceId(manager.deviceId);
					req.setProductId(payment.getProductId());
					req.setPayInfo(payment.getPayInfo());
					Message m = manager.handler.obtainMessage(2001);
					this.post(new SendOrderTask(req, m));
					break;
				}
				manager.showDialog(payment);
				break;
			}
			case 2002: {
				if (2000 == msg.arg1) {
					// The certificate step is over once 2000 arrives, so the busy flag is cleared
					// here. On 2004 it is cleared when the notice is dismissed.
					ApplyCertTask.certInProgress = false;
					OrderRequest req = (OrderRequest) msg.obj;
					if (req.isMultiPay()) {
						this.post(new PurchaseMultiOrderTask(req));
					} else {
						Message m = obtainMessage(2001);
						this.post(new SendOrderTask(req, m));
					}

				}else if(2004 == msg.arg1){
					NoticeDialog closeDialog = new NoticeDialog(manager.activity, (RequestMessage) msg.obj, appKey, this);
					closeDialog.setMessage(((RequestMessage) msg.obj).getErrorMessage());
					Dialog commonMsgDialog2 = closeDialog.createDialog();
					commonMsgDialog2.setOnDismissListener(new DialogDismissListener(this));
					commonMsgDialog2.show();
				}
				break;
			}
			case 2003: {
				if (2000 == msg.arg1) {
					PaymentResponse paymentResponse = (PaymentResponse) msg.obj;
					this.post(new PaymentResponseTask(paymentResponse));
				} else if(2004 == msg.arg1){
					NoticeDialog closeDialog = new NoticeDialog(manager.activity, (RequestMessage) msg.obj, appKey, this);
					closeDialog.setMessage(((RequestMessage) msg.obj).getErrorMessage());
					Dialog commonMsgDialog2 = closeDialog.createDialog();
					// This notice has no dismiss listener, so certInProgress is left as it is.
					commonMsgDialog2.show();
				}
				break;
			}
			default:
				break;
		}

		// Do not call super.handleMessage(msg), to avoid passing the message
		// to the Handler(Callback class) when handleMessage is overridden
	};

}
