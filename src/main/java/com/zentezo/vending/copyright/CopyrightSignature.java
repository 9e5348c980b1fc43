package com.zentezo.vending.copyright;

/**
 * The copyrightSignature part of a copyright declaration.
 */
public class CopyrightSignature {

	String signature;
	String digest;

	public String getSignature() {
		return signature;
	}
}
