package com.lanvanor.hidefilelibrary.account;

import android.content.Context;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the membership expiry and the bound phone from the user record the server last sent
 * (AppConfig.setUserInfo: prefs "config", key "userinfo").
 */
public class ExpireTimeReader {
    private final JSONObject userInfo;

    public ExpireTimeReader(Context context) {
        JSONObject info;
        try {
            info = new JSONObject(context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userinfo", "{}"));
        } catch (Exception e) {
            info = new JSONObject();
        }
        userInfo = info;
    }

    /** Expiry in ms; 0 when none is stored. */
    public long getExpireTime() {
        return userInfo.optLong("expiretime", 0);
    }

    public String getExpireText() {
        long expireTime = getExpireTime();
        if (expireTime < System.currentTimeMillis()) {
            return "未开通会员";
        }
        return "会员到期:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(expireTime));
    }

    public String getBindPhone() {
        return userInfo.optString("phone", "");
    }
}
