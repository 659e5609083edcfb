/*
 * Hands one shared writable SQLiteDatabase to DatabaseTask callbacks. The database is opened on
 * first use and reused afterwards. execute runs a task on the calling thread, optionally holding
 * the database object's monitor, and executeAsync does the same on a new thread.
 */
package com.lanvanor.hidefilelibrary.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvanor.hidefilelibrary.DatabaseTask;
import com.lanvanor.hidefilelibrary.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseDBManager {

	private AtomicInteger openCounter = new AtomicInteger();
	private SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	protected BaseDBManager(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	private synchronized void release() {
		openCounter.decrementAndGet();
		Logger.debug("BaseDBManager","Database open counter: " + openCounter.get());
	}

	private synchronized SQLiteDatabase openWritable(){
		if(database == null) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public void execute(final DatabaseTask task, final boolean sync) {
		// A null result means opening failed, and the task is then skipped silently.
		SQLiteDatabase database = getDatabase();
		if(database == null) {
			return;
		}

		if(sync) {
			// Only sync tasks lock here, so a non-sync task can still run alongside one.
			synchronized (database) {
				Logger.debug("BaseDBManager","run+sync: " + openCounter.get());
				task.process(database);
			}
		}
		else {
			Logger.debug("BaseDBManager","run: " + openCounter.get());
			task.process(database);
		}
		release();
	}

	public void executeAsync(final DatabaseTask task, final boolean sync) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute(task, sync);
			}
		}).start();
	}
	public synchronized SQLiteDatabase getDatabase() {
		try{
			return openWritable();
		}catch (Exception e){
			return null;
		}
	}
}
