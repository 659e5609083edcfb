package appkit.lib.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.cache.model.VideoTaskItem;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the download library's table access (appkit.lib, not served; also imported from app.download.data.db,
 * app.download.stats.store, download.task.data.db, media.download.core.db): file downloads and video tasks.
 * ifpause is written only by updateDownloadState/updateVideoTaskState (and the inserts).
 */
public class DownloadTaskStore {
    private final SQLiteDatabase db;

    public DownloadTaskStore(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    public void insertDownload(DownloadEntity entity) {
        ContentValues values = progressValues(entity);
        values.put("url", entity.Url);
        values.put("ifpause", entity.ifPause);
        values.put("connecttype", entity.connectType);
        values.put("downloadtype", entity.downloadType);
        db.insertWithOnConflict("download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Its name, state, sizes and time. */
    public void updateDownloadEntity(DownloadEntity entity) {
        db.update("download", progressValues(entity), "url=?", new String[]{entity.Url});
    }

    /** isWifi null leaves the connect type as it is. */
    public void updateDownloadState(int ifPause, String url, Boolean isWifi) {
        ContentValues values = new ContentValues();
        values.put("ifpause", ifPause);
        if (isWifi != null) values.put("connecttype", isWifi ? 0 : 1);
        db.update("download", values, "url=?", new String[]{url});
    }

    public void deleteDownload(DownloadEntity entity) {
        db.delete("download", "url=?", new String[]{entity.Url});
    }

    /** state 0: every download, 3: those not finished; newest first. */
    public ArrayList<DownloadEntity> queryDownloadsByState(int state) {
        return queryDownloads(state == 3 ? "state<>?" : null);
    }

    public List<FileDownLogEntity> queryFileDownLogs() {
        List<FileDownLogEntity> list = new ArrayList<>();
        for (DownloadEntity entity : queryDownloads("state<>?")) list.add((FileDownLogEntity) entity);
        return list;
    }

    public ArrayList<FileDownloadedEntity> queryDownloadedFiles() {
        ArrayList<FileDownloadedEntity> list = new ArrayList<>();
        for (DownloadEntity entity : queryDownloads("state=?")) list.add((FileDownloadedEntity) entity);
        return list;
    }

    public void insertFileDownLogs(List<FileDownLogEntity> list) {
        for (DownloadEntity entity : list) insertDownload(entity);
    }

    public void insertDownloadedFiles(List<FileDownloadedEntity> list) {
        for (DownloadEntity entity : list) insertDownload(entity);
    }

    private ContentValues progressValues(DownloadEntity entity) {
        ContentValues values = new ContentValues();
        values.put("filename", entity.FileName);
        values.put("state", entity.state);
        values.put("downloadsize", entity.downloadSize);
        values.put("totalsize", entity.totalSize);
        values.put("lasttime", entity.lastTimestamp);
        return values;
    }

    private ArrayList<DownloadEntity> queryDownloads(String selection) {
        ArrayList<DownloadEntity> list = new ArrayList<>();
        try (Cursor c = db.query("download", null, selection,
                selection == null ? null : new String[]{"" + DownloadEntity.FINISHED}, null, null, "lasttime DESC")) {
            while (c.moveToNext()) {
                String url = c.getString(c.getColumnIndexOrThrow("url"));
                int state = c.getInt(c.getColumnIndexOrThrow("state"));
                DownloadEntity entity = state == DownloadEntity.FINISHED ? new FileDownloadedEntity(url) : new FileDownLogEntity(url);
                entity.FileName = c.getString(c.getColumnIndexOrThrow("filename"));
                entity.state = state;
                entity.downloadSize = c.getInt(c.getColumnIndexOrThrow("downloadsize"));
                entity.totalSize = c.getInt(c.getColumnIndexOrThrow("totalsize"));
                entity.lastTimestamp = c.getLong(c.getColumnIndexOrThrow("lasttime"));
                entity.ifPause = c.getInt(c.getColumnIndexOrThrow("ifpause"));
                entity.connectType = c.getInt(c.getColumnIndexOrThrow("connecttype"));
                entity.downloadType = c.getInt(c.getColumnIndexOrThrow("downloadtype"));
                list.add(entity);
            }
        }
        return list;
    }

    /** The stored state of the video task for this URL; -2 when there is none. */
    public int getDownloadState(String url) {
        try (Cursor c = db.query("videotask", new String[]{"state"}, "url=?", new String[]{url}, null, null, null)) {
            return c.moveToFirst() ? c.getInt(0) : -2;
        }
    }

    public void save(VideoTaskItem item) {
        ContentValues values = videoValues(item);
        values.put("url", item.getUrl());
        values.put("ifpause", item.getIfPause());
        values.put("connecttype", item.getConnectType());
        values.put("orientation", item.getFullScreenOrientation());
        db.insertWithOnConflict("videotask", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Its name, state and progress. */
    public void update(VideoTaskItem item) {
        db.update("videotask", videoValues(item), "url=?", new String[]{item.getUrl()});
    }

    /** isWifi null leaves the connect type as it is. */
    public void updateVideoTaskState(int ifPause, String url, Boolean isWifi) {
        ContentValues values = new ContentValues();
        values.put("ifpause", ifPause);
        if (isWifi != null) values.put("connecttype", isWifi ? 0 : 1);
        db.update("videotask", values, "url=?", new String[]{url});
    }

    public void deleteVideoTask(VideoTaskItem item) {
        db.delete("videotask", "url=?", new String[]{item.getUrl()});
    }

    public void insertVideoTasks(List<VideoTaskItem> list) {
        for (VideoTaskItem item : list) save(item);
    }

    /** The tasks not finished, oldest first. */
    public ArrayList<VideoTaskItem> queryVideoTasks() {
        return queryVideos("state<>?", "downloadtime ASC");
    }

    /** The finished tasks, newest first. */
    public ArrayList<VideoTaskItem> queryFinishedVideoTasks() {
        return queryVideos("state=?", "downloadtime DESC");
    }

    private ContentValues videoValues(VideoTaskItem item) {
        ContentValues values = new ContentValues();
        values.put("filename", item.getFileName());
        values.put("state", item.getTaskState());
        values.put("percent", item.getPercent());
        values.put("downloadsize", item.getDownloadSize());
        values.put("downloadtime", item.getDownloadTime());
        return values;
    }

    private ArrayList<VideoTaskItem> queryVideos(String selection, String order) {
        ArrayList<VideoTaskItem> list = new ArrayList<>();
        try (Cursor c = db.query("videotask", null, selection, new String[]{"" + VideoTaskItem.SUCCESS}, null, null, order)) {
            while (c.moveToNext()) {
                VideoTaskItem item = new VideoTaskItem(c.getString(c.getColumnIndexOrThrow("url")), c.getInt(c.getColumnIndexOrThrow("state")));
                item.setFileName(c.getString(c.getColumnIndexOrThrow("filename")));
                item.setIfPause(c.getInt(c.getColumnIndexOrThrow("ifpause")));
                item.setConnectType(c.getInt(c.getColumnIndexOrThrow("connecttype")));
                item.setFullScreenOrientation(c.getInt(c.getColumnIndexOrThrow("orientation")));
                item.setPercent(c.getFloat(c.getColumnIndexOrThrow("percent")));
                item.setDownloadSize(c.getLong(c.getColumnIndexOrThrow("downloadsize")));
                item.setDownloadTime(c.getLong(c.getColumnIndexOrThrow("downloadtime")));
                list.add(item);
            }
        }
        return list;
    }
}
