// Stand-in for Umeng's statistics agent (page sessions): keeps the page in front; sends nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private static String currentPage;

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
        currentPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(currentPage)) currentPage = null;
    }
}
