/*
 * Checks a semicolon-separated signed receipt. It takes out the result field, splits off the
 * signed part that comes before "&sign_type=", and verifies the sign value with RsaSigner against
 * a fixed embedded public key, returning a 0/1/2 code.
 */
package com.rentevo.galaxyempire.google.platform.signing;

import org.json.JSONObject;

public class PurchaseVerifier {

    String signedData;

    public PurchaseVerifier(String signedData) {
        this.signedData = signedData;
    }

    // 0: receipt could not be read, 1: signature rejected or not RSA, 2: accepted
    public int verifyReceipt() {
        try {
            JSONObject jo = ParamParser.parseParams(signedData, ";");
            String result = jo.getString("result");
            // This drops the first and last characters. Example: a quoted
            // "k=v&sign_type=RSA&sign=abc" becomes k=v&sign_type=RSA&sign=abc, and toCheckString
            // is then k=v. A result shorter than two characters throws here and yields 0.
            result = result.substring(1, result.length() - 1);
            // A result that does not contain "&sign_type=" gives an index of -1, which throws and
            // is reported as 0.
            String toCheckString = result.substring(0, result.indexOf("&sign_type="));

            jo = ParamParser.parseParams(result, "&");
            String signType = jo.getString("sign_type").replace("\"", "");
            String sign = jo.getString("sign").replace("\"", "");

            // Any other sign_type skips the check and falls through to 1.
            if (signType.equalsIgnoreCase("RSA")) {
                if (RsaSigner.verify(toCheckString, sign,
                        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmAVJQ/rzJth8EmeHN/gOfqD0HAm/0YRyrFWrlguuQ3nbCApzr3y3Cqzw4zuFeFdDogzW8KbP5qOjViAQyuq98K3Wqthqaz52WH7nArAMtvbdPyjatpNNCNrF4+MDF7fFxq8515HHAabuefHUzrhkHCDE2fQ6ZN9BltVYHmARmKwIDAQAB")) {
                    return 2;
                } else {
                    return 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }
}
