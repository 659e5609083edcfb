package com.prilabex.mybrowser.reader.util;

import android.app.Activity;

/**
 * Read-aloud state that outlives one speech: the sleep timer. reset clears it when speech starts
 * anew.
 */
public class ReadAloudState {
    // Minutes of the sleep timer (0 = none) and when it ends (ms, 0 = not running).
    public static int timerMinutes;
    public static long timerEnd;

    public static void reset(Activity activity) {
        timerMinutes = 0;
        timerEnd = 0;
    }
}
