package com.prilabex.mybrowser.view.dialog;

import android.app.Activity;

import com.prilabex.mybrowser.R;

/**
 * Explains why the app wants access to all files (Android 11 and later) and runs onGo when the
 * user agrees to open the settings page.
 */
public class AllFilesPermissionDialog {

    public static void show(Activity activity, Runnable onGo) {
        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                onGo.run();
            }

            @Override
            public void onCancel() {
            }
        }, R.style.Transparent);
        dialog.setTitleText("需要文件访问权限");
        dialog.setMessage("缓存和下载需要访问手机存储，请在接下来的页面中允许访问所有文件。");
        dialog.setCancelText("取消");
        dialog.setConfirmText("去设置");
        dialog.show();
        dialog.adjustWindow();
    }
}
