package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * Server switch: the app reports user actions such as its start.
 */
public class UserActionConfig {
    public static boolean isRecordUserActionEnabled(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("record_user_action", true);
    }
}
