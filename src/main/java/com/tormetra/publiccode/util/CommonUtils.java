package com.tormetra.publiccode.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Device, screen, package and start helpers shared by the browser and the vault.
 */
public class CommonUtils {
    /** The vendor's service host; paths such as "videodownfail?..." are appended. */
    public static final String baseUrl = "https://service.vendor.example/";

    /** Stops the page's own videos once the app's player has taken over. */
    public static final String hideVideoScript =
            "(function(){var v=document.getElementsByTagName('video');for(var i=0;i<v.length;i++){v[i].pause();}})()";

    /** Loads the translate widget into the page and lets it translate the page into Chinese. */
    public static final String TRANSLATE_SCRIPT =
            "(function(){var d=document;window.googleTranslateElementInit=function(){"
                    + "new google.translate.TranslateElement({pageLanguage:'auto',includedLanguages:'zh-CN',autoDisplay:true},"
                    + "d.body.insertBefore(d.createElement('div'),d.body.firstChild));};"
                    + "var s=d.createElement('script');s.src='https://translate.google.com/translate_a/element.js?cb=googleTranslateElementInit';"
                    + "d.body.appendChild(s);})()";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Starts the intent; from a non-activity context in a new task. A failure (no app for it, a file address refused) is logged, not thrown. */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width of the inline video player: the short side of the screen. */
    public static int getVideoWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** Build.BRAND in lower case ("xiaomi", "huawei", "honor", "vivo", ...). */
    public static String getDeviceBrand(Context context) {
        return String.valueOf(Build.BRAND).toLowerCase();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = ConfigPrefs.getLocalImei(context);
        if (imei == null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
            } catch (Exception e) {
                imei = null;
            }
            if (imei == null) {
                return "";
            }
            ConfigPrefs.setLocalImei(context, imei);
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** MAC address of wlan0 ("aa:bb:..."), "" where the system hides it. */
    public static String getMac(Context context) {
        String mac = ConfigPrefs.getLocalMacAddress(context);
        if (mac != null) {
            return mac;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                if ("wlan0".equals(ni.getName()) && hw != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hw) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    ConfigPrefs.setLocalMacAddress(context, sb.toString());
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** A stable id of this installation: the Android id, else a random id kept in the prefs. */
    public static String getDeviceId(Context context) {
        String id = getAndroidId(context);
        if (id.isEmpty()) {
            id = prefs(context).getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs(context).edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /** A new user code for registering this user on the server. */
    public static String createUserCode(Context context) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Id of the signed-in account, "" when nobody is signed in. */
    public static String getUserId(Context context) {
        return prefs(context).getString("userid", "");
    }

    /** Token of the signed-in account, null when nobody is signed in. */
    public static String getUserToken(Context context) {
        return prefs(context).getString("usertoken", null);
    }

    /** Distribution channel from the manifest's UMENG_CHANNEL meta-data, "" if none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Version code, 0 if the package can't be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }

    /** Server switch: the member dialog asks to agree to the service terms. */
    public static boolean needAgreeService(Context context) {
        return prefs(context).getBoolean("need_agree_service", false);
    }

    /** Server switch: the rating and comment prompts may show. */
    public static boolean isRatingEnabled(Context context) {
        return prefs(context).getBoolean("rating_enabled", true);
    }

    /** Server switch: the prompts wait for an app market to be found (off the main thread). */
    public static boolean needsAsyncCheck(Context context) {
        return prefs(context).getBoolean("rating_need_market", true);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** From Android 10 the storage root is closed to apps: files go to the public Downloads folder. */
    public static boolean useDownloadsDir(Context context) {
        return Build.VERSION.SDK_INT >= 29;
    }

    /** Android 10 exactly (its legacy storage mode). */
    public static boolean isAndroid10(Context context) {
        return Build.VERSION.SDK_INT == 29;
    }

    /** The floating player may be shown over other windows. */
    public static boolean isFullscreenAllowed(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    /** All the permissions are granted; no list counts as granted. */
    public static boolean hasAllPermissions(Activity activity, String[] perms) {
        return perms == null || EasyPermissions.hasPermissions(activity, perms);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Lower-case hex MD5 of the file, "" if it can't be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** File name of a download from its address and Content-Disposition. */
    public static String getDownloadFileName(String url, String contentDisposition) {
        return URLUtil.guessFileName(url, contentDisposition, null);
    }

    /** Host of an address, the key of per-site settings. */
    public static String getHostKey(String url) {
        String host = Uri.parse(url).getHost();
        return host == null ? url : host;
    }
}
