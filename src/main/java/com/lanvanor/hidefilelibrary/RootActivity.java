/*
 * Adds the vault title bar to the core RootActivity. The back key finishes the page, and the other
 * methods set the title or show and hide the select key by view id. Methods that touch a title
 * view expect the layout to contain it, since findViewById on a missing id gives null.
 */
package com.lanvanor.hidefilelibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The vault screens: core's RootActivity (layout from getLayoutId) plus the vault's title bar
 * (include vault_title_bar: back key, title, select-all key title_op_select).
 */
public abstract class RootActivity extends com.prilabex.mybrowser.RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate installs the layout; a layout without the bar gets no
        // back handler instead of failing.
        View back = findViewById(R.id.title_back);
        if (back != null) {
            back.setOnClickListener(v -> finishPage());
        }
    }

    public void setTitleText(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // Replaces the finishPage listener set in onCreate.
        findViewById(R.id.title_back).setOnClickListener(listener);
    }

    public void showTitleBack() {
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
    }

    public void showTitleOp() {
        findViewById(R.id.title_op_select).setVisibility(View.VISIBLE);
    }

    public void hideTitleOp() {
        findViewById(R.id.title_op_select).setVisibility(View.GONE);
    }

    public void showEditTitleBar() {
        showTitleOp();
    }

    public void showNormalTitleBar() {
        hideTitleOp();
    }

    public void dismissDialog(Activity activity, ProgressDialog dialog) {
        // Skips the dismiss when the dialog is absent, already hidden, or the activity is
        // finishing.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    public void finishPage() {
        finish();
    }
}
