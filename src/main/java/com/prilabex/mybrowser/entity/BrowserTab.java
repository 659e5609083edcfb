/*
 * Mutable state for one browser tab, kept in public fields: loading progress, page identity,
 * navigation flags, certificate and security state, and a private-mode flag set when the tab is
 * created.
 */
package com.prilabex.mybrowser.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;

public class BrowserTab {
    public boolean   loading            ;
    public String    url                ;
    public Bitmap    favicon            ;
    public int       progress           ;
    public SslError  sslError           ;
    public String    originalUrl        ;
    public String    title              ;
    public boolean   canGoBack          ;
    public boolean   canGoForward       ;
    public SecurityState securityState     ;
    public boolean   incognito       ;      // 隐身模式 无痕模式

    public BrowserTab(Context context, boolean incognito, String url, Bitmap favicon) {
        this.incognito = incognito;
        this.url = url;
        // Both url and originalUrl start from the given url. Every other field keeps its default
        // of false, 0 or null until something outside the class assigns it.
        this.originalUrl = url;
        this.favicon = favicon;
    }
}
