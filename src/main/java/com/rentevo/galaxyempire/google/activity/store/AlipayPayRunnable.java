/*
 * Runs one Alipay payment and reports it back. pay returns the result string directly, so the call
 * lasts as long as the payment, which is why MainStoreActivity runs this on its own Thread. The
 * result goes out as the object of a message whose what is 1.
 */
package com.rentevo.galaxyempire.google.activity.store;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * Pays one order through Alipay off the main thread and hands the result string to the handler
 * as message 1.
 */
class AlipayPayRunnable implements Runnable {

	private final Activity activity;
	private final String orderInfo;
	private final Handler handler;

	AlipayPayRunnable(Activity activity, String orderInfo, Handler handler) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.handler = handler;
	}

	@Override
	public void run() {
		String result = new PayTask(activity).pay(orderInfo);
		handler.sendMessage(handler.obtainMessage(1, result));
	}
}
