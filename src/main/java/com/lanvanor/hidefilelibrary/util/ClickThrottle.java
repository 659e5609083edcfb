/*
 * Detects repeated clicks on the same view id within a time window, using static state shared by
 * every caller in the process.
 */
package com.lanvanor.hidefilelibrary.util;

public class ClickThrottle {
    private static long minInterval = 1000;
    private static long lastClickTime = 0;
    private static int lastClickId = -1;

    public static boolean isRepeatClick(int vid){
        return isRepeatClickWithin(vid, minInterval);
    }

    public static boolean isRepeatClickWithin(int vid, long aTimeWithin) {
        long now = System.currentTimeMillis();
        long lastClickTime = ClickThrottle.lastClickTime;
        ClickThrottle.lastClickTime = now;
        // A repeat restores the earlier time, so the window runs from the last accepted click:
        // with 1000 ms, clicks on one id at 1000, 1500, 1900 and 2100 give false, true, true,
        // false.
        if (ClickThrottle.lastClickId == vid && (lastClickTime > 0 && now - lastClickTime < aTimeWithin)) {
            ClickThrottle.lastClickTime = lastClickTime;
            return true;
        }
        ClickThrottle.lastClickId = vid;
        return false;
    }

}
