/*
 * Opens the web-video database at schema version 3 and creates the webvideo table with title, page
 * URL, video URL, play time and save-time columns. The file name and location are fixed once per
 * process by the static block.
 */
package com.prilabex.mybrowser.webViewVideo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.utils.FileOpenUtil;

import java.io.File;

public class WebVideoDbHelper extends SQLiteOpenHelper {

    private static String databasePath = "webvideodata.db";

    static {
        // With external storage in use, a different file name is placed as an absolute path under
        // the app's external files directory. Otherwise the relative name resolves inside the
        // default database directory.
        if (FileOpenUtil.useExternalStorage()) {
            databasePath = "webvideoinfo.db";
            databasePath = BrowserApplication.context.getExternalFilesDir("") + File.separator + databasePath;
        }
    }

    public WebVideoDbHelper(Context context) {
        super(context, databasePath, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS webvideo(title varchar(500),pageurl varchar(3000),videourl varchar(3000)," +
                "playtime long,currtime long)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // Adds the title and currtime columns on upgrade. If the first ALTER throws, for example
        // because the column already exists, the second is skipped and the error is only logged,
        // so the upgrade never aborts.
        try {
            db.execSQL("ALTER TABLE webvideo ADD title varchar(500) default ''");
            db.execSQL("ALTER TABLE webvideo ADD currtime long default 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
