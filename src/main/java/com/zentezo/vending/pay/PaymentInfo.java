/*
 * Holds one order's state across the pay flow. The constructor copies product id, count, callback
 * and declaration from the OrderRequest once. Everything else starts at its default until the flow
 * sets it: cmccSdk true, codeRequired false, both flags false, the three ids null. PaySendTask
 * reads the callback and writes passwordWrong and answerWrong before handing this same object back
 * in its message for a retry.
 */
package com.zentezo.vending.pay;

import app.purchase.OrderRequest;
import app.purchase.PurchaseCallback;

import com.zentezo.vending.copyright.CopyrightDeclaration;

/**
 * An order the server has opened for payment: what the pay dialog shows and sends. The pay code
 * is the product id the order was made for.
 */
public class PaymentInfo {

	/**
	 * Set when the server found the fingerprint answer wrong; the dialog then opens again.
	 */
	public boolean answerWrong = false;

	private final String productId;
	private final int orderCount;
	private final PurchaseCallback callback;
	private final CopyrightDeclaration payInfo;
	private Boolean cmccSdk = true;
	private Boolean codeRequired = false;
	private boolean passwordPay = false;
	private boolean passwordWrong = false;
	private String sessionId;
	private String orderSn;
	private String tradeId;

	/**
	 * The request's getListener becomes the callback that a later PaymentResponse carries to the
	 * purchase result.
	 */
	public PaymentInfo(OrderRequest request) {
		this.productId = request.getProductId();
		this.orderCount = request.getOrderCount();
		this.callback = request.getListener();
		this.payInfo = request.getPayInfo();
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * Returns the product id itself, so pay code and product id can never differ.
	 */
	public String getPayCode() {
		return productId;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public PurchaseCallback getCallback() {
		return callback;
	}

	public CopyrightDeclaration getPayInfo() {
		return payInfo;
	}

	public void setCmccSdk(Boolean cmccSdk) {
		this.cmccSdk = cmccSdk;
	}

	public boolean isCmccSdk() {
		return cmccSdk;
	}

	public void setCodeRequired(Boolean codeRequired) {
		this.codeRequired = codeRequired;
	}

	public Boolean isCodeRequired() {
		return codeRequired;
	}

	public void setPasswordPay(boolean passwordPay) {
		this.passwordPay = passwordPay;
	}

	public boolean isPasswordPay() {
		return passwordPay;
	}

	public void setPasswordWrong(boolean passwordWrong) {
		this.passwordWrong = passwordWrong;
	}

	public boolean isPasswordWrong() {
		return passwordWrong;
	}

	/**
	 * Null until set; the pay dialog tests set "S1" before the dialog opens.
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getTradeId() {
		return tradeId;
	}
}
