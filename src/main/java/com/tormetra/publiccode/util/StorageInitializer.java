package com.tormetra.publiccode.util;

import android.content.Context;

import java.io.File;

/**
 * Makes the app's data folder once the storage root is known.
 */
public class StorageInitializer {
    public static void refresh(Context context) {
        if (ClipboardUtils.appDataDir != null) {
            new File(ClipboardUtils.appDataDir).mkdirs();
        }
    }
}
