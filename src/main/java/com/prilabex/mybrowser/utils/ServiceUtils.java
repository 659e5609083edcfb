/*
 * Checks whether a service with the given class name is running by scanning the system's list of
 * running services.
 */
package com.prilabex.mybrowser.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // This is an exact, case-sensitive match on the component's class name.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
