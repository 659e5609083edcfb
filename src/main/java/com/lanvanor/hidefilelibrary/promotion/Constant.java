package com.lanvanor.hidefilelibrary.promotion;

import android.content.Context;

import com.lanvanor.hidefilelibrary.R;

public class Constant {
    public static final String AttributeBaseUrl = "https://api.example/";
    public static final String userAscribe = "acs/ascribe";
    public static final String userActivate = "acs/activate";
    public static final String listGoods = "/goods/list";

    /** [0] the app code the servers know this app by, [1] the key its parameters are encoded with. */
    public static String[] getAppcodeAndAppkey(Context context) {
        return new String[]{context.getString(R.string.vault_app_code), context.getString(R.string.vault_app_key)};
    }
}
