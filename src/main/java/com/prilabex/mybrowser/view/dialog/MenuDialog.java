package com.prilabex.mybrowser.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.core.controller.BrowserController3;
import com.prilabex.mybrowser.utils.PrefUtils;

/**
 * Exit prompt: "退出" quits the browser, "取消" stays. Ticking "不再提示" before quitting turns the
 * prompt off (PrefUtils.setExitPromptShown). The close listener hears every way the dialog goes.
 */
public class MenuDialog extends Dialog {

    public interface OnCloseListener {
        void onClose();
    }

    public MenuDialog(Activity activity, BrowserController3 browserContext, OnCloseListener closeListener) {
        super(activity, R.style.Transparent);
        setContentView(R.layout.dialog_exit);
        CheckBox noNotice = findViewById(R.id.cb_exit_no_notice);
        TextView cancel = findViewById(R.id.tv_exit_cancel);
        TextView exit = findViewById(R.id.tv_exit_confirm);
        cancel.setOnClickListener(v -> dismiss());
        exit.setOnClickListener(v -> {
            if (noNotice.isChecked()) {
                PrefUtils.setExitPromptShown(activity, false);
            }
            dismiss();
            browserContext.quitBrowser();
        });
        setOnDismissListener(d -> closeListener.onClose());
    }
}
