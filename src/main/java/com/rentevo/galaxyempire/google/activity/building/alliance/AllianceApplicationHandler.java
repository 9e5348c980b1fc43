/*
 * Handler bound to an AllianceApplicationActivity; handleMessage reads the message code and then
 * passes the message to the default Handler handling.
 */
package com.rentevo.galaxyempire.google.activity.building.alliance;

import android.os.Handler;
import android.os.Message;

class AllianceApplicationHandler extends Handler {

	final AllianceApplicationActivity activity;

	AllianceApplicationHandler(AllianceApplicationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int arg = msg.what;
		super.handleMessage(msg);
	}
}
