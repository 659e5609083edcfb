/*
 * Process-wide singleton that hands out the writable database of one SQLiteOpenHelper. init
 * installs its helper only when no instance exists; otherwise getInstance creates one over
 * WebVideoDbHelper. init therefore has to run before the first getInstance to have any effect.
 * getDatabase counts each open and returns null instead of throwing.
 */
package com.prilabex.mybrowser.webViewVideo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilabex.mybrowser.BrowserApplication;

import java.util.concurrent.atomic.AtomicInteger;

import app.common.util.log.LogUtil;

public class DatabaseManager {

    private final String TAG = DatabaseManager.class.getSimpleName();
    /**
     * Incremented on every open; nothing shown here decrements it.
     */
    private AtomicInteger openCounter = new AtomicInteger();
    private static DatabaseManager instance;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public static synchronized void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(new WebVideoDbHelper(BrowserApplication.context));
        }
        return instance;
    }

    private DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private synchronized SQLiteDatabase openDatabase() {
        // The first open fetches the database; later opens reuse it and fetch again only if the
        // earlier fetch left it null.
        if (openCounter.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        } else {
            if (database == null) {
                database = helper.getWritableDatabase();
            }
        }
        LogUtil.d(TAG, "Database open counter: " + openCounter.get());
        return database;
    }


    public synchronized SQLiteDatabase getDatabase() {
        try {
            return openDatabase();
        } catch (Exception ignored) {
        }
        // Returns null when getWritableDatabase throws, so callers must check the result.
        return null;
    }
}
