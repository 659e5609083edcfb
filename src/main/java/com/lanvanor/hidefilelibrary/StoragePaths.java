/*
 * Holds the app's external-storage directory paths, each ending in a separator so file names can
 * be appended directly. The paths are built once when the class loads and read
 * AppInitializer.appContext, so AppInitializer.init must run before StoragePaths is first used.
 */
package com.lanvanor.hidefilelibrary;

import android.os.Build;
import android.os.Environment;

import com.tormetra.publiccode.util.ClipboardUtils;

import java.io.File;

public class StoragePaths {
    public static int sdkInt = Build.VERSION.SDK_INT;

    public static final String packageDir = Environment.getExternalStorageDirectory() + File.separator + AppInitializer.appContext.getPackageName() + File.separator;
    public static final String tempDir = Environment.getExternalStorageDirectory() + File.separator + AppInitializer.appContext.getPackageName() + File.separator + "sdfns12lllsd" + "/";
    public static final String dbDir = Environment.getExternalStorageDirectory() + File.separator + AppInitializer.appContext.getPackageName() + File.separator + "Data" + File.separator + ".Db" + File.separator;
    /**
     * These three paths sit under ClipboardUtils.appDirName and then the package name, while the
     * paths above sit directly under the package name.
     */
    public static final String encDbDir = Environment.getExternalStorageDirectory() + File.separator + ClipboardUtils.appDirName + File.separator + AppInitializer.appContext.getPackageName() + File.separator + ".Db" + File.separator;
    public static final String imageEncDir = Environment.getExternalStorageDirectory() + File.separator + ClipboardUtils.appDirName + File.separator + AppInitializer.appContext.getPackageName() + File.separator + "FileEnc==" + File.separator + ".image" + File.separator;
    public static final String videoEncDir = Environment.getExternalStorageDirectory() + File.separator + ClipboardUtils.appDirName + File.separator + AppInitializer.appContext.getPackageName() + File.separator + "FileEnc==" + File.separator + ".video" + File.separator;
    public static final String cameraDir = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;


    public static int scanStatus = 0;
    public static int scanCount = 0;


}
