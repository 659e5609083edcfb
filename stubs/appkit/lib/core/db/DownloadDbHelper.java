package appkit.lib.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import appkit.lib.core.app.ContextHolder;

/**
 * Stands in for the download library's database helper (appkit.lib, not served; also called
 * downloader.core.common.db.DownloadDbHelper and lib.download.core.db.DownloadInitializer): the schema of the
 * file downloads and the video tasks.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    /** Called before the database is (re)opened: the library keeps the application context from here on. */
    public static void prepare(Context context) {
        ContextHolder.getInstance().setContext(context);
    }

    public DownloadDbHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS download(url TEXT PRIMARY KEY, filename TEXT, state INTEGER,"
                + " downloadsize INTEGER, totalsize INTEGER, lasttime INTEGER, ifpause INTEGER, connecttype INTEGER,"
                + " downloadtype INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS videotask(url TEXT PRIMARY KEY, filename TEXT, state INTEGER,"
                + " ifpause INTEGER, connecttype INTEGER, orientation INTEGER, percent REAL, downloadsize INTEGER,"
                + " downloadtime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
