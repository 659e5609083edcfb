// Stand-in for the popapk plugin (offers app downloads and updates by broadcasting "com.popapkPlugin.down_app" /
// "com.popapk.update" with a "url"): no plugin is installed here, so it offers nothing and broadcasts nothing.
package com.popapkPlugin.core;

import android.app.Activity;

public class PluginLauncher {
    private final Activity activity;
    private final int iconRes;
    private final int mode;
    private boolean started;

    public PluginLauncher(Activity activity, int iconRes, int mode, Object options) {
        this.activity = activity;
        this.iconRes = iconRes;
        this.mode = mode;
    }

    public void start() {
        started = true;
    }
}
