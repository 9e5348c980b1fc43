package com.zentezo.vending.copyright;

/**
 * The contentSignature part of a copyright declaration.
 */
public class ContentSignature {

	String appUid;
	String programId;
	String certificate;
	String signature;
	private String digest;

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getAppUid() {
		return appUid;
	}

	public String getCertificate() {
		return certificate;
	}

	public String getSignature() {
		return signature;
	}
}
