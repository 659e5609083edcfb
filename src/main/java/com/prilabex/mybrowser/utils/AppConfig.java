package com.prilabex.mybrowser.utils;

import android.os.Environment;

import java.io.File;

/**
 * The app's static globals: storage paths, screen and video sizes, state flags. The splash screen
 * and the storage-permission handlers set the paths. The app's files sit in rootDir + appFolder,
 * finished downloads in rootDir + appFolder + "/" + packageName + "/".
 */
public class AppConfig {
    public static boolean initialized;
    public static String channelId = "";
    public static String appFolder = "MyBrowser";
    // Sub folder of the app under appFolder: the package name on shared storage.
    public static String packageName = "com.prilabex.mybrowser";
    public static String tempDirName = "temp/";

    public static String rootDir = Environment.getExternalStorageDirectory() + File.separator;
    public static String sdCardRoot = rootDir;
    public static String downloadDir = rootDir + appFolder + File.separator;
    public static String fileDir = downloadDir;
    public static String downloadPath = downloadDir;
    public static String mediaRootPath = downloadDir;
    public static String tempImagePath = rootDir + "temp.png";

    public static int screenWidth;
    public static int screenHeight;
    public static int videoWidth;
    public static int videoHeight;
    public static long lastConnectionTime;
    // What a WeChat share was for: "play" shares quietly.
    public static String pendingAction = "";
    public static boolean promptDisabled;
    public static boolean uaSwitchDisabled;

    public static boolean isPromptDisabled() {
        return promptDisabled;
    }

    public static boolean isUaSwitchDisabled() {
        return uaSwitchDisabled;
    }

    public static boolean isHttpUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }
}
