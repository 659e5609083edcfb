/*
 * Shows the loading layout with outside taps disabled, and returns null for both animator hooks
 * instead of building custom show and dismiss animations.
 */
package com.lanvanor.hidefilelibrary.dialog;

import android.animation.AnimatorSet;
import android.content.Context;

import com.lanvanor.hidefilelibrary.R;

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void initView() {
        // Touching outside the window does not close this dialog.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }
}
