/*
 * Stores the index tapped in the amount dialog into the form's selectedAmountIndex, which the
 * start button's validation later reads.
 */
package com.vellazo.sdk.charge;

import android.content.DialogInterface;

final class AmountSelectListener implements DialogInterface.OnClickListener {

	final CardChargeForm form;
	
	AmountSelectListener(CardChargeForm form) {
		this.form = form;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		form.selectedAmountIndex = which;
	}

}
