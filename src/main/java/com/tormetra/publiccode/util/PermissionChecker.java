package com.tormetra.publiccode.util;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Whether the app may write the storage (Android 10's legacy storage, the storage permissions, or
 * all-files access from Android 11).
 */
public class PermissionChecker {
    public static boolean check(Activity activity) {
        return CommonUtils.isAndroid10(activity)
                || EasyPermissions.hasPermissions(activity, PermissionUtils.STORAGE_PERMISSIONS)
                || (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager());
    }
}
