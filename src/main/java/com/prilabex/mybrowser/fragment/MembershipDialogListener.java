/*
 * Handles the two buttons of the membership prompt: confirming opens the purchase dialog for the
 * same feature, while cancelling records the trial start and opens the feature as if the check had
 * passed.
 */
package com.prilabex.mybrowser.fragment;

import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;

class MembershipDialogListener implements ConfirmDialog.ConfirmListener {
    final HiddenFeatureCallback callback;

    MembershipDialogListener(HiddenFeatureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        callback.fragment.requestPermissionAndOpen(callback.type);
    }


    @Override
    public void onCancel() {
        PrefUtils.markTrialStart(callback.fragment.context);
        callback.onSuccess();

    }
}
