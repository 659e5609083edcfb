/*
 * Builds a string by picking each character uniformly from the 36 lowercase letters and digits,
 * using a new Random on each call.
 */
package com.tormetra.publiccode.util;

import java.util.Random;

public class DeviceInfoUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /** length random letters and digits (a request's cache breaker). */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // A length of zero or less gives an empty string.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
