/*
 * Byte-array Base64 in both directions without line breaks; decode throws IllegalArgumentException
 * on invalid input.
 */
package com.vellazo.sdk.commons.crypto;

import android.util.Base64;

public class Base64Codec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
