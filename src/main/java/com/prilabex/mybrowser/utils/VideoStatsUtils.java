package com.prilabex.mybrowser.utils;

import android.content.Context;

import com.tormetra.publiccode.util.Analytics;

/**
 * Statistics of the in-app player: a video started (type 1 = played from a page).
 */
public class VideoStatsUtils {
    public static void logVideoPlay(Context context, int type, String pageUrl) {
        Analytics.logEvent(context, "video_play", type + "," + pageUrl);
    }
}
