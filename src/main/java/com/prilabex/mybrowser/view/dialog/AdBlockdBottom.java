package com.prilabex.mybrowser.view.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.view.BrowserWebView;

/**
 * Panel for blocking a page element by hand. While it is open, taps on the page mark elements
 * (BrowserApplication.isMarkingElement). "扩大" widens the marked area, "预览" shows the page
 * without it and back, "屏蔽" makes a rule of it and "取消" drops the marking; the last two close
 * the panel.
 */
public class AdBlockdBottom extends LinearLayout {
    private final BrowserWebView webView;
    private boolean previewing;

    public AdBlockdBottom(Activity activity, BrowserWebView webView) {
        super(activity);
        this.webView = webView;
        BrowserApplication.isMarkingElement = true;
        LayoutInflater.from(activity).inflate(R.layout.view_adblock_bottom, this);
        findViewById(R.id.tv_adblock_adjust).setOnClickListener(v -> webView.adjustArea());
        TextView preview = findViewById(R.id.tv_adblock_preview);
        preview.setOnClickListener(v -> {
            previewing = !previewing;
            webView.previewView(previewing);
            preview.setText(previewing ? "返回" : "预览");
        });
        findViewById(R.id.tv_adblock_block).setOnClickListener(v -> {
            webView.sendGenruleElement();
            close();
        });
        findViewById(R.id.tv_adblock_cancel).setOnClickListener(v -> {
            webView.cancelMarkedElement();
            close();
        });
    }

    private void close() {
        BrowserApplication.flagW = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            parent.setVisibility(View.GONE);
        }
    }
}
