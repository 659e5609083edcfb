package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * Base URL of the app's own server (no trailing slash). The JVM property "mybrowser.server" points it
 * elsewhere, e.g. at a server on this machine.
 */
public class ServerConfig {
    public static String getServerHost(Context context) {
        return System.getProperty("mybrowser.server", "https://settings.example");
    }
}
