/*
 * Deletes the app's cache directories and everything under them. It clears the internal cache
 * first, and then clears the external cache only while external storage is mounted.
 */
package com.prilabex.mybrowser.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheUtils {
    /**
     * 清除内部和外部缓存目录
     *
     * @param context
     */
    public static void clearCache(Context context) {

        // Each directory gets its own try block, so an exception while clearing the internal cache
        // still lets the external cleanup run; errors are only printed.
        try {
            deleteRecursively(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                deleteRecursively(context.getExternalCacheDir());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Depth-first: children are deleted before their parent, and the first child that fails stops
     * the walk with false, leaving the remaining entries in place. The directory passed in is
     * itself deleted last, not just emptied.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return file != null && file.delete();
    }
}
