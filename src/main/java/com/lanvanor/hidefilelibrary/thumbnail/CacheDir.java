/*
 * Picks a cache directory and creates it if missing: StoragePaths.tempDir when external storage is
 * mounted, otherwise the app's internal cache directory.
 */
package com.lanvanor.hidefilelibrary.thumbnail;

import android.content.Context;
import android.os.Environment;

import com.lanvanor.hidefilelibrary.StoragePaths;

import java.io.File;

public class CacheDir {

    private File cacheDir;

    public CacheDir(Context context) {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(StoragePaths.tempDir);
        } else {
            cacheDir = context.getCacheDir();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

}
