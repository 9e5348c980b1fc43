/*
 * Waits three seconds, then sends the card charge request again with the activity's current
 * session id, reporting back to the form.
 */
package com.vellazo.sdk.charge;

import com.vellazo.sdk.net.LoginRequester;

final class ReconnectTask implements Runnable {

	final CardChargeForm form;
	
	ReconnectTask(CardChargeForm form) {
		this.form = form;
	}
	
	@Override
	public void run() {
		try {
			// An interrupt only cuts the wait short, and the request is still sent.
			Thread.sleep(3 * 1000);
		} catch (InterruptedException e) {
		}
		
		LoginRequester.requestCardCharge(form.activity, form, ((ChargeActivity) form.activity).sessionId);
	}

}
