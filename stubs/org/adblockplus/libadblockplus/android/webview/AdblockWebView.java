// Stand-in for Adblock Plus's AdblockWebView (libadblockplus-android): the WebView the browser's pages run in. The
// app downloads the filter rules itself (Controller, into its "adblock" folder).
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdblockWebView extends WebView {
    public AdblockWebView(Context context) {
        super(context);
    }

    public AdblockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
