package com.tormetra.publiccode.noveltranscode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.publiccode.util.ClipboardUtils;

import java.io.File;

/**
 * The reader's database: the novel bookmarks (reading positions) and the books' details. It lives
 * in the app's data folder (".Db/"), or with the app's private databases before that is known.
 */
public class BnCodeManager extends SQLiteOpenHelper {
    private static String dbPath = "bncode.db";

    /** Picks the file under the app's data folder (set just before). */
    public static void prepare(Context context) {
        if (ClipboardUtils.appDataDir != null) {
            File dir = new File(ClipboardUtils.appDataDir, ".Db");
            if (dir.isDirectory() || dir.mkdirs()) {
                dbPath = new File(dir, "bncode.db").getPath();
            }
        }
    }

    public BnCodeManager(Context context) {
        super(context, dbPath, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE novel_url (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT, urlkey TEXT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE novel_info (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
