package com.tormetra.publiccode.util;

import android.os.Build;

/**
 * Which system ROM the phone runs, for the status-bar tricks each one needs.
 */
public class RomDetector {

    /** 1 MIUI, 2 Flyme, 3 other Android 6 or later, 0 otherwise. */
    public static int getRomType() {
        if (!prop("ro.miui.ui.version.name").isEmpty()) {
            return 1;
        }
        if (String.valueOf(Build.DISPLAY).toLowerCase().contains("flyme")) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= 23 ? 3 : 0;
    }

    /** MIUI 9 or later, which honours Android's light-status-bar flag. */
    public static boolean isNewMiuiVersion() {
        String digits = prop("ro.miui.ui.version.name").replaceAll("\\D", "");
        return !digits.isEmpty() && Integer.parseInt(digits) >= 9;
    }

    private static String prop(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
