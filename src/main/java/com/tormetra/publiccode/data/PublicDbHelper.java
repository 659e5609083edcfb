package com.tormetra.publiccode.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormetra.publiccode.util.ClipboardUtils;

import java.io.File;

/**
 * The shared code's own database: the ad settings the server sends (name and value).
 */
public class PublicDbHelper extends SQLiteOpenHelper {

    private PublicDbHelper(Context context, String path) {
        super(context, path, null, 1);
    }

    /** inAppFolder: the file lives in the app's data folder (".Db/"), else with the private databases. */
    public static PublicDbHelper create(Context context, boolean inAppFolder) {
        String path = "public.db";
        if (inAppFolder && ClipboardUtils.appDataDir != null) {
            File dir = new File(ClipboardUtils.appDataDir, ".Db");
            if (dir.isDirectory() || dir.mkdirs()) {
                path = new File(dir, path).getPath();
            }
        }
        return new PublicDbHelper(context, path);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE adconfig (name TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
