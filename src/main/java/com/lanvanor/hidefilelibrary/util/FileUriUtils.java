/*
 * Turns a local file into a Uri for other apps: a FileProvider content Uri from Android N on, a
 * plain file Uri before.
 */
package com.lanvanor.hidefilelibrary.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.prilabex.mybrowser.utils.FileProviderUtils;

import java.io.File;

public class FileUriUtils {
    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProviderUtils.getUriForFile(context, file);
        }
        return Uri.fromFile(file);
    }
}
