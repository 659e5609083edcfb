package com.tormetra.publiccode.util;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class CsjAdManagerUtil {
    /** The ad SDK's manager once the SDK has started, else null. */
    public static TTAdManager getAdManager() {
        return AdSdkManager.sdkReady ? TTAdSdk.getAdManager() : null;
    }
}
