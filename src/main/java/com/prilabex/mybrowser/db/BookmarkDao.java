/*
 * Reads and writes the url, modifyqueue, mediainfo, script, fileitem and suggestion tables of one
 * SQLiteDatabase that the caller opens and passes in. Every url write goes through toValues and
 * every url read goes through queryUrls, so both follow one column list. Adds, edits and deletes
 * of bookmarks and folders made here append a modifyqueue row with the row's timestamp: isdel 0
 * for an add or edit, 1 for a delete. queryModifyQueue reads those rows back oldest first.
 * replaceBookmarks is the only multi-step write that runs in a transaction; the other tables are
 * plain lists, stored and read in insertion order.
 */
package com.prilabex.mybrowser.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prilabex.mybrowser.entity.FileItem;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.ModifyQueueArrEntity;
import com.prilabex.mybrowser.entity.ScriptEntity;
import com.tormetra.publiccode.entity.UrlEntity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bookmark database. An url row is history (type 1), a bookmark (type 2) or a folder
 * (type 3); its timestamp is its id, and bookmarks in a folder carry the folder's timestamp as
 * parentfileid (0 = top level). Local changes to bookmarks and folders go to the modify queue
 * until SyncManager sends them; rows that come from the server are stored with fromSync true.
 */
public class BookmarkDao {
    public static final int TYPE_HISTORY = 1;
    public static final int TYPE_BOOKMARK = 2;
    public static final int TYPE_FOLDER = 3;
    /**
     * Supplied by the caller and never closed here; if it is null, every method throws
     * NullPointerException.
     */
    private final SQLiteDatabase db;

    public BookmarkDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    public ArrayList<UrlEntity> queryAll() {
        // Returns every url row of any type, history included, with the highest orderby first.
        return queryUrls(null, null, "orderby desc");
    }

    public ArrayList<UrlEntity> queryFolders() {
        return queryUrls("type=?", new String[]{String.valueOf(TYPE_FOLDER)}, "orderby desc");
    }

    // Folders and bookmarks of one folder (0 = top level), folders first.
    public ArrayList<UrlEntity> getBookmarks(long parentId) {
        // type desc puts folders (3) above bookmarks (2), and orderby desc orders each of the two
        // groups.
        return queryUrls("type in (2,3) and parentfileid=?", new String[]{String.valueOf(parentId)}, "type desc, orderby desc");
    }

    public ArrayList<UrlEntity> getHistories() {
        // History is sorted by timestamp, newest first, not by orderby.
        return queryUrls("type=?", new String[]{String.valueOf(TYPE_HISTORY)}, "timestamp desc");
    }

    public void insertUrl(UrlEntity entity, boolean fromSync) {
        db.insert("url", null, toValues(entity));
        // History rows never enter the queue. Rows with fromSync true are not queued either, so
        // they are not sent back on the next sync.
        if (!fromSync && entity.getType() != TYPE_HISTORY) {
            queueChange(entity.getTimestamp(), 0);
        }
    }

    public void insertUrls(List<UrlEntity> list) {
        for (UrlEntity entity : list) {
            // fromSync is fixed to true, so none of these rows is queued; an empty list inserts
            // nothing.
            insertUrl(entity, true);
        }
    }

    // changed 1 queues the edit for the next sync.
    public void update(UrlEntity entity, int changed) {
        // The row is matched by timestamp, so the entity's timestamp must stay the same. If no row
        // has it, nothing is updated, but changed 1 still queues an entry.
        db.update("url", toValues(entity), "timestamp=?", new String[]{String.valueOf(entity.getTimestamp())});
        if (changed == 1) {
            queueChange(entity.getTimestamp(), 0);
        }
    }

    // A folder goes with the bookmarks in it.
    public void deleteBookmark(UrlEntity entity) {
        String id = String.valueOf(entity.getTimestamp());
        if (entity.getType() == TYPE_FOLDER) {
            // Children go first, depth first, and each removed row queues its own delete. Example:
            // folder A holding folder B, which holds one bookmark, queues the bookmark, then B,
            // then A.
            for (UrlEntity child : getBookmarks(entity.getTimestamp())) {
                deleteBookmark(child);
            }
        }
        // type in (2,3) keeps a history row with the same timestamp from being deleted. The delete
        // entry is queued even when no row matched.
        db.delete("url", "timestamp=? and type in (2,3)", new String[]{id});
        queueChange(entity.getTimestamp(), 1);
    }

