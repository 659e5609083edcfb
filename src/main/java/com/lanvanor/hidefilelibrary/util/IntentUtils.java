/*
 * Fills the caller's intent to open a file with its Uri, its mime type and read permission for the
 * receiving app, and adds NEW_TASK when newTask is true.
 */
package com.lanvanor.hidefilelibrary.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class IntentUtils {
    public static Intent buildViewIntent(Context context, Intent intent, String mimeType, File file, boolean newTask) {
        intent.setDataAndType(FileUriUtils.getUri(context, file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
