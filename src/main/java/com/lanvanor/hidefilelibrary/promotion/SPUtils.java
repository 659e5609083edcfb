/*
 * Reads and writes the promotion flow's small values in the private "promotion" preferences file,
 * the same file FunnelEventUtils reads funnelEventId from. The values are a pending order id,
 * whether registration succeeded, and the funnel event ids still to report. Writes use apply, so
 * they are queued to disk and return at once; reads default to an empty string or false.
 */
package com.lanvanor.hidefilelibrary.promotion;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("promotion", Context.MODE_PRIVATE);
    }

    public static void setOrderId(Context context, String orderId) {
        prefs(context).edit().putString("orderId", orderId).apply();
    }

    public static void clearOrderId(Context context) {
        prefs(context).edit().remove("orderId").apply();
    }

    public static boolean getRegisterResult(Context context) {
        return prefs(context).getBoolean("registerResult", false);
    }

    public static void putRegisterResult(Context context, boolean result) {
        prefs(context).edit().putBoolean("registerResult", result).apply();
    }

    public static String getOmitFunneleventEventId(Context context) {
        return prefs(context).getString("omitFunnelEventId", "");
    }

    public static void setOmitFunneleventEventId(Context context, String ids) {
        prefs(context).edit().putString("omitFunnelEventId", ids).apply();
    }
}
