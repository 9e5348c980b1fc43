/*
 * Static helpers that chain ByteStringConverter, SymmetricCipher and Base64Codec to turn strings
 * into ciphertext and back. Each call builds a fresh cipher and uses one of three class-level
 * keys. Only decryptToString reads ciphertext; the encrypt methods differ in which key they use
 * and in whether they Base64-encode the result.
 */
package com.vellazo.sdk.ui;

import com.vellazo.sdk.commons.crypto.Base64Codec;
import com.vellazo.sdk.commons.crypto.SymmetricCipher;

public class CryptoUtils {
    private final static byte[] secondaryKey = "".getBytes();
    
    private final static byte[] fixedKey = "KEY_PLACEHOLDER_".getBytes();
    
    public final static byte[] defaultKey = "".getBytes();
    
    public static String decryptToString( byte[] ciphertextBase64 )
    {
        // Base64 decoding happens before decryption, so the input must be Base64 text of cipher
        // output under defaultKey, as encryptWithDefaultKey produces.
        byte[] plaintext = new SymmetricCipher().decrypt( Base64Codec.decode( ciphertextBase64 ), defaultKey );
        return ByteStringConverter.bytesToString( plaintext );
    }
    
    public static byte[] encryptToBase64( String plaintext )
    {
        byte[] ciphertextText = new SymmetricCipher().encrypt( ByteStringConverter.stringToBytes( plaintext ), secondaryKey );
        return Base64Codec.encode( ciphertextText );
    }
    
    /**
     * Unlike the other encrypt methods this returns raw cipher bytes without Base64, so callers
     * must encode them before handling them as text.
     */
    public static byte[] encryptWithFixedKey( String plaintext )
    {
        byte[] ciphertextText = new SymmetricCipher().encrypt( ByteStringConverter.stringToBytes( plaintext ), fixedKey );
        return ciphertextText;
    }
    
    public static byte[] encryptWithDefaultKey( String plaintext )
    {
        byte[] ciphertextText = new SymmetricCipher().encrypt( ByteStringConverter.stringToBytes( plaintext ), defaultKey );
        return Base64Codec.encode( ciphertextText );
    }
}
