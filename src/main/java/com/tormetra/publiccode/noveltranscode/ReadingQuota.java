package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

import com.tormetra.publiccode.util.ConfigPrefs;

/**
 * The reader's guide banner runs until the reader has been used once.
 */
public class ReadingQuota {
    /** mode 1 marks the guide as seen; returns whether the guide may still run. */
    public static boolean useQuota(Context context, int mode) {
        if (mode == 1) {
            ConfigPrefs.setGuideNovel(context, false);
        }
        return ConfigPrefs.isGuideNovel(context);
    }
}
