package com.zentezo.vending.fingerprint;

/**
 * Stand-in for the MM SDK's native certificate verifier, which checks a copyright declaration's
 * signatures against the carrier's root certificates. Those roots are not in this build, so no
 * signature can be trusted: every verification is refused, whatever it is given.
 */
public class CryptoVerifier {

	/**
	 * 0 when the signature of data verifies with the certificate; here it always throws.
	 */
	public static int verifyWithCert(int algorithm, byte[] certificate, byte[] data, byte[] signature)
			throws CryptoException {
		throw new CryptoException("no trusted root certificate: signature refused");
	}
}
