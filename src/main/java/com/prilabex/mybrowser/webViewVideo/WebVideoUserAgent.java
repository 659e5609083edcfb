/*
 * Builds the two user-agent strings used for web video: the app's stored UA followed by ";<last
 * package segment> <versionCode>", and a fixed desktop UA tagged with ";pcua".
 */
package com.prilabex.mybrowser.webViewVideo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.PrefUtils;

public class WebVideoUserAgent {

    public static String getAppUserAgent(Context context) {
        int version = 0;
        try {
            // If the package lookup fails, the version stays 0. For a package "a.b.app" at
            // versionCode 12, the suffix is ";app 12".
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String clientString = ";" + AppConfig.packageName.substring(AppConfig.packageName
                .lastIndexOf(".") + 1) + " " + version;
        return PrefUtils.getUserAgent(context) + clientString;
    }

    /**
     * 获取PC版UA
     *
     * @return
     */
    public static String getDesktopUserAgent() {
        // The ";pcua" tail is what WebVideoPrefs checks to tell desktop UAs from others.
        return "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:25.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36" +
                ";pcua";
    }
}
