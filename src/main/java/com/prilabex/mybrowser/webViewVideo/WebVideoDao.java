/*
 * Stores and reads per-page video playback progress in the webvideo SQLite table, keyed by page
 * URL. saveVideo first asks getPlayTimeByPageUrl whether a row exists, meaning any result above
 * -1, and then updates or inserts. Each write stamps currtime with the current time, so readers
 * ordered by currtime desc see the newest row first. Every method is synchronized on the DAO
 * instance and swallows exceptions, returning an empty list, "" or -1 instead of throwing, so
 * callers must treat those values as "not found".
 */
package com.prilabex.mybrowser.webViewVideo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prilabex.mybrowser.db.BookmarkDao;

import java.util.ArrayList;

public class WebVideoDao {

    private final String TAG = BookmarkDao.class.getSimpleName();
    /**
     * Supplied by the caller and never opened or closed here; the Context argument of the
     * constructor is not kept.
     */
    private SQLiteDatabase db;

    public WebVideoDao(SQLiteDatabase database, Context mContext) {
        super();
        db = database;
    }


    /**
     * 删除网页视频数据
     */
    public synchronized void deleteByPageUrl(String pageurl) {
        try {
            db.execSQL("DELETE FROM webvideo WHERE pageurl=?", new Object[]{pageurl});
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * 获取保存的网页视频列表
     */
    public synchronized ArrayList<WebVideBean> getAllVideos() {
        // Only rows with playtime above zero are listed, newest first. pageurlList keeps the
        // first, newest row per page and skips later duplicates: two rows for one page saved at
        // currtime 200 and 100 yield a single entry built from the 200 row.
        ArrayList<String> pageurlList = new ArrayList<>();
        ArrayList<WebVideBean> videos = new ArrayList<>();
        try {
            Cursor cursor = db.rawQuery("select * from webvideo where playtime>0 order by currtime desc", null);
            while (cursor.moveToNext()) {
                String pageurl = cursor.getString(cursor.getColumnIndex("pageurl"));
                if (pageurlList.contains(pageurl)) {
                    continue;
                } else {
                    pageurlList.add(pageurl);
                }
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String videourl = cursor.getString(cursor.getColumnIndex("videourl"));
                WebVideBean webVideBean = new WebVideBean();
                long playtime = cursor.getLong(cursor.getColumnIndex("playtime"));
                // A null or empty title falls back to the page URL, so each entry has something to
                // show.
                if (TextUtils.isEmpty(title)) {
                    title = pageurl;
                }
                webVideBean.setTitle(title);
                webVideBean.setPageUrl(pageurl);
                webVideBean.setVideoUrl(videourl);
                webVideBean.setPlayTime(playtime);
                videos.add(webVideBean);
            }
            cursor.close();
        } catch (Exception e) {

        }
        // When the query fails, the entries collected so far are returned, possibly an empty list.
        return videos;
    }

    /**
     * 根据pageurl获取视频地址
     *
     * @param pageurl
     */
    public synchronized String getVideoUrl(String pageurl) {
        // Several rows can share a pageurl, and ordering by currtime desc makes the first row the
        // most recently saved one. Returns "" when nothing matches or the query fails.
        try (Cursor cursor = db.rawQuery("select videourl from webvideo where pageurl = ? order by currtime desc", new String[]{pageurl})) {
            if (cursor.moveToNext()) {
                String videourl = cursor.getString(0);
                return videourl;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 保存网页视频
     *
     * @param webVideBean
     */
    public synchronized void saveVideo(WebVideBean webVideBean) {
        try {
            // A result of -1 means no row was found for this page, or the lookup failed, so the
            // insert branch runs. A stored playtime of 0 still counts as existing and is updated.
            long playtime = getPlayTimeByPageUrl(webVideBean.getPageUrl());
            if (playtime > -1) {
                // Updates every row with this pageurl and leaves title unchanged; only playtime,
                // videourl and the timestamp are refreshed.
                db.execSQL("UPDATE webvideo set playtime=?,currtime=?,videourl=? where pageurl=?",
                        new Object[]{webVideBean.getPlayTime(), System.currentTimeMillis(), webVideBean.getVideoUrl(), webVideBean.getPageUrl()});
            } else {
                db.execSQL("INSERT INTO webvideo(title, pageurl, videourl, playtime, currtime) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{webVideBean.getTitle(), webVideBean.getPageUrl(), webVideBean.getVideoUrl(), webVideBean.getPlayTime(), System.currentTimeMillis()});
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * 根据pageurl或者videourl获取对应播放进度
     *
     * @param pageUrl
     * @param videoUrl
     */
    public synchronized long getPlayTimeByUrls(String pageUrl, String videoUrl) {
        // Matches on either URL, so progress is found even when the same video is reached from a
        // different page. There is no ordering, so when several rows match, the first one SQLite
        // returns wins. Returns -1 when nothing matches.
        try (Cursor cursor = db.rawQuery("select playtime from webvideo where pageurl = ? or videourl = ?", new String[]{pageUrl, videoUrl})) {
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
        }
        return -1l;
    }

    /**
     * 根据pageurl获取对应播放进度
     *
     * @param pageurl
     */
    public synchronized long getPlayTimeByPageUrl(String pageurl) {
        try (Cursor cursor = db.rawQuery("select playtime from webvideo where pageurl = ? order by currtime desc", new String[]{pageurl})) {
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
        }
        return -1l;
    }

    /**
     * 根据videourl获取对应pageurl
     *
     * @param videoUrl
     */
    public synchronized String getPageUrlByVideoUrl(String videoUrl) {
        // Reverse lookup from video URL to page URL; returns "" when no row has this video URL.
        try (Cursor cursor = db.rawQuery("select pageurl from webvideo where videourl = ?", new String[]{videoUrl})) {
            if (cursor.moveToNext()) {
                String pageurl = cursor.getString(0);
                return pageurl;
            }
        } catch (Exception e) {
        }
        return "";
    }
}
