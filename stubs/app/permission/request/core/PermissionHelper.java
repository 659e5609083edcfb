// Stand-in for a permission request helper: asks for storage access (what its one caller wants) unless granted.
package app.permission.request.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionHelper {
    public interface PermissionCallback {
        default void onGranted() {
        }
    }

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PermissionHelper() {
    }

    public static void requestPermissions(Context context, Activity activity, int requestCode, PermissionCallback callback) {
        for (String permission : STORAGE) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, STORAGE, requestCode);
                return;
            }
        }
        callback.onGranted();
    }
}
