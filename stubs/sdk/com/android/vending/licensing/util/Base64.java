/*
 * STAND-IN for Google Play licensing (License Verification Library), which cannot be had here.
 * Base64 of the library, handed on to Android's.
 */
package com.android.vending.licensing.util;

public class Base64 {

    public static String encode(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String source) {
        // Bad input throws IllegalArgumentException here, where the library's decode throws
        // Base64DecoderException.
        return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
    }
}
