package com.zentezo.vending.fingerprint;

/**
 * Stand-in part of the MM SDK's native certificate verifier (see CryptoVerifier): a signature
 * that could not be checked.
 */
public class CryptoException extends Exception {

	public CryptoException(String message) {
		super(message);
	}
}
