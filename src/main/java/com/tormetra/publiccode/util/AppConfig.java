package com.tormetra.publiccode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's account values and the server's switches, kept in the private "config" preferences
 * file. Switches not yet sent by the server read as their defaults.
 */
public class AppConfig {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getUserCode(Context context) {
        return prefs(context).getString("usercode", "");
    }

    public static void setUserCode(Context context, String userCode) {
        prefs(context).edit().putString("usercode", userCode).commit();
    }

    /** The server's user record (JSON), read back by the membership checks. */
    public static void setUserInfo(Context context, String userInfo) {
        prefs(context).edit().putString("userinfo", userInfo).commit();
    }

    /** The stored user record says this user has paid once ("ispay": 1). */
    public static boolean isUserPaid(Context context) {
        try {
            return new JSONObject(prefs(context).getString("userinfo", "{}")).optInt("ispay", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Server switch: paying needs a signed-in account. */
    public static boolean isUserPayLogin(Context context) {
        return prefs(context).getBoolean("pay_need_login", false);
    }

    /** Advertising id (OAID) where the system gave one, else "". */
    public static String getOaid(Context context) {
        return prefs(context).getString("oaid", "");
    }

    public static String getFeedbackUrl(Context context) {
        return CommonUtils.baseUrl + "feedback/index.html";
    }

    /** The browser's user id on the server: the registered user code, else the device id. */
    public static String getNameUserId(Context context) {
        String code = getUserCode(context);
        return TextUtils.isEmpty(code) ? CommonUtils.getDeviceId(context) : code;
    }

    /** Server switch: ad clicks are reported. */
    public static boolean isClickReportEnabled(Context context) {
        return prefs(context).getBoolean("click_report", false);
    }

    public static long getInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void incrementSplashCount(Context context) {
        prefs(context).edit().putLong("splash_count", getSplashCount(context) + 1).commit();
    }

    public static long getSplashCount(Context context) {
        return prefs(context).getLong("splash_count", 0);
    }

    /** The server's comma-separated launch-ad settings, null until it sent them. */
    public static String[] getSplashConfig(Context context) {
        String config = prefs(context).getString("splash_config", "");
        return config.isEmpty() ? null : config.split(",");
    }

    /** Server switch: this device gets no launch ad. */
    public static boolean isBlack(Context context) {
        return prefs(context).getBoolean("is_black", false);
    }

    public static void incrementCollectWifiBssidCount(Context context) {
        prefs(context).edit().putInt("collect_wifi_bssid_count", prefs(context).getInt("collect_wifi_bssid_count", 0) + 1).commit();
    }

    public static void setIpAddress(Context context, String ip) {
        prefs(context).edit().putString("ip_address", ip).commit();
    }

    /** Server switch: a return to the app after a pause is reported. */
    public static boolean shouldReportReturn(Context context) {
        return prefs(context).getBoolean("report_return", false);
    }

    /** Server switch: minutes in the background after which the app starts afresh. */
    public static int getRestartMinutes(Context context) {
        return prefs(context).getInt("restart_minutes", 30);
    }

    /** Reader mode no longer opens by itself on this site. */
    public static void setAutoTranscodeBlocked(Context context, String host, boolean blocked) {
        prefs(context).edit().putBoolean("transcode_blocked_" + host, blocked).commit();
    }

    public static boolean isAutoTranscodeBlocked(Context context, String host) {
        return prefs(context).getBoolean("transcode_blocked_" + host, false);
    }

    /** "-1" images shown, "1" no images on mobile data, "2" no images. */
    public static String getImageShowType(Context context) {
        return prefs(context).getString("image_show_type", "-1");
    }

    public static void setImageShowType(Context context, String type) {
        prefs(context).edit().putString("image_show_type", type).commit();
    }

    /**
     * Takes one of today's free video downloads (server setting, 3 by default). True when none is
     * left, so the download waits for a reward ad.
     */
    public static boolean consumeDailyVideoQuota(Context context) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        int used = today.equals(prefs(context).getString("video_quota_day", "")) ? prefs(context).getInt("video_quota_used", 0) : 0;
        if (used >= prefs(context).getInt("video_free_times", 3)) {
            return true;
        }
        prefs(context).edit().putString("video_quota_day", today).putInt("video_quota_used", used + 1).commit();
        return false;
    }
}
