package app.purchase;

import android.app.Dialog;
import android.view.View;

import com.zentezo.vending.pay.PaymentInfo;

/**
 * Cancel button. It closes the dialog and reports BILL_CANCEL_FAIL, which is how a user cancel
 * reaches the callback.
 */
class CancelClickListener implements View.OnClickListener{
	
	final PurchaseManager manager;
	
	private final Dialog dialog;
	private final PaymentInfo payment;
	
	CancelClickListener(PurchaseManager manager, Dialog dialog, PaymentInfo payment){
		this.manager = manager;
		this.dialog = dialog;
		this.payment = payment;
	}
	
	@Override
		public void onClick(View arg0) {
			dialog.dismiss();
			payment.getCallback().onFailureWithData(ResultCode.BILL_CANCEL_FAIL, null);
		}
}
