package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

/**
 * Whether the reader mode is on (a page shown as a novel), read by the browser's views.
 */
public class ReaderModeFlags {
    public static boolean active;

    /** The reader was kept as a tab label, to be opened again from there. */
    public static void setLabelShown(Context context, boolean shown) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("novel_label_shown", shown).apply();
    }
}
