/*
 * Helpers for the promotion requests: encoding request data, writing a provisional membership
 * record after payment, and device identifiers, two of them as MD5 hashes. The membership record
 * is merged into the stored userinfo JSON, the record that ExpireTimeReader reads.
 */
package com.lanvanor.hidefilelibrary.promotion;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.lanvanor.hidefilelibrary.util.Md5Utils;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.CommonUtils;

import org.json.JSONObject;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtil {
    /** AES of the data with the MD5 of the app key, in Base64. */
    public static String encodeData(String data, String appKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The MD5 digest is always 16 bytes, so any key string yields an AES-128 key.
            byte[] key = MessageDigest.getInstance("MD5").digest(appKey.getBytes("UTF-8"));
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null argument, yields an empty string instead of an
            // exception.
            return "";
        }
    }

    /** Records the membership just paid for until the server's record says otherwise: 1 month, 2 year, 3 forever. */
    public static void setTempVipUserInfo(Context context, int memberType) {
        long day = 86_400_000L;
        // day is 24 × 60 × 60 × 1000 ms; type 1 adds 31 days (2,678,400,000 ms), type 2 adds 366,
        // and every other value, not just 3, adds 36600.
        long expireTime = System.currentTimeMillis() + (memberType == 1 ? 31 * day : memberType == 2 ? 366 * day : 36600 * day);
        try {
            // Other keys of the stored record are kept and only expiretime and ispay are
            // overwritten; if the record fails to parse, nothing is written.
            JSONObject info = new JSONObject(context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("userinfo", "{}"));
            info.put("expiretime", expireTime);
            info.put("ispay", 1);
            AppConfig.setUserInfo(context, info.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceId(Context context) {
        return CommonUtils.getDeviceId(context);
    }

    public static String getUmChannel(Context context) {
        try {
            // A missing key gives ""; absent metadata throws a NullPointerException, which is
            // caught and also gives "".
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("UMENG_CHANNEL", "");
        } catch (Exception e) {
            return "";
        }
    }

    public static int getCurrentVersionCode(Context context) {
        return CommonUtils.getVersionCode(context);
    }

    public static String getDeviceOaid(Context context) {
        return Md5Utils.md5(AppConfig.getOaid(context));
    }

    public static String getMacAddress(Context context) {
        return Md5Utils.md5(CommonUtils.getMac(context));
    }
}
