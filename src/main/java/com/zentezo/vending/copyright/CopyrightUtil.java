package com.zentezo.vending.copyright;

import com.zentezo.vending.fingerprint.CryptoException;
import com.zentezo.vending.fingerprint.CryptoVerifier;
import com.zentezo.vending.util.Logger;

/**
 * Purchase SDK copyright declaration verifer, validates copyright signature by
 * certificate and MD5.
 */
public class CopyrightUtil {

	public static boolean verifyCopyright(String copyright,
			CopyrightDeclaration declaration, String signature) {
		// CIDC verification
		int ret = -1;
		int startPos = copyright.indexOf("<APPID>");
		// Adding the tag length 8 puts endPos just past </APPID>; if the tag is missing, indexOf
		// gives -1 and endPos becomes 7.
		int endPos = copyright.indexOf("</APPID>") + 8;

		Logger.log(0, "CopyrightUtil", "localCopyright-->" + copyright);

		// Rejects a missing <APPID>, or a missing </APPID>, whose endPos of 7 falls below 21.
		if (startPos < 0 || endPos < 21) {
			return false;
		}

		String copyrightContent = copyright.substring(startPos, endPos);
		Logger.log(0, "CopyrightUtil", "CIDC content is: " + copyrightContent);

		try {
			ret = CryptoVerifier.verifyWithCert(259, declaration.getContentSignature()
					.getCertificate().trim().getBytes(), copyrightContent
					.trim().getBytes(), declaration.getContentSignature()
					.getSignature().trim().getBytes());
		} catch (CryptoException e) {
			Logger.log(0, "CopyrightUtil", e.getMessage());
			// Exceptions thrown inside the try, including a NullPointerException from a missing
			// certificate or signature field, count as a failed check.
			ret = 1;
		} catch (Exception e) {
			Logger.log(1, "CopyrightUtil",
					"base 64 decrypt license file failure");
			ret = 1;
		}
		Logger.log(0, "CopyrightUtil", "CIDC verifyWithCert result is: " + ret);
		if (ret != 0)
			return false;

		// TAAC verification
		startPos = copyright.indexOf("<APPID>");
		endPos = copyright.indexOf("</contentSignature>")
				+ "</contentSignature>".length();
		copyrightContent = copyright.substring(startPos, endPos);

		Logger.log(0, "CopyrightUtil", "TAAC content is: " + copyrightContent);

		try {
			ret = (CryptoVerifier.verifyWithCert(259, signature.getBytes(),
					copyrightContent.trim().getBytes(), declaration
							.getCopyrightSignature().getSignature().trim()
							.getBytes()));
		} catch (CryptoException e) {
			Logger.log(2, "CopyrightUtil", e.getMessage());
			ret = 1;
		} catch (Exception e) {
			Logger.log(1, "CopyrightUtil",
					"base 64 decrypt license file failure");
			ret = 1;
		}
		Logger.log(0, "CopyrightUtil", "TAAC verifyWithCert result is: " + ret);
		if (ret != 0)
			return false;

		return true;
	}
}
