package com.tormetra.publiccode.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that runs scripts in the loaded page.
 */
public class MyWebView extends WebView {
    public MyWebView(Context context) {
        super(context);
    }

    public void runJavascript(String script) {
        evaluateJavascript(script, null);
    }
}
