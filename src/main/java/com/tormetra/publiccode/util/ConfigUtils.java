package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * Report and API addresses on the vendor's service host, one per key ("click", "open", "novel_error",
 * "return", ...). Each already holds a query, so callers append "&name=value".
 */
public class ConfigUtils {
    public static String getApiUrl(Context context, String key) {
        return CommonUtils.baseUrl + "report?action=" + key
                + "&packagename=" + context.getPackageName()
                + "&version=" + CommonUtils.getVersionName(context)
                + "&deviceid=" + CommonUtils.getDeviceId(context);
    }
}
