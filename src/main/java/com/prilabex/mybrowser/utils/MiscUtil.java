package com.prilabex.mybrowser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the news feed: how long ago an item was published, and a video's length.
 */
public class MiscUtil {
    // "yyyy-MM-dd HH:mm:ss" -> "n分钟前" within the hour, "n小时前" within the day, else the date.
    public static String formatTime(String newsDate) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(newsDate);
            long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
            if (minutes < 60) {
                return Math.max(minutes, 1) + "分钟前";
            } else if (minutes < 24 * 60) {
                return minutes / 60 + "小时前";
            }
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        } catch (Exception e) {
            return newsDate;
        }
    }

    // Seconds -> "mm:ss".
    public static String formatDuration(int seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
