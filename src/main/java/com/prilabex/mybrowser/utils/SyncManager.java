/*
 * Collects every non-history row from the bookmark table and the timestamps of queued deletions.
 * It posts them with the user token as a multipart form to the server's bookmark sync address. The
 * reply's list is parsed and handed to the DAO's replaceBookmarks. The single instance is created
 * lazily, and each call opens a new BookmarkDao on the shared database, doing nothing when that
 * database is null. Toasts appear only when showResult is set, and an error while reading or
 * storing the reply goes down the same failure path.
 */
package com.prilabex.mybrowser.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.entity.ModifyQueueArrEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.net.http.request.callback.HttpCallback;
import com.tormetra.publiccode.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Bookmark sync of a logged-in user: sends the bookmarks and folders with the deletions not yet
 * sent, and keeps the server's merged list as the local one.
 */
public class SyncManager {
    private static SyncManager instance;

    /**
     * Synchronized, so two threads calling it first at the same time still end up with one shared
     * instance.
     */
    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void syncBookmarks(final boolean showResult) {
        final Context context = BrowserApplication.context;
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        final BookmarkDao dao = new BookmarkDao(db, context);
        try {
            JSONArray bookmarks = new JSONArray();
            for (UrlEntity entity : dao.queryAll()) {
                // Rows typed as history are skipped; every other type is sent with its
                // parentfileid, orderby and weight, the same fields the reply parsing reads back.
                if (entity.getType() != BookmarkDao.TYPE_HISTORY) {
                    bookmarks.put(new JSONObject().put("title", entity.getTitle()).put("url", entity.getUrl())
                            .put("timestamp", entity.getTimestamp()).put("type", entity.getType())
                            .put("parentfileid", entity.getParentfileid()).put("orderby", entity.getOrderby())
                            .put("weight", entity.getWeight()));
                }
            }
            JSONArray deleted = new JSONArray();
            for (ModifyQueueArrEntity change : dao.queryModifyQueue()) {
                // Only queue entries with isdel equal to 1 count, and just their timestamps go
                // into the deleted array; other queued changes are not sent.
                if (change.getIsdel() == 1) {
                    deleted.put(change.getTimestamp());
                }
            }
            // Each form part is UTF-8 plain text; the arrays travel as JSON strings, so an empty
            // deletion queue is sent as "[]".
            MediaType text = MediaType.parse("text/plain; charset=utf-8");
            Map<String, RequestBody> params = new HashMap<>();
            params.put("usertoken", RequestBody.create(text, CommonUtils.getUserToken(context)));
            params.put("bookmarks", RequestBody.create(text, bookmarks.toString()));
            params.put("deleted", RequestBody.create(text, deleted.toString()));
            // The outer try covers only building this request; exceptions raised inside the
            // callbacks are handled there, not by the outer catch.
            HttpRequestSender.postMultipart(context, ServerConfig.getInstance().getServerUrl() + "/bookmark/sync", params, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // The reply must be a top-level JSON array; anything else throws a
                        // JSONException, which ends in onFailure.
                        JSONArray array = new JSONArray(response);
                        ArrayList<UrlEntity> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            UrlEntity entity = new UrlEntity();
                            // The opt getters fill missing fields with defaults instead of
                            // failing: an empty string for text and 0 for numbers, so an item
                            // without parentfileid gets parent 0.
                            entity.setTitle(item.optString("title"));
                            entity.setUrl(item.optString("url"));
                            entity.setTimestamp(item.optLong("timestamp"));
                            entity.setType(item.optInt("type"));
                            entity.setParentfileid(item.optLong("parentfileid"));
                            entity.setOrderby(item.optLong("orderby"));
                            entity.setWeight(item.optInt("weight"));
                            list.add(entity);
                        }
                        // Uses the DAO created before the request, captured by this callback.
                        dao.replaceBookmarks(list);
                        if (showResult) {
                            Toast.makeText(context, "同步成功", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any error while parsing or storing shows the failure toast (when asked)
                        // instead of escaping the callback.
                        onFailure(e.toString());
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (showResult) {
                        Toast.makeText(context, "同步失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building the arrays or querying the DAO fails; nothing is sent and no
            // toast shows, even with showResult set.
            e.printStackTrace();
        }
    }
}
