/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding; both directions share one helper
 * that differs only in the cipher mode.
 */
package com.vellazo.sdk.commons.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES (ECB, PKCS5 padding); the key is cut or zero-padded to 16 bytes. */
public class SymmetricCipher {

    public byte[] encrypt(byte[] data, byte[] key) {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    private byte[] run(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // Arrays.copyOf fits any key to 16 bytes, so AES-128 is always used: a 20-byte key
            // loses its last 4 bytes, and a 10-byte key gets 6 zero bytes appended.
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Bad padding or a wrong key during decryption also ends up here, as an unchecked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
