package com.tormetra.publiccode.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormetra.publiccode.util.CommonUtils;

/**
 * Opens the agreement pages of the vendor's service host in a browser.
 */
public class BrowserHost {
    /**
     * type 1 the privacy policy, 2 the service agreement; inApp opens it in this app's own browser.
     */
    public static void openAgreement(Context context, int type, boolean inApp) {
        open(context, type == 1 ? "agreement/privacy.html" : "agreement/service.html", inApp);
    }

    /** The membership payment agreement. */
    public static void showPayService(Context context) {
        open(context, "agreement/pay.html", true);
    }

    /** What the private space is and does. */
    public static void openDetails(Context context) {
        open(context, "agreement/privatespace.html", true);
    }

    private static void open(Context context, String path, boolean inApp) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.baseUrl + path));
        if (inApp) {
            intent.setPackage(context.getPackageName());
        }
        CommonUtils.startActivitySafely(context, intent);
    }
}
