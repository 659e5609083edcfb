/*
 * Creates the six tables that BookmarkDao uses the first time the database file is opened. prepare
 * must run before the constructor, because the constructor reads the static dbName at that moment;
 * a later prepare only affects helpers built afterwards.
 */
package com.prilabex.mybrowser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilabex.mybrowser.utils.AppConfig;

import java.io.File;

/**
 * Open helper of the bookmark database: bookmarks, folders and history (url), home shortcuts
 * (mediainfo), the changes not yet synced (modifyqueue), scripts, file items and search
 * suggestions. The file lives in ".Db" under AppConfig.fileDir; prepare fixes that place.
 */
public class UserManager extends SQLiteOpenHelper {
    private static final int version = 1;
    /**
     * Starts as a bare name, which SQLiteOpenHelper places in the app's default database folder;
     * prepare replaces it with a full path.
     */
    private static String dbName = "browser.db";

    public UserManager(Context context) {
        super(context, dbName, null, version);
    }

    public static void prepare(Context context) {
        File dir = new File(AppConfig.fileDir, ".Db");
        // mkdirs creates .Db and any missing parent folders, and does nothing if they already
        // exist.
        dir.mkdirs();
        dbName = new File(dir, "browser.db").getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // timestamp carries the identity that BookmarkDao matches rows on; _id only keeps
        // insertion order.
        db.execSQL("create table if not exists url (_id integer primary key autoincrement, title text, url text, urlkey text,"
                + " timestamp integer, type integer, orderby integer, weight integer, parentfileid integer)");
        db.execSQL("create table if not exists mediainfo (_id integer primary key autoincrement, name text, duration integer,"
                + " cover text, path text, width integer, height integer, description text, url text)");
        db.execSQL("create table if not exists modifyqueue (_id integer primary key autoincrement, isdel integer, timestamp integer)");
        db.execSQL("create table if not exists script (_id integer primary key autoincrement, id integer, title text, domain text,"
                + " downloadid integer, switchtype integer, jshtml text, rulecount integer, addtime text, addfrom integer)");
        db.execSQL("create table if not exists fileitem (_id integer primary key autoincrement, name text, path text, size integer)");
        db.execSQL("create table if not exists suggestion (_id integer primary key autoincrement, title text, url text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
