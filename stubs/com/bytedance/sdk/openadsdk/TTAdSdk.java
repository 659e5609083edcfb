// Stand-in for the Pangle (bytedance) ad SDK's entry point: it starts, and its ad loaders answer "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /** Starts once init has run; the stand-in has nothing else to start. */
    public static void start(Callback callback) {
        if (config == null) {
            callback.fail(-1, "TTAdSdk.init has not run");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
