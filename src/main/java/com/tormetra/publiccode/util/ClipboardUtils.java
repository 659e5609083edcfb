package com.tormetra.publiccode.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's folder on the storage and the browser's day/night choice.
 */
public class ClipboardUtils {
    /** Name of the app's folder on the storage. */
    public static final String appDirName = "mybrowser";
    /** The app's data folder (with a trailing separator), set once the storage root is known. */
    public static String appDataDir;

    /** The browser is in night mode (the more menu's "browser_model" choice). */
    public static boolean isNightMode(Context context) {
        return "night".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("browser_model", "day"));
    }
}
