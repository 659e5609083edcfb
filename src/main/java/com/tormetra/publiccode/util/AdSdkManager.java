/*
 * Configures and starts the ad SDK. initAds hands the context to initAdSdk, which builds a
 * TTAdConfig from the app id resource and a brand-aware TTCustomController. It then calls
 * TTAdSdk.init and TTAdSdk.start in that order and records the start outcome in the shared
 * sdkReady flag.
 */
package com.tormetra.publiccode.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.tormetra.publiccode.R;

public class AdSdkManager {
    /**
     * Only the start success callback sets this true, so a later initAds call after a failed or
     * still pending start runs init and start again.
     */
    public static boolean sdkReady;
    private static TTAdConfig buildAdConfig(Context context) {
        String brand = CommonUtils.getDeviceBrand(context);
        return new TTAdConfig.Builder()
                .appId(context.getResources().getString(R.string.csj_appid))
                .useMediation(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(true)
                .customController(buildCustomController(brand))
                .build();
    }
    private static void initAdSdk(Context context) {
        if (!sdkReady) {
            TTAdSdk.init(context, buildAdConfig(context));
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    sdkReady = true;
                }
                @Override
                public void fail(int code, String msg) {
                    sdkReady = false;
                }
            });
        }
    }

    /**
     * Brand strings are compared exactly. Only the lowercase values "honor" and "vivo" turn off
     * alist, and only "vivo" turns off phone-state use; other brands defer to the default
     * controller.
     */
    private static TTCustomController buildCustomController(final String brand) {
        return new TTCustomController() {
            @Override
            public boolean alist() {
                return !brand.equals("honor") && !brand.equals("vivo") && super.alist();
            }

            @Override
            public boolean isCanUsePhoneState(){
                return !brand.equals("vivo") && super.isCanUsePhoneState();
            }
        };
    }

    public static void initAds(Context context) {
        initAdSdk(context);
    }


}
