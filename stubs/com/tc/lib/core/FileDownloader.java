package com.tc.lib.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tc.lib.entity.DownloadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import appkit.lib.core.config.DownloadConfigManager;
import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;

/**
 * Stands in for com.tc.lib's downloader (not served): fetches files over HTTP one at a time into the download folder,
 * as "<name>.download" until complete; a partial file resumes with a Range request. Each task's state and sizes are
 * kept in the download database. Tasks are matched by URL. States: DownloadEntity.WAITING, DOWNLOADING, PAUSED (also after
 * a failure), FINISHED.
 */
public class FileDownloader {
    /** Told on the main thread of each change of a task (a copy of it). */
    public interface Listener {
        void onTaskChanged(DownloadEntity entity);
    }

    private static FileDownloader instance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The tasks not finished. */
    private final List<DownloadEntity> tasks = new CopyOnWriteArrayList<>();
    private Listener listener;
    private Runnable idleCallback;

    static synchronized FileDownloader getInstance(Context context) {
        if (instance == null) instance = new FileDownloader(context.getApplicationContext());
        return instance;
    }

    private FileDownloader(Context context) {
        this.context = context;
        reloadTasks();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void setIdleCallback(Runnable idleCallback) {
        this.idleCallback = idleCallback;
    }

    /** Queues a new task, or a known one that is paused. */
    public void addTask(DownloadEntity entity, Context context) {
        DownloadEntity task = find(entity.Url);
        if (task == null) {
            task = entity;
            task.state = DownloadEntity.WAITING;
            task.downloadSize = task.predownloadSize = 0;
            task.lastTimestamp = System.currentTimeMillis();
            tasks.add(task);
            DownloadTaskStore store = store();
            if (store != null) store.insertDownload(task);
        }
        queue(task);
    }

    public void restartTask(DownloadEntity entity, Context context) {
        DownloadEntity task = find(entity.Url);
        if (task == null) {
            addTask(entity, context);
        } else {
            queue(task);
        }
    }

    /** Stops the transfer; the partial file stays for a later resume. */
    public void pauseTask(DownloadEntity entity, Context context) {
        entity.state = DownloadEntity.PAUSED;
        DownloadEntity task = find(entity.Url);
        if (task != null) {
            task.state = DownloadEntity.PAUSED;
            changed(task);
        }
    }

    /** Stops the task and forgets it with its partial file. */
    public void deleteTask(DownloadEntity entity, Context context) {
        DownloadEntity task = find(entity.Url);
        if (task != null) {
            task.state = DownloadEntity.PAUSED;
            tasks.remove(task);
        }
        DownloadTaskStore store = store();
        if (store != null) store.deleteDownload(entity);
        new File(DownloadConfigManager.getInstance().getDownloadDir(), entity.FileName + ".download").delete();
    }

    public boolean containsTask(DownloadEntity entity) {
        return find(entity.Url) != null;
    }

    /** Whether a task is running or waiting for its turn. */
    public boolean isDownloading() {
        for (DownloadEntity task : tasks) {
            if (task.state == DownloadEntity.WAITING || task.state == DownloadEntity.DOWNLOADING) return true;
        }
        return false;
    }

    /** Takes up the unfinished tasks stored in the (reopened) database; those left running by an earlier process are paused. */
    public void reloadTasks() {
        DownloadTaskStore store = store();
        if (store == null) return;
        for (DownloadEntity stored : store.queryDownloadsByState(3)) {
            if (find(stored.Url) != null) continue;
            if (stored.state == DownloadEntity.WAITING || stored.state == DownloadEntity.DOWNLOADING) {
                stored.state = DownloadEntity.PAUSED;
                store.updateDownloadEntity(stored);
            }
            tasks.add(stored);
        }
    }

    /** The database as it is open now, or null. */
    private DownloadTaskStore store() {
        SQLiteDatabase db = DownloadDbProvider.getInstance(context).getDatabase();
        return db == null ? null : new DownloadTaskStore(db, context);
    }

    private DownloadEntity find(String url) {
        for (DownloadEntity task : tasks) {
            if (task.Url.equals(url)) return task;
        }
        return null;
    }

    private void queue(DownloadEntity task) {
        if (task.state == DownloadEntity.DOWNLOADING) return;
        task.state = DownloadEntity.WAITING;
        changed(task);
        executor.execute(() -> run(task));
    }

    private void run(DownloadEntity task) {
        if (task.state != DownloadEntity.WAITING) return;
        File dir = DownloadConfigManager.getInstance().getDownloadDir();
        File part = new File(dir, task.FileName + ".download");
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            long have = part.length();
            conn = (HttpURLConnection) new URL(task.Url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            long length = conn.getContentLengthLong();
            task.totalSize = length < 0 ? 0 : (int) (have + length);
            task.downloadSize = task.predownloadSize = (int) have;
            task.state = DownloadEntity.DOWNLOADING;
            changed(task);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, have > 0)) {
                byte[] buffer = new byte[8192];
                long reported = SystemClock.uptimeMillis();
                int n;
                while (task.state == DownloadEntity.DOWNLOADING && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    task.downloadSize += n;
                    if (SystemClock.uptimeMillis() - reported >= 1000) {
                        changed(task);
                        task.predownloadSize = task.downloadSize;
                        reported = SystemClock.uptimeMillis();
                    }
                }
            }
            if (task.state == DownloadEntity.DOWNLOADING) {
                if (task.totalSize == 0) task.totalSize = task.downloadSize;
                if (!part.renameTo(new File(dir, task.FileName))) throw new IOException("cannot move " + part);
                task.state = DownloadEntity.FINISHED;
                task.lastTimestamp = System.currentTimeMillis();
                tasks.remove(task);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed transfer is paused: the part stays for a resume.
            if (task.state == DownloadEntity.DOWNLOADING || task.state == DownloadEntity.WAITING) task.state = DownloadEntity.PAUSED;
        } finally {
            if (conn != null) conn.disconnect();
        }
        changed(task);
        if (!isDownloading() && idleCallback != null) mainHandler.post(idleCallback);
    }

    /** Stores the task (unless deleted) and tells the listener. */
    private void changed(DownloadEntity task) {
        DownloadTaskStore store = store();
        if (store != null && (tasks.contains(task) || task.state == DownloadEntity.FINISHED)) store.updateDownloadEntity(task);
        DownloadEntity copy = new DownloadEntity(task.Url);
        copy.FileName = task.FileName;
        copy.state = task.state;
        copy.predownloadSize = task.predownloadSize;
        copy.downloadSize = task.downloadSize;
        copy.totalSize = task.totalSize;
        copy.lastTimestamp = task.lastTimestamp;
        copy.ifPause = task.ifPause;
        copy.connectType = task.connectType;
        copy.downloadType = task.downloadType;
        mainHandler.post(() -> {
            if (listener != null) listener.onTaskChanged(copy);
        });
    }
}