    public void deleteHistory(UrlEntity entity) {
        // History deletes are never queued.
        db.delete("url", "timestamp=? and type=?", new String[]{String.valueOf(entity.getTimestamp()), String.valueOf(TYPE_HISTORY)});
    }

    public void deleteByType(int type) {
        // Removes every row of the given type at once, with no modify queue entries and without
        // the folder recursion of deleteBookmark.
        db.delete("url", "type=?", new String[]{String.valueOf(type)});
    }

    // Bookmarks and folders from the server replace the local ones.
    public void replaceBookmarks(List<UrlEntity> list) {
        // The transaction makes the delete, the inserts and the queue clearing land together. If
        // any step throws, endTransaction rolls all of them back, and the old bookmarks and queue
        // stay.
        db.beginTransaction();
        try {
            db.delete("url", "type in (2,3)", null);
            // insertUrls writes with fromSync true, so nothing is queued for the server's rows.
            insertUrls(list);
            // Local changes still pending in the queue are dropped here, not sent.
            db.delete("modifyqueue", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Entries are never merged, so editing one bookmark twice queues two entries with the same
     * timestamp.
     */
    private void queueChange(long timestamp, int isdel) {
        ContentValues values = new ContentValues();
        values.put("isdel", isdel);
        values.put("timestamp", timestamp);
        db.insert("modifyqueue", null, values);
    }

    public ArrayList<ModifyQueueArrEntity> queryModifyQueue() {
        ArrayList<ModifyQueueArrEntity> list = new ArrayList<>();
        // _id order returns entries in the order they were queued.
        try (Cursor cursor = db.query("modifyqueue", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                ModifyQueueArrEntity entity = new ModifyQueueArrEntity();
                entity.setIsdel(cursor.getInt(cursor.getColumnIndexOrThrow("isdel")));
                entity.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")));
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Appends each given entry as a new row, so entries already queued stay ahead of them, and the
     * new entries follow the list's order.
     */
    public void insertModifyQueue(List<ModifyQueueArrEntity> list) {
        for (ModifyQueueArrEntity entity : list) {
            queueChange(entity.getTimestamp(), entity.getIsdel());
        }
    }

    // Home shortcuts, in the order they were stored.
    public ArrayList<MediaInfo> getAllBookmarks() {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try (Cursor cursor = db.query("mediainfo", null, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                MediaInfo info = new MediaInfo();
                info.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                info.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                info.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                info.setCover(cursor.getString(cursor.getColumnIndexOrThrow("cover")));
                info.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
                info.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("width")));
                info.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("height")));
                info.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                info.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                list.add(info);
            }
        }
        return list;
    }

    /**
     * _id is not written; the database assigns a new one, so MediaInfo's own id is not kept on
     * insert.
     */
    public void insertMedia(MediaInfo info) {
        ContentValues values = new ContentValues();
        values.put("name", info.getName());
        values.put("duration", info.getDuration());
        values.put("cover", info.getCover());
        values.put("path", info.getPath());
        values.put("width", info.getWidth());
        values.put("height", info.getHeight());
        values.put("description", info.getDescription());
        values.put("url", info.getUrl());
        db.insert("mediainfo", null, values);
    }

    public void insertMediaInfos(List<MediaInfo> list) {
        for (MediaInfo info : list) {
            insertMedia(info);
        }
    }

    /**
     * Removes every shortcut with exactly this url, duplicates included.
     */
    public void deleteByUrl(String url) {
        db.delete("mediainfo", "url=?", new String[]{url});
    }

    public void clearAll() {
        db.delete("mediainfo", null, null);
    }

    public List<ScriptEntity> queryScripts() {
        List<ScriptEntity> list = new ArrayList<>();
        // The script's own id sits in column id, separate from the row key _id that sets the
        // order.
        try (Cursor c = db.query("script", null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new ScriptEntity(c.getInt(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("domain")), c.getInt(c.getColumnIndexOrThrow("downloadid")),
                        c.getInt(c.getColumnIndexOrThrow("switchtype")), c.getString(c.getColumnIndexOrThrow("jshtml")),
                        c.getInt(c.getColumnIndexOrThrow("rulecount")), c.getString(c.getColumnIndexOrThrow("addtime")),
                        c.getInt(c.getColumnIndexOrThrow("addfrom"))));
            }
        }
        return list;
    }

    public void insertScripts(List<ScriptEntity> list) {
        for (ScriptEntity s : list) {
            ContentValues values = new ContentValues();
            values.put("id", s.getId());
            values.put("title", s.getTitle());
            values.put("domain", s.getDomain());
            values.put("downloadid", s.getDownloadid());
            values.put("switchtype", s.getSwitchtype());
            values.put("jshtml", s.getJshtml());
            values.put("rulecount", s.getRulecount());
            values.put("addtime", s.getAddtime());
            values.put("addfrom", s.getAddfrom());
            db.insert("script", null, values);
        }
    }

    public List<FileItem> queryFileItems() {
        List<FileItem> list = new ArrayList<>();
        // Only name, path and size are stored, and size is read back as an int.
        try (Cursor c = db.query("fileitem", null, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                FileItem item = new FileItem();
                item.setName(c.getString(c.getColumnIndexOrThrow("name")));
                item.setPath(c.getString(c.getColumnIndexOrThrow("path")));
                item.setSize(c.getInt(c.getColumnIndexOrThrow("size")));
                list.add(item);
            }
        }
        return list;
    }

    public void insertFileItems(List<FileItem> list) {
        for (FileItem item : list) {
            ContentValues values = new ContentValues();
            values.put("name", item.getName());
            values.put("path", item.getPath());
            values.put("size", item.getSize());
            db.insert("fileitem", null, values);
        }
    }

    public void deleteSuggestions() {
        db.delete("suggestion", null, null);
    }

    public void insertSuggestions(JSONArray titles, JSONArray urls) {
        // Stops at the shorter array: 3 titles and 2 urls give 2 rows, and the third title is
        // dropped.
        for (int i = 0; i < titles.length() && i < urls.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("title", titles.optString(i));
            values.put("url", urls.optString(i));
            db.insert("suggestion", null, values);
        }
    }

    // Empties every table before the old data is merged back.
    public void clearData() {
        // Tables are emptied, not dropped, so the schema that UserManager.onCreate built stays.
        for (String table : new String[]{"url", "mediainfo", "modifyqueue", "script", "fileitem", "suggestion"}) {
            db.delete(table, null, null);
        }
    }

    private ArrayList<UrlEntity> queryUrls(String selection, String[] args, String order) {
        ArrayList<UrlEntity> list = new ArrayList<>();
        // A null selection matches every row. getColumnIndexOrThrow throws
        // IllegalArgumentException if a column is missing.
        try (Cursor c = db.query("url", null, selection, args, null, null, order)) {
            while (c.moveToNext()) {
                UrlEntity entity = new UrlEntity();
                entity.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                entity.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                entity.setUrlKey(c.getString(c.getColumnIndexOrThrow("urlkey")));
                entity.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
                entity.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                entity.setOrderby(c.getLong(c.getColumnIndexOrThrow("orderby")));
                entity.setWeight(c.getInt(c.getColumnIndexOrThrow("weight")));
                entity.setParentfileid(c.getLong(c.getColumnIndexOrThrow("parentfileid")));
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Writes timestamp and type too, so update rewrites them as well; _id is left to the database.
     */
    private ContentValues toValues(UrlEntity entity) {
        ContentValues values = new ContentValues();
        values.put("title", entity.getTitle());
        values.put("url", entity.getUrl());
        values.put("urlkey", entity.getUrlKey());
        values.put("timestamp", entity.getTimestamp());
        values.put("type", entity.getType());
        values.put("orderby", entity.getOrderby());
        values.put("weight", entity.getWeight());
        values.put("parentfileid", entity.getParentfileid());
        return values;
    }
}
