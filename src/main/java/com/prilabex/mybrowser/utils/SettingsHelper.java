/*
 * Reads the settings pack from the files folder: the zoom script is kept in memory and every
 * settings.json value is copied into a preferences file. The single instance loads when it is
 * created; loadSettings reloads it, and release lets the next getInstance read the files afresh.
 */
package com.prilabex.mybrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilabex.mybrowser.BrowserApplication;

import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

/**
 * Settings that come with the settings pack (unzipped into the files folder): zoom.js, the page
 * zoom script with a {zoomsize} placeholder, and settings.json, whose values go to the
 * preferences ("update_info": the server's version and the force-update flag; "config": all
 * others, e.g. the search, film and novel addresses and the news switch).
 */
public class SettingsHelper {
    private static SettingsHelper instance;
    private final Context context;
    /**
     * Stays empty until zoom.js exists; a later load without the file keeps the script read
     * before.
     */
    private String zoomScript = "";

    private SettingsHelper(Context context) {
        this.context = context.getApplicationContext();
        load();
    }

    public static synchronized SettingsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsHelper(context);
        }
        return instance;
    }

    public static synchronized void loadSettings() {
        getInstance(BrowserApplication.context).load();
    }

    public static synchronized void release() {
        instance = null;
    }

    public String getZoomScript() {
        return zoomScript;
    }

    private void load() {
        try {
            File zoom = new File(context.getFilesDir(), "zoom.js");
            if (zoom.exists()) {
                zoomScript = new String(FileUtils.toByteArray(zoom.getPath()), "UTF-8");
            }
            File settings = new File(context.getFilesDir(), "settings.json");
            // Without settings.json the preferences are left as they are, but the zoom script has
            // already been read.
            if (!settings.exists()) {
                return;
            }
            JSONObject json = new JSONObject(new String(FileUtils.toByteArray(settings.getPath()), "UTF-8"));
            SharedPreferences.Editor config = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
            SharedPreferences.Editor update = context.getSharedPreferences("update_info", Context.MODE_PRIVATE).edit();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = json.get(key);
                // Only the keys forceupdate and serverversion go to update_info; any other key
                // goes to config.
                SharedPreferences.Editor editor = key.equals("forceupdate") || key.equals("serverversion") ? update : config;
                // JSON booleans and ints keep their types; longs, doubles, nested objects and null
                // are stored in their string form.
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
            // Keys are only added or overwritten, never removed, so values dropped from the pack
            // stay stored.
            config.apply();
            update.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
