/*
 * All public methods except getHtmlFileIntent turn the File into a content URI through
 * FileProviderUtils and wrap it in an ACTION_VIEW intent with a fixed MIME type. getHtmlFileIntent
 * builds its content URI by hand instead.
 */
package com.tormetra.publiccode.file.open;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.utils.FileProviderUtils;

import java.io.File;

/**
 * Intents that hand a local file to an app that views its type.
 */
public class FileIntentFactory {

    private static Intent view(Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent start from a non-activity context. The read grant lets the
        // receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        return intent;
    }

    private static Intent view(Context context, File file, String type) {
        return view(FileProviderUtils.getUriForFile(context, file), type);
    }

    public static Intent getImageFileIntent(Context context, File file) {
        return view(context, file, "image/*");
    }

    public static Intent getHtmlFileIntent(File file) {
        Uri uri = Uri.parse(file.toString()).buildUpon().encodedAuthority("com.android.htmlfileprovider")
                .scheme("content").encodedPath(file.toString()).build();
        return view(uri, "text/html");
    }

    public static Intent getApkFileIntent(Context context, File file) {
        return view(context, file, "application/vnd.android.package-archive");
    }

    public static Intent getAudioFileIntent(Context context, File file) {
        return view(context, file, "audio/*");
    }

    public static Intent getVideoFileIntent(Context context, File file) {
        return view(context, file, "video/*");
    }

    public static Intent getPdfFileIntent(Context context, File file) {
        return view(context, file, "application/pdf");
    }

    public static Intent getWordFileIntent(Context context, File file) {
        return view(context, file, "application/msword");
    }

    public static Intent getExcelFileIntent(Context context, File file) {
        return view(context, file, "application/vnd.ms-excel");
    }

    public static Intent getPptFileIntent(Context context, File file) {
        return view(context, file, "application/vnd.ms-powerpoint");
    }

    public static Intent getGenericFileIntent(File file) {
        return view(BrowserApplication.context, file, "*/*");
    }
}
