package com.tormetra.publiccode.noveltranscode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the reader's database once the start-up has opened it.
 */
public class BnCodeDatabaseManager {
    private static final BnCodeDatabaseManager instance = new BnCodeDatabaseManager();
    private SQLiteOpenHelper helper;

    public static void init(SQLiteOpenHelper helper) {
        instance.helper = helper;
    }

    public static BnCodeDatabaseManager getInstance(Context context) {
        return instance;
    }

    /** The database, or null before init or when it can't be opened. */
    public SQLiteDatabase getDatabase() {
        try {
            return helper == null ? null : helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
