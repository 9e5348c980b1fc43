package app.purchase;

import android.view.View;

import com.zentezo.vending.pay.PayDialogBuilder;
import com.zentezo.vending.pay.PaymentInfo;
import com.zentezo.vending.task.ContinueTask;

/**
 * Continue button. Buttons are disabled and progress is shown before ContinueTask runs, so the
 * same pay code cannot be started twice from this dialog.
 */
class ContinueClickListener implements View.OnClickListener {
	
	final PurchaseManager manager;
	
	private final PayDialogBuilder builder;
	private final PaymentInfo payment;
	
	ContinueClickListener(PurchaseManager manager, PayDialogBuilder builder, PaymentInfo payment) {
		this.manager = manager;
		this.builder = builder;
		this.payment = payment;
	}

	@Override
	public void onClick(View arg0) {
		builder.disableButtons();
		builder.showProgress();
		new ContinueTask(manager.activity, payment.getPayCode())
				.execute();
	}
}
