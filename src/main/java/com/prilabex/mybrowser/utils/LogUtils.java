/*
 * Static wrappers that send tagged messages to the Android log at debug or error level.
 */
package com.prilabex.mybrowser.utils;

import android.util.Log;

public class LogUtils {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
