package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * Report and API addresses on the app's server, one per key ("click", "open", "novel_error",
 * "return", ...). Each already holds a query, so callers append "&name=value".
 */
public class ConfigUtils {
    public static String getApiUrl(Context context, String key) {
        return ServerConfig.getServerHost(context) + "/AppSettings.ashx?type=report&key=" + key
                + "&packagename=" + context.getPackageName()
                + "&version=" + CommonUtils.getVersionName(context)
                + "&deviceid=" + CommonUtils.getDeviceId(context);
    }
}
