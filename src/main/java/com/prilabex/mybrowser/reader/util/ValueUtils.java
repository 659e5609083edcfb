package com.prilabex.mybrowser.reader.util;

public class ValueUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
