package com.prilabex.mybrowser.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where pictures are written: the storage root, and the image manager's folder under the app's.
 */
public class StoragePaths {
    public static String externalStorageDir = Environment.getExternalStorageDirectory() + File.separator;
    public static String imageSaveDir = AppConfig.downloadDir;
}
