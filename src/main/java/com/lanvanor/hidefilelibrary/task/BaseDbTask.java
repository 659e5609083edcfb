package com.lanvanor.hidefilelibrary.task;

import android.content.Context;
import android.os.Looper;

import com.lanvanor.hidefilelibrary.DatabaseTask;
import com.lanvanor.hidefilelibrary.database.DatabaseManager;

/**
 * A database task on its own thread (start()); the thread gets a Looper for the toasts the
 * vault's file operations may show.
 */
public abstract class BaseDbTask extends Thread implements DatabaseTask {
    private final boolean sync;
    private final Context context;

    public BaseDbTask(boolean sync, Context context) {
        this.sync = sync;
        this.context = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        DatabaseManager.getInstance(context).execute(this, sync);
    }
}
