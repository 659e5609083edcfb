package com.prilabex.mybrowser.utils;

import android.util.Base64;

/**
 * Base64 of BrowserUtils' position-swapped values. Only encoding is provided: the values the app
 * hides this way are not decoded here, so decode refuses.
 */
public class Base64Coder {
    public static String encodeToString(byte[] data, int offset, int len) {
        return Base64.encodeToString(data, offset, len, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        throw new UnsupportedOperationException("decoding hidden values is not provided");
    }

    public static byte[] decode(String text, int offset, int len) {
        throw new UnsupportedOperationException("decoding hidden values is not provided");
    }
}
