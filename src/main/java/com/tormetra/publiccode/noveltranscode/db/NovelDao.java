/*
 * Stores and reads the reader's bookmarks in the novel_url table and book details in novel_info,
 * over a database handed in by the caller. insertUrl replaces a book's bookmark by deleting rows
 * with the same urlkey before inserting, and insertReadUrls repeats that for a list. Reads build
 * fresh entity lists from cursors closed by try-with-resources.
 */
package com.tormetra.publiccode.noveltranscode.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.bean.NovelInfoEntity;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bookmarks (one per book, keyed by its catalogue address) and book details.
 */
public class NovelDao {
    private final SQLiteDatabase db;

    public NovelDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    /** All bookmarks, newest first. */
    public ArrayList<UrlEntity> getFictionBookmarks() {
        ArrayList<UrlEntity> list = new ArrayList<>();
        // The column indexes below follow this projection's order; sorting on timestamp puts the
        // latest saved first.
        try (Cursor c = db.query("novel_url", new String[]{"id", "url", "title", "urlkey", "timestamp"}, null, null, null, null, "timestamp DESC")) {
            while (c.moveToNext()) {
                UrlEntity e = new UrlEntity();
                e.setId(c.getLong(0));
                e.setUrl(c.getString(1));
                e.setTitle(c.getString(2));
                e.setUrlKey(c.getString(3));
                e.setTimestamp(c.getLong(4));
                list.add(e);
            }
        }
        return list;
    }

    /** Saves the bookmark of a book, replacing the book's earlier one. */
    public void insertUrl(UrlEntity entity) {
        // Removing the book's earlier rows first keeps one bookmark per catalogue address; the new
        // row gets a new id.
        db.delete("novel_url", "urlkey = ?", new String[]{entity.getUrlKey()});
        ContentValues values = new ContentValues();
        values.put("url", entity.getUrl());
        values.put("title", entity.getTitle());
        values.put("urlkey", entity.getUrlKey());
        // A timestamp of 0 counts as unset and becomes the current time, so such a bookmark sorts
        // as newest.
        values.put("timestamp", entity.getTimestamp() != 0 ? entity.getTimestamp() : System.currentTimeMillis());
        db.insert("novel_url", null, values);
    }

    public void insertReadUrls(List<UrlEntity> list) {
        for (UrlEntity entity : list) {
            insertUrl(entity);
        }
    }

    /** The book with this catalogue address has a bookmark. */
    public boolean isUrlSaved(String urlKey) {
        // Only the row count matters, so just the id column is fetched.
        try (Cursor c = db.query("novel_url", new String[]{"id"}, "urlkey = ?", new String[]{urlKey}, null, null, null)) {
            return c.getCount() > 0;
        }
    }

    public void delete(UrlEntity entity) {
        // Matches by row id, so the entity must carry the id read by getFictionBookmarks.
        db.delete("novel_url", "id = ?", new String[]{String.valueOf(entity.getId())});
    }

    public List<NovelInfoEntity> queryNovelInfos() {
        List<NovelInfoEntity> list = new ArrayList<>();
        // Ordering by the AUTOINCREMENT id returns the details in the order they were inserted.
        try (Cursor c = db.query("novel_info", new String[]{"url", "title"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                NovelInfoEntity e = new NovelInfoEntity();
                e.setUrl(c.getString(0));
                e.setTitle(c.getString(1));
                list.add(e);
            }
        }
        return list;
    }

    public void insertNovelInfos(List<NovelInfoEntity> list) {
        // Each detail becomes a new row; an earlier row with the same url is not looked for.
        for (NovelInfoEntity e : list) {
            ContentValues values = new ContentValues();
            values.put("url", e.getUrl());
            values.put("title", e.getTitle());
            db.insert("novel_info", null, values);
        }
    }
}
