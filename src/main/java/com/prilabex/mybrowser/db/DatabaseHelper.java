package com.prilabex.mybrowser.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the open helper of the bookmark database. init replaces it (the storage place changes when
 * the storage permission arrives); getDatabase returns null until init ran or when the file can't
 * be opened.
 */
public class DatabaseHelper {
    private static final DatabaseHelper instance = new DatabaseHelper();
    private SQLiteOpenHelper helper;

    public static DatabaseHelper getInstance() {
        return instance;
    }

    public static synchronized void init(UserManager userManager) {
        if (instance.helper != null && instance.helper != userManager) {
            instance.helper.close();
        }
        instance.helper = userManager;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            return null;
        }
        try {
            return helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
        }
    }
}
