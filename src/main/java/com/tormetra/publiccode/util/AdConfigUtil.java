package com.tormetra.publiccode.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.data.PublicDbManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The news feed's ad settings from the shared database: which sources load and in which order
 * they are mixed, and when ads are asked for (load mode 1: with every page, 2: when the feed
 * nears the end of the ads shown).
 */
public class AdConfigUtil {
    public static boolean gdtEnabled = true;
    public static boolean csjImageEnabled = true;
    public static boolean csjExpressEnabled = true;
    public static int gdtOrder = 1;
    public static int csjImageOrder = 2;
    public static int csjExpressOrder = 3;
    private static int loadMode = 1;

    public static void loadConfig(Context context) {
        Map<String, String> values = new HashMap<>();
        SQLiteDatabase db = PublicDbManager.getDatabase();
        if (db != null) {
            try (Cursor c = db.query("adconfig", new String[]{"name", "value"}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    values.put(c.getString(0), c.getString(1));
                }
            }
        }
        gdtEnabled = !"0".equals(values.get("gdt_enabled"));
        csjImageEnabled = !"0".equals(values.get("csj_image_enabled"));
        csjExpressEnabled = !"0".equals(values.get("csj_express_enabled"));
        gdtOrder = number(values.get("gdt_order"), 1);
        csjImageOrder = number(values.get("csj_image_order"), 2);
        csjExpressOrder = number(values.get("csj_express_order"), 3);
        loadMode = number(values.get("load_mode"), 1);
    }

    /** The load mode; a refresh or the first page always asks for ads with the page (1). */
    public static int getLoadMode(boolean refresh, boolean firstPage) {
        return refresh || firstPage ? 1 : loadMode;
    }

    private static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
