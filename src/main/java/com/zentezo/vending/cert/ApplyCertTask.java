package com.zentezo.vending.cert;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import app.purchase.OrderRequest;
import app.purchase.PurchaseCallback;
import app.purchase.ResultCode;

import com.zentezo.vending.base.CertRequestMessage;
import com.zentezo.vending.copyright.CopyrightDeclaration;
import com.zentezo.vending.copyright.CopyrightFactory;
import com.zentezo.vending.copyright.CopyrightRequest;
import com.zentezo.vending.util.ResultNotifier;

/**
 * Purchase client service, execute certificate request and send the response to
 * purchase flow handler.
 */
public class ApplyCertTask extends Thread {
	static public Boolean certInProgress = false;
	private final  String tag="ApplyCertTask";
	private CertRequestMessage params;
	private Message message;
	private CertManager certManager;
	private Context appContext;
	private String appId;
	private String programId;
	private PurchaseCallback listener;

	public ApplyCertTask(Message msg) {
		message = msg;
		// msg.obj must be a CertRequestMessage, or the constructor throws ClassCastException.
		params = (CertRequestMessage) msg.obj;
		loadParams(params);
	}

	private void loadParams(CertRequestMessage params) {
		programId = params.getProgramId();
		appId = params.getAppId();
		appContext = params.getContext();
		listener = params.getListener();
		// CertManager keeps this same Message so it can set arg1 and send it to its target when
		// the flow ends.
		certManager = new CertManager(appContext, appId, listener, message);
	}

	@Override
	public void run() {
		super.run();
		// Must come before CertManager calls Looper.loop on this thread.
		Looper.prepare();

		// 只允许同时进行一个证书流程
		synchronized (ApplyCertTask.class) {
			if (certInProgress) {
				ResultNotifier.notifyResult(ResultCode.AUTH_FORBID_CHECK_CERT, null,
						params, listener);
				certInProgress = false;
				return;
			} else {
				certInProgress = true;
			}
		}

		// 获取版权申明
		CopyrightDeclaration copyright = null;
		CopyrightFactory factory = new CopyrightFactory(appContext);
		CopyrightRequest request = new CopyrightRequest(appId, programId);
		request.setAppUid(params.getAppUid());
		request.setAppKey(params.getAppKey());
		copyright = factory.fetchCopyright(request, listener);
		if (copyright == null || !factory.isCopyrightValid()) {
			certInProgress = false;
			ResultNotifier.notifyResult(factory.getState(), null, params, listener);
		} else {
			// 版权验证通过
			if (params instanceof OrderRequest) {
				((OrderRequest) params).setPayInfo(copyright);
				// Puts the request, now carrying the declaration as pay info, back into the
				// Message for the handler that receives it.
				message.obj = params;
			}

			if (params.needCert()) {
				certManager.runCertFlow();
				certInProgress = false;
			} else {
				// Fills obj only when it is empty, so an object set earlier is kept.
				if (message.obj == null) {
					message.obj = params;
				}

				certManager.checkNetworkAndReply();
			}
		}
	}
}
