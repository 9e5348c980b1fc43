/*
 * Runs on the new thread that CertManager.applyCertAsync starts. It calls applyCert, turns any
 * thrown exception into CERT_EXCEPTION, sets CertManager.certReady and reports the result through
 * ResultNotifier. It then enters Looper.loop, so the thread keeps running after it notifies.
 */
package com.zentezo.vending.cert;

import android.os.Looper;

import app.purchase.PurchaseCallback;
import app.purchase.ResultCode;

import com.zentezo.vending.base.CertRequestMessage;
import com.zentezo.vending.util.ResultNotifier;

/**
 * Process cert request with background thread.
 */
public class CertApplyRunnable implements Runnable {
	private CertRequestMessage params;
	private CertManager certManager;
	private PurchaseCallback listener;
	private ResultCode result = ResultCode.CERT_SUCCEED;

	public CertApplyRunnable(CertManager c, PurchaseCallback l,
			CertRequestMessage p) {
		certManager = c;
		listener = l;
		params = p;
	}

	@Override
	public void run() {
		try {
			Looper.prepare();
			result = certManager.applyCert();
		} catch (Exception e) {
			result = ResultCode.CERT_EXCEPTION;
		}

		CertManager.certReady = true;
		ResultNotifier.notifyResult(result, null, params, listener);
		Looper.loop();
	}
}
