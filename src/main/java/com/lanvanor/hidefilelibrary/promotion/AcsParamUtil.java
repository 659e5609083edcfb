/*
 * Builds the JSON of device and app facts that the attribution and goods requests send. acsParams
 * makes a fresh object on each call, and getCommonInfo adds the registration time to it. The
 * channel is empty when its metadata cannot be read.
 */
package com.lanvanor.hidefilelibrary.promotion;

import android.content.Context;
import android.os.Build;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.CommonUtils;

/**
 * The device and app facts the attribution and goods servers read.
 */
public class AcsParamUtil {
    public static JsonObject acsParams(Context context) {
        JsonObject json = new JsonObject();
        json.addProperty("packageName", context.getPackageName());
        json.addProperty("versionCode", CommonUtils.getVersionCode(context));
        json.addProperty("channel", CommonUtil.getUmChannel(context));
        json.addProperty("deviceId", CommonUtils.getDeviceId(context));
        json.addProperty("androidId", CommonUtils.getAndroidId(context));
        json.addProperty("oaid", AppConfig.getOaid(context));
        json.addProperty("brand", Build.BRAND);
        json.addProperty("model", Build.MODEL);
        // The platform API level as an int, not the release name.
        json.addProperty("os", Build.VERSION.SDK_INT);
        return json;
    }

    public static JsonElement getCommonInfo(Context context, long acsRegTime) {
        JsonObject json = acsParams(context);
        json.addProperty("acs_reg_time", acsRegTime);
        return json;
    }
}
