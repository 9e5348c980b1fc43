package app.purchase;

import android.content.DialogInterface;

import com.zentezo.vending.cert.ApplyCertTask;

/**
 * Clears the certificate busy flag when the 2002 error notice closes, however it is dismissed.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
	
	final PurchaseHandler handler;
	
	DialogDismissListener(PurchaseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		ApplyCertTask.certInProgress = false;
	}
}
