package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * Starts the third-party SDKs once the user has let the app use the storage.
 */
public class SdkInitializer {
    public static void init(Context context) {
        AdSdkManager.initAds(context.getApplicationContext());
    }
}
