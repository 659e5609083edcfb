package com.tormetra.publiccode.util;

import android.content.Context;

import com.prilabex.mybrowser.utils.BrowserUtils;

/**
 * The "ld" value the vendor's pages and feeds take: "user id|time|package", encoded.
 */
public class AppConfigUtil {
    public static String getLd(Context context) {
        return BrowserUtils.encodeConfigValue(AppConfig.getNameUserId(context) + "|" + System.currentTimeMillis() + "|" + context.getPackageName());
    }
}
