/*
 * Fills inherited CertRequestMessage fields through setters whose names do not match those fields.
 * It keeps the product id, the SDK app id and key, and the device id in its own fields.
 */
package com.zentezo.vending.request;

import android.app.Activity;

import app.purchase.PurchaseCallback;

import com.zentezo.vending.base.CertRequestMessage;

/**
 * A purchase request as the manager fills it. The manager's appKey is the MM app id and its
 * appSecret the MM app key, so they land in appId and appKey.
 */
public class RequestMessage extends CertRequestMessage {

	private String productId;
	private String sdkAppId;
	private String sdkAppKey;
	private String deviceId;
	private String errorMessage;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * Writes the inherited listener field; this class has no getter for it.
	 */
	public void setCallback(PurchaseCallback callback) {
		this.listener = callback;
	}

	public void setAppKey(String appKey) {
		this.appId = appKey;
	}

	public void setAppSecret(String appSecret) {
		this.appKey = appSecret;
	}

	/**
	 * The activity is kept as the inherited context.
	 */
	public void setActivity(Activity activity) {
		this.context = activity;
	}

	/**
	 * Boxed, so a null passed here is stored as is.
	 */
	public void setCmccSdk(Boolean cmccSdk) {
		this.cmccSdk = cmccSdk;
	}

	public void setSdkAppId(String sdkAppId) {
		this.sdkAppId = sdkAppId;
	}

	public String getSdkAppId() {
		return sdkAppId;
	}

	public void setSdkAppKey(String sdkAppKey) {
		this.sdkAppKey = sdkAppKey;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
