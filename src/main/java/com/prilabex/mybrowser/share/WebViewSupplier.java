/*
 * Declares one factory method that returns a new BrowserWebView; WebViewFactory implements it.
 */
package com.prilabex.mybrowser.share;

import com.prilabex.mybrowser.view.BrowserWebView;

/**
 *该文件用于从websupplier创建webview
 */
public interface WebViewSupplier {
    BrowserWebView createWebView();
}
