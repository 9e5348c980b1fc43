package com.zentezo.vending.pay;

import com.zentezo.vending.util.NetworkUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A payment of an opened order, as the pay dialog fills it.
 */
public class PayRequest {

	private String appKey;
	private String dymark;
	private String password;
	private String sessionId;
	private String sdkAppId;
	private String sdkAppKey;
	private Boolean cmccSdk;
	private String verifyCode;
	private String smsCode;
	private int orderCount;
	private String payCode;
	private String productId;
	private String orderSn;
	private String tradeId;
	private boolean passwordPay;
	private boolean codeRequired;
	private String deviceId;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setDymark(String dymark) {
		this.dymark = dymark;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSdkAppId(String sdkAppId) {
		this.sdkAppId = sdkAppId;
	}

	public void setSdkAppKey(String sdkAppKey) {
		this.sdkAppKey = sdkAppKey;
	}

	public void setCmccSdk(Boolean cmccSdk) {
		this.cmccSdk = cmccSdk;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public void setPasswordPay(boolean passwordPay) {
		this.passwordPay = passwordPay;
	}

	public void setCodeRequired(boolean codeRequired) {
		this.codeRequired = codeRequired;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The form posted to the pay server; the password goes only when it is a password payment.
	 */
	List<NameValuePair> toForm() {
		return NetworkUtil.form("appid", appKey, "dymark", dymark, "password", passwordPay ? password : "",
				"session", sessionId, "sdkappid", sdkAppId, "sdkappkey", sdkAppKey, "cmcc", cmccSdk,
				"verifycode", codeRequired ? verifyCode : "", "smscode", smsCode, "count", orderCount,
				"paycode", payCode, "product", productId, "ordersn", orderSn, "tradeid", tradeId,
				"deviceid", deviceId);
	}
}
