package app.purchase;

import android.app.Dialog;
import android.os.Message;
import android.view.View;

/**
 * Confirm button of a code-required dialog. It closes the dialog and resends the order, and the
 * reply arrives as message 2001.
 */
class ConfirmClickListener implements View.OnClickListener {

	final PurchaseManager manager;
	private final Dialog dialog;
	private final OrderRequest request;
	private final Message message;

	ConfirmClickListener(PurchaseManager manager, Dialog dialog, OrderRequest request, Message message) {
		this.manager = manager;
		this.dialog = dialog;
		this.request = request;
		this.message = message;
	}

	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
		manager.handler.post(new SendOrderTask(request, message));
	}	
}
