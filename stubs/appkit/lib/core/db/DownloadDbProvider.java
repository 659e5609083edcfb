package appkit.lib.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import appkit.lib.core.app.ContextHolder;

/**
 * Stands in for the download library's database access (appkit.lib, not served; also imported from
 * app.download.data.db, download.task.data.db, downloader.core.common.db, lib.download.core.db).
 */
public class DownloadDbProvider {
    private static DownloadDbProvider instance;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    /** (Re)opens the database through the given helper, e.g. once storage permission came. */
    public static synchronized void init(SQLiteOpenHelper helper) {
        instance = new DownloadDbProvider(helper);
    }

    public static synchronized DownloadDbProvider getInstance(Context context) {
        if (instance == null) {
            DownloadDbHelper.prepare(context);
            instance = new DownloadDbProvider(new DownloadDbHelper(ContextHolder.getInstance().getContext()));
        }
        return instance;
    }

    private DownloadDbProvider(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** The open database, or null when it cannot be opened. */
    public synchronized SQLiteDatabase getDatabase() {
        try {
            if (database == null || !database.isOpen()) database = helper.getWritableDatabase();
            return database;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
