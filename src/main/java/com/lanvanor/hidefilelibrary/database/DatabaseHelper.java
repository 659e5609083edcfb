/*
 * Defines the SQLite schema: one imagevideo table shared by images and videos, plus package,
 * applock, user and encrypted tables. The database file lives under StoragePaths.encDbDir, which a
 * static block prepares before any instance exists. getInstance keeps one process-wide helper.
 */
package com.lanvanor.hidefilelibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvanor.hidefilelibrary.StoragePaths;
import com.lanvanor.hidefilelibrary.util.Logger;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;
	private static final String tag = DatabaseHelper.class.getSimpleName();
	private static int version = 1;
	private static String dbName = "privatebrowserspace.db";
	static {
		// Runs once at class load, so the name passed to the superclass already carries the
		// directory, and mkdirs makes sure that directory exists before SQLite opens the file.
		dbName = StoragePaths.encDbDir + dbName;
        File dir = new File(StoragePaths.encDbDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

	public DatabaseHelper(Context context) {
		super(context, dbName, null, version);
	}
	
	/**
	 * Returns null if construction throws; instance then stays null, so the next call tries again.
	 */
	public static synchronized DatabaseHelper getInstance(Context context){
		if(instance == null){
			try {
				instance = new DatabaseHelper(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug(tag,"创建数据库-表");
		db.execSQL(" create table if not exists imagevideo (_id integer primary key autoincrement," +
				"file_path_from text," +
				"file_name_from text, " +
				"file_path_new text," +
				"time text, " +
				"size text, " +
				"video_time text, " +
				"resolution text, " +
				"file_type text," +
				"file_style text," +
				"package_id integer) ");
		db.execSQL("create table if not exists applock (_id integer primary key autoincrement, packagename varchar(50))");
        db.execSQL(" create table if not exists package (_id integer primary key autoincrement, package_name text,flie_type text,creat_time text,child_count integer) ");
        db.execSQL(" create table user(_id integer primary key autoincrement, uer_id varchar(20),email text,pwd text) ");
        db.execSQL(" create table encrypted(_id integer primary key autoincrement, problem varchar(50),result varchar(50)) ");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        // Upgrading from version 1 adds the applock and package tables and gives existing
        // imagevideo rows package_id 1. Every upgrade then creates the encrypted table and adds
        // the email column to user.
        if(version > oldVersion){
            if (oldVersion == 1){
                db.execSQL("create table if not exists applock (_id integer primary key autoincrement, packagename varchar(50))");
                db.execSQL(" create table if not exists package (_id integer primary key autoincrement, package_name text,flie_type text,creat_time text,child_count integer) ");
                db.execSQL("alter table imagevideo add column package_id integer default 1");
            }
            db.execSQL(" create table encrypted(_id integer primary key autoincrement, problem varchar(50),result varchar(50)) ");
            db.execSQL("alter table user add column email text");
        }
	}

}
