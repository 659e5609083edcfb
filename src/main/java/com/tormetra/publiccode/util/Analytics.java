/*
 * Writes events as info lines, "event=value" when a value is given, and caught errors with their
 * stack trace at error level, all under the "Analytics" tag.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.util.Log;

/**
 * Usage events and caught errors, written to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(Context context, String event, String value) {
        Log.i(TAG, event + "=" + value);
    }

    public static void reportError(Context context, Throwable throwable) {
        Log.e(TAG, "caught", throwable);
    }
}
