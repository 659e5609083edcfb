/*
 * Keeps one process-wide manager. Whichever of getInstance or init runs first fixes the helper,
 * and later init calls are ignored.
 */
package com.lanvanor.hidefilelibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends BaseDBManager {

	private static DatabaseManager instance;

	protected DatabaseManager(SQLiteOpenHelper helper) {
		super(helper);
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if(instance == null) {
			// If DatabaseHelper.getInstance returned null, getDatabase later fails and returns
			// null.
			instance = new DatabaseManager(DatabaseHelper.getInstance(context));
		}
		return instance;
	}
	
	public static synchronized void init(DatabaseHelper helper){
		if(instance == null) {
			instance = new DatabaseManager(helper);
		}
	}
}
