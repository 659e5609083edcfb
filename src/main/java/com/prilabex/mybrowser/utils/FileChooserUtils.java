package com.prilabex.mybrowser.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path of what the user picked in a file chooser (result intent), or null.
 */
public class FileChooserUtils {
    public static String getFilePath(Activity activity, Intent chooserIntent, Intent result) {
        if (result == null || result.getData() == null) {
            return null;
        }
        Uri uri = result.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
