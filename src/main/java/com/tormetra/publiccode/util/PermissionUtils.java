package com.tormetra.publiccode.util;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.view.BaseDialog;

/**
 * Permission groups the app asks for, and the note shown at the top of the screen while the system
 * asks for one (dismissed when the answer comes).
 */
public class PermissionUtils {
    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] cameraPermissions = {Manifest.permission.CAMERA};
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static Dialog permissionDialog;

    /** The note last created, or null. */
    public static Dialog getPermissionDialog() {
        return permissionDialog;
    }

    /** The note for request 5002 (camera), 5004 (location) or storage (any other code). */
    public static Dialog createPermissionDialog(Context context, int requestCode) {
        Dialog dialog = new BaseDialog(context, R.style.dialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.public_permission_tip);
        TextView tip = dialog.findViewById(R.id.permission_tip);
        if (requestCode == 5002) {
            tip.setText(R.string.public_permission_camera);
        } else if (requestCode == 5004) {
            tip.setText(R.string.public_permission_location);
        } else {
            tip.setText(R.string.public_permission_storage);
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
        permissionDialog = dialog;
        return dialog;
    }
}
