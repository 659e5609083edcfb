package com.prilabex.mybrowser.utils;

import android.content.Context;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.config.ServerConfig;

/**
 * Addresses of the home page's channels that the settings pack may set.
 */
public class UrlUtils {
    // The film list opens only when the settings pack named one.
    public static boolean isFilmUrlEnabled() {
        return BrowserApplication.context.getSharedPreferences("config", Context.MODE_PRIVATE).contains("film_url");
    }

    public static String getNovelUrl() {
        Context context = BrowserApplication.context;
        return context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("novel_url", ServerConfig.getInstance().getSearchEngineUrl(context) + "小说");
    }
}
