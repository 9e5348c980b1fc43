/*
 * Stand-in for the Alipay payment SDK, which needs the Alipay app or its servers: a payment answers
 * unpaid (resultStatus 6001, cancelled by the user), unless a test has set the next answer with
 * setNextResult. Nothing here holds Alipay's signing key, so no answer of it carries a valid sign.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String nextResult;

	/** For tests only: the next payment answers this result string. */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * orderInfo is ignored here, unlike Alipay's PayTask, which carries out the order it
	 * describes.
	 */
	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult;
			nextResult = null;
			return result != null ? result : "resultStatus={6001};memo={};result={}";
		}
	}
}
