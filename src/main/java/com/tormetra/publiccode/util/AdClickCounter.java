/*
 * Keeps one running click count per ad kind in the "config" preferences, under keys such as
 * "ad_click_2"; a missing key starts at 0.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the ad clicks of each ad kind.
 */
public class AdClickCounter {
    public static void add(Context context, int adKind) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        prefs.edit().putInt("ad_click_" + adKind, prefs.getInt("ad_click_" + adKind, 0) + 1).apply();
    }
}
