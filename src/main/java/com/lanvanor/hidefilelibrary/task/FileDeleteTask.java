/*
 * Runnable that deletes one hidden video by its path inside a database call run with sync true,
 * then posts message 7 to the given handler so its owner can react.
 */
package com.lanvanor.hidefilelibrary.task;

import android.content.Context;
import android.os.Handler;

import com.lanvanor.hidefilelibrary.HiddenVideoManager;
import com.lanvanor.hidefilelibrary.database.DatabaseManager;
import com.lanvanor.hidefilelibrary.database.VideoDao;

/**
 * Deletes one hidden video (row, companion thumbnail, file), then sends message 7.
 */
public class FileDeleteTask implements Runnable {
    private final Context context;
    private final HiddenVideoManager manager;
    private final Handler handler;
    private final String path;

    public FileDeleteTask(Context context, HiddenVideoManager manager, Handler handler, String path) {
        this.context = context;
        this.manager = manager;
        this.handler = handler;
        this.path = path;
    }

    @Override
    public void run() {
        DatabaseManager.getInstance(context).execute(db -> manager.deleteVideoPath(path, new VideoDao(db)), true);
        // Sent only after execute returns; an exception thrown during the deletion would skip it.
        handler.sendEmptyMessage(7);
    }
}
