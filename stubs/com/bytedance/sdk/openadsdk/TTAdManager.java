// Stand-in for the Pangle (bytedance) ad SDK's ad manager: makes the ad loaders (which answer "no ad").
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
