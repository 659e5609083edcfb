package com.prilabex.mybrowser.utils;

import android.content.Context;

/**
 * Display settings of the news feed: whether news are shown (settings pack "news_enabled"), and
 * the sizes of ad views (0 = the ad's own size).
 */
public class DisplayUtil {
    public static int adWidthDp;
    public static int expressAdHeight;

    public static boolean isNewsEnabled(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("news_enabled", true);
    }
}
