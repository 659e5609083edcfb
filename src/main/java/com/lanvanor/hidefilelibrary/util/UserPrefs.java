/*
 * Reads and writes a few user flags and a countdown value in the private "user_info"
 * SharedPreferences file. Each setter uses commit, which writes synchronously before it returns.
 * The flags default to true until a setter writes false, so a fresh install reports first photo
 * use, first video use and a need to log in again.
 */
package com.lanvanor.hidefilelibrary.util;

import android.content.Context;

public class UserPrefs {
    private static final String TAG = "b";

    /**
     * 保存倒计时秒数
     *
     * @param c       Context
     * @param seconds 秒数
     */
    public static void setCountdownSeconds(Context c, int seconds) {
        c.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("SpCountdownSeconds", seconds).commit();
    }

    /**
     * 获取倒计时秒数，默认 1200秒
     *
     * @param c       Context
     */
    public static int getCountdownSeconds(Context c) {
        // Returns 1200 seconds until setCountdownSeconds has stored a value.
        return c.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("SpCountdownSeconds", 1200);
    }
    /**
     * 是否是第一次使用照片
     *
     * @param c Context
     */
    public static boolean isFirstPhoto(Context c) {
        Logger.debug(TAG, "是第一次使用照片");
        return c.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isFirstPhoto", true);
    }
    /**
     * 是否是第一次使用视频
     *
     * @param c Context
     */
    public static boolean isFirstVideo(Context c) {
        Logger.debug(TAG, "是第一次使用视频");
        return c.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("isFirstVideo", true);
    }
    /**
     * 是否需要重新登录
     *
     * @param c Context
     */
    public static boolean isNeedRelogin(Context c) {
        // Stays true on a fresh install. Only clearNeedRelogin stores false, and setNeedRelogin
        // turns the flag back on.
        return c.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("needRelogin", true);
    }

    /**
     * 需要重新登录
     *
     * @param c Context
     */
    public static void setNeedRelogin(Context c) {
        c.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("needRelogin", true).commit();
    }

    /**
     * 不是第一次使用照片
     *
     * @param c Context
     */
    public static void setFirstPhoto(Context c) {
        // Stores false, so later calls to isFirstPhoto return false; setFirstVideo does the same
        // for the video flag.
        c.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isFirstPhoto", false).commit();
    }
    /**
     * 不是第一次使用视频
     *
     * @param c Context
     */
    public static void setFirstVideo(Context c) {
        c.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("isFirstVideo", false).commit();
    }

    /**
     * 不需要重新登录
     *
     * @param c Context
     */
    public static void clearNeedRelogin(Context c) {
        c.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("needRelogin", false).commit();
    }



}
