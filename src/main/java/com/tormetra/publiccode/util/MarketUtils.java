package com.tormetra.publiccode.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app market that rating prompts send the user to.
 */
public class MarketUtils {
    /** Some installed app opens this app's market page. */
    public static boolean isMarketAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void onMarketLaunched(Context context) {
        Analytics.logEvent(context, "market_launched");
    }
}
