package com.zentezo.vending.base;

import android.content.Context;

import app.purchase.PurchaseCallback;

/**
 * What the certificate and copyright steps read from a request. appId is the MM app id, which the
 * manager hands on as its "appKey"; appKey is the MM app key, the manager's "appSecret".
 */
public class CertRequestMessage {

	protected String appId;
	protected String appKey;
	protected Context context;
	protected PurchaseCallback listener;
	protected Boolean cmccSdk = true;

	public String getAppId() {
		return appId;
	}

	// The copyright request sends the app id as both its program id and its app uid.
	public String getProgramId() {
		return appId;
	}

	public String getAppUid() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public Context getContext() {
		return context;
	}

	public PurchaseCallback getListener() {
		return listener;
	}

	/**
	 * Only the CMCC path applies for a certificate; the other path checks the network switch.
	 */
	public boolean needCert() {
		return cmccSdk;
	}
}
