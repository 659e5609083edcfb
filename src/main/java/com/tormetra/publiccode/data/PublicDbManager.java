package com.tormetra.publiccode.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the shared code's database once the start-up has opened it.
 */
public class PublicDbManager {
    private static SQLiteOpenHelper helper;

    public static void init(SQLiteOpenHelper openHelper) {
        helper = openHelper;
    }

    /** The database, or null before init or when it can't be opened. */
    public static SQLiteDatabase getDatabase() {
        try {
            return helper == null ? null : helper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
