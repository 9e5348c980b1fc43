/*
 * Signs and verifies strings with SHA1withRSA over their UTF-8 bytes. Keys and signatures travel
 * as base64 through PayTask's encode and decode helpers. PurchaseVerifier uses verify to check
 * receipts.
 */
package com.rentevo.galaxyempire.google.platform.signing;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class RsaSigner {
    /**
     * This expects a base64 PKCS#8 private key. It returns the base64 signature, or null when any
     * step throws.
     */
    public static String sign(String content, String privateKey) {

        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(PayTask.decodeBase64(privateKey));

            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

            signature.initSign(priKey);
            signature.update(content.getBytes("utf-8"));

            byte[] signed = signature.sign();
            return PayTask.encodeBase64(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * This expects a base64 X.509 public key and a base64 sign. Any exception, such as a malformed
     * key, yields false, so callers cannot tell broken input from a wrong signature.
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = PayTask.decodeBase64(publicKey);

            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            // content must be the exact string that was signed, because both sign and verify hash
            // its UTF-8 bytes.
            signature.update(content.getBytes("utf-8"));

            return signature.verify(PayTask.decodeBase64(sign));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
