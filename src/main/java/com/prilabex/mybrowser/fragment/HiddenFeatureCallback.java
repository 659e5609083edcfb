/*
 * Reacts to the result of a membership check for one hidden feature: type 1 is the hidden photo
 * package and type 2 the hidden video list. On success it asks for storage permission with a
 * per-feature request code (5008 or 5009). Once that is granted, it starts the feature's activity
 * for result 201 from the fragment's context, which must be an Activity. On failure it either
 * opens the fragment's purchase dialog at once or, when the fragment says a prompt is due, shows a
 * confirm dialog whose buttons MembershipDialogListener handles.
 */
package com.prilabex.mybrowser.fragment;

import android.app.Activity;
import android.content.Intent;

import com.lanvanor.hidefilelibrary.EncyPhotoPackageActivity;
import com.lanvanor.hidefilelibrary.VideoActivity;
import com.lanvanor.hidefilelibrary.purchase.VipManager;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;

class HiddenFeatureCallback implements VipManager.VerifyCallback {
    final HomeFragment fragment;
    final int type;

    HiddenFeatureCallback(HomeFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onSuccess() {
        // Any type other than 1 or 2 does nothing here.
        if (type == 1) {
            // 打开隐藏照片
            BrowserUtils.requestStoragePermission(fragment.context, true, 5008, new BrowserUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    openPhotoPackage();
                }
            });

        } else if (type == 2) {
            // 打开隐藏视频
            BrowserUtils.requestStoragePermission(fragment.context, true, 5009, new BrowserUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    openVideo();
                }
            });


        }
    }

    private void openVideo() {
        Intent intent = new Intent(fragment.context, VideoActivity.class);
        ((Activity) fragment.context).startActivityForResult(intent, 201);
    }


    private void openPhotoPackage() {
        Intent intent = new Intent(fragment.context, EncyPhotoPackageActivity.class);
        ((Activity) fragment.context).startActivityForResult(intent, 201);
    }

    @Override
    public void onFailure() {
        // When no prompt is due, the purchase dialog opens straight away and no trial is offered.
        if (!fragment.shouldShowMembershipDialog()) {
            fragment.requestPermissionAndOpen(type);
            return;
        }
        // 弹出会员对话框
        ConfirmDialog confirmDialog = new ConfirmDialog(fragment.context, new MembershipDialogListener(this), 2131886710);
        confirmDialog.setMessage("此功能为会员专属，现在开通会员吗？\n\n");
        confirmDialog.setCancelText("试用1天");
        confirmDialog.setConfirmText("开通会员(限时特惠)");
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }
}
