/*
 * Reads and writes app settings in one preferences file through a lazily built singleton. Getters
 * fall back to built-in defaults, and setters use apply(), which updates memory at once and writes
 * to disk in the background. The search address is resolved in order: the stored engine, else the
 * stored Baidu address, else the built-in one. The film list falls back to that search address
 * plus a query term.
 */
package com.prilabex.mybrowser.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilabex.mybrowser.BrowserApplication;

/**
 * The app's settings singleton: the server address, the search engine, the gesture password, the
 * home-sites update time and the launch counters. Values live in the preferences file "config".
 * The launcher counts each cold start as one launch and one open.
 */
public class ServerConfig {
    private static final String SERVER_URL = "https://settings.example";
    /**
     * These built-in addresses are used until the preferences hold addresses of their own.
     */
    private static final String BAIDU_URL = "https://m.baidu.com/s?word=";
    private static final String SOGOU_URL = "https://wap.sogou.com/web/searchList.jsp?keyword=";
    private static ServerConfig instance;
    private final SharedPreferences prefs;

    private ServerConfig(Context context) {
        prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads cannot build two instances. BrowserApplication.context must
     * be set before the first call.
     */
    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig(BrowserApplication.context);
        }
        return instance;
    }

    public String getServerUrl() {
        // This always returns the constant; unlike the search addresses, it is never read from the
        // preferences.
        return SERVER_URL;
    }

    public String getSearchEngineUrl(Context context) {
        return prefs.getString("search_engine_url", getBaiduUrl(context));
    }

    public void setSearchEngineUrl(Context context, String url) {
        prefs.edit().putString("search_engine_url", url).apply();
    }

    public void setSearchEngineChanged(Context context, boolean changed) {
        prefs.edit().putBoolean("search_engine_changed", changed).apply();
    }

    // The settings pack may replace the two search addresses and the film list.
    public String getBaiduUrl(Context context) {
        return prefs.getString("baidu_url", BAIDU_URL);
    }

    public String getSogouUrl(Context context) {
        return prefs.getString("sogou_url", SOGOU_URL);
    }

    public String getFilmUrl(Context context) {
        return prefs.getString("film_url", getSearchEngineUrl(context) + "电影榜单");
    }

    public String getGesturePassword() {
        return prefs.getString("gesture_password", "");
    }

    public void setGesturePassword(String password) {
        prefs.edit().putString("gesture_password", password).apply();
    }

    public long getSitesUpdateTime() {
        return prefs.getLong("sites_update_time", 0L);
    }

    public void setSitesUpdateTime(long time) {
        prefs.edit().putLong("sites_update_time", time).apply();
    }

    /**
     * Both counters rise together, but resetOpenCount clears only open_count, so open_count counts
     * opens since the last reset. After three launches, a reset and two more launches,
     * launch_count is 5 and open_count is 2.
     */
    public void incrementLaunchCount() {
        prefs.edit().putLong("launch_count", getLaunchCount() + 1).putLong("open_count", getOpenCount() + 1).apply();
    }

    public long getLaunchCount() {
        return prefs.getLong("launch_count", 0L);
    }

    public long getOpenCount() {
        return prefs.getLong("open_count", 0L);
    }

    public void resetOpenCount() {
        prefs.edit().putLong("open_count", 0L).apply();
    }

    public int getCommentType() {
        return prefs.getInt("comment_type", 0);
    }

    public void setCommentType(int type) {
        prefs.edit().putInt("comment_type", type).apply();
    }
}
