/*
 * Static helpers for the browser app: size and speed formatting, URL host checks and rewriting,
 * screen metrics and orientation, storage-permission flows, sharing to WeChat, and a one-time
 * migration of legacy data. The migration uses shared static lists in two steps.
 * loadAllDataFromDatabases reads bookmark, novel and download tables into the class fields.
 * mergeLegacyData later writes those lists back and moves files from the app-specific external
 * folder to shared external storage. Config values pass through encodeConfigValue and
 * decodeConfigValue, which pair Base64 with fixed character swaps, and rewriteNewsUrl uses the
 * decoder on news links.
 */
package com.prilabex.mybrowser.utils;

import appkit.lib.core.config.DownloadConfigManager;
import appkit.lib.core.config.DownloadPathProvider;
import appkit.lib.core.config.UpdateInfo;
import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.tormetra.publiccode.bean.NovelInfoEntity;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.tormetra.publiccode.util.Analytics;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.StatusBarUtils;
import com.tormetra.publiccode.util.PermissionUtils;
import com.media.cache.VideoDownloader;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.utils.UrlHashUtils;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.GestureEditActivity;
import com.prilabex.mybrowser.GestureVerifyActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.ZxingCaptureActivity;
import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.entity.FileItem;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.ModifyQueueArrEntity;
import com.prilabex.mybrowser.entity.ScriptEntity;
import com.prilabex.mybrowser.view.dialog.AllFilesPermissionDialog;
import com.prilabex.mybrowser.view.dialog.CameraPermissionDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BrowserUtils {
    /**
     * Cached storage-permission dialog reused by showStoragePermissionDialog. Only the dialog's
     * cancel callback resets it to null, so until then later calls show the same instance.
     */
    private static CameraPermissionDialog permissionDialog;
    /**
     * Snapshot lists filled by loadAllDataFromDatabases and written back by mergeLegacyData. Each
     * stays null until loaded, and stays null when its database was unavailable; mergeLegacyData
     * treats a null or empty list as nothing to copy.
     */
    private static ArrayList<UrlEntity> browserUrls = null;
    private static ArrayList<UrlEntity> novelUrls = null;
    private static ArrayList<MediaInfo> bookmarks = null;
    private static ArrayList<ModifyQueueArrEntity> modifyQueue = null;
    private static List<ScriptEntity> scripts=null;
    private static List<FileItem> extraEntities=null;
    private static List<NovelInfoEntity> novelInfos=null;
    private static List<FileDownLogEntity> fileDownLogs=null;
    private static ArrayList<FileDownloadedEntity> downloadedFiles=null;
    private static ArrayList<VideoTaskItem> videoTasks=null;



    /**
     * Returns a Configuration.ORIENTATION_* value taken straight from the current resources
     * configuration.
     */
    public static int getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String extractHost(String url) {
        try {
            //过滤协议头
            url = url.replaceAll("(?i)http(|s)://", "");
            return url.split("/")[0];
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Must run before mergeLegacyData, which reads the lists filled here. Each database is read
     * only when its handle is non-null. An exception stops the remaining reads but keeps the lists
     * already assigned.
     */
    public static void loadAllDataFromDatabases(Context context) {
        try {
            //加载数据库
            SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
            SQLiteDatabase novelDb= BnCodeDatabaseManager.getInstance(context).getDatabase();
            SQLiteDatabase dlDb=DownloadDbProvider.getInstance(context).getDatabase();
            if(db!=null){
                BookmarkDao dao = new BookmarkDao(db, context);
                browserUrls = dao.queryAll();
                bookmarks = dao.getAllBookmarks();
                modifyQueue = dao.queryModifyQueue();
                scripts = dao.queryScripts();
                extraEntities = dao.queryFileItems();
            }
            if(novelDb!=null){
                NovelDao ndao = new NovelDao(novelDb, context);
                novelUrls = ndao.getFictionBookmarks();
                novelInfos = ndao.queryNovelInfos();
            }
            if(dlDb!=null){
                DownloadTaskStore dldao = new DownloadTaskStore(dlDb, context);
                fileDownLogs = dldao.queryFileDownLogs();
                downloadedFiles = dldao.queryDownloadedFiles();
                videoTasks = dldao.queryVideoTasks();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 检测版本更新
     */
    public static boolean needsForceUpdate(Context context) {

        // Returns true only when the server flag equals 1 and the server version is strictly newer
        // than the installed versionName. Any exception from the comparison is caught and gives
        // false, for example a non-numeric segment or a null version string.
        int forceUpdateFlag = UpdateInfo.getForceUpdateFlag(context);
        String serverVersion = UpdateInfo.getServerVersion(context);
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String currentVersion = packageInfo.versionName;
            if (compareVersionNames(serverVersion, currentVersion) > 0 && forceUpdateFlag == 1) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Compares dot-separated numeric segments from left to right, padding the shorter name with
     * zeros: "1.10" vs "1.9" gives 1, and "1.2" vs "1.2.0" gives 0. Returns -1, 0 or 1. A segment
     * that is not an integer throws NumberFormatException.
     */
    private static int compareVersionNames(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y ? -1 : 1;
        }
        return 0;
    }

    /**
     * 按宽度截取字符串：中文算1，其他字符算0.5，累计宽度达到4时截取
     **/
    public static String truncateByCharWidth(String value) {
        //累计宽度
        double backVari = 0;
        // Widths grow in steps of 0.5 or 1, so once the running total reaches 4 it lands exactly
        // on 4 or 4.5 and the loop returns. A string whose total width stays under 4 yields null.
        // Eight ASCII letters stop at width 4, and all eight are kept.
        for (int i = 0; i < value.length(); i++) {

            //一个中文算一个字节，其他字符算0.5个字节
            String temp = value.substring(i, i + 1);
            if (temp.matches("[\u4E00-\u9FA5]")) {
                backVari += 1;
            } else {
                backVari += 0.5;
            }
            // A width of 4.5 means the current character overshot the limit, so the result ends
            // just before that character. For "a" followed by four CJK characters, the fifth
            // character lifts the total from 3.5 to 4.5, and "a" plus three CJK characters is
            // returned.
            if (backVari == 4.5) {
                i += 1;

                return value.substring(0, i - 1);
            } else if (backVari == 4) {
                return value.substring(0, i + 1);
            }
        }
        return null;
    }

    public static String getDeviceModel() {
        // toUpperCase uses the device's default locale.
        return android.os.Build.MODEL.toUpperCase();
    }

    /**
     * Returns a three-state Boolean: true when Wi-Fi is connected or connecting, false when only
     * mobile data is, and null when neither is or when reading the Wi-Fi state throws. Callers
     * must handle null before unboxing.
     */
    public static Boolean isNetworkConnected(Context context) {

        Boolean wifiConnected = null;
        ConnectivityManager connectivityManager;
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo.State wifi = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
                wifiConnected = true;
            }
            if (null != wifiConnected) {
                return wifiConnected;
            }
        } catch (Exception e) {
            // Returning here also avoids the mobile lookup, because connectivityManager may not
            // have been assigned when the first lookup failed.
            e.printStackTrace();
            //出错时候返回结果，不能执行后面代码
            return wifiConnected;
        }

        try {
            // Errors in the mobile lookup are swallowed, which leaves the result null.
            NetworkInfo.State mobile = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE).getState();
            if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
                wifiConnected = false;
            }
        } catch (Exception e) {
        }
        return wifiConnected;
    }

    //判断未超过指定日期天数
    public static long daysSinceDate(String dateString) {
        //先定义格式，然后再用格式进行转换
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Parses the date as local midnight in the default time zone and divides the elapsed
        // milliseconds by one day, truncating toward zero. 36 hours after that midnight gives 1,
        // and a future date gives 0 or a negative count. Unparseable input returns 0.
        try {
            Date date = simpleDateFormat.parse(dateString);
            Date currentDate = new Date();
            long timeDifference = currentDate.getTime() - date.getTime();
            // 转换为天数
            long days = timeDifference / (1000 * 60 * 60 * 24);
            return days;
        } catch (ParseException e) {
            // 日期格式不正确
            e.printStackTrace();
            return 0;
        }
    }

    public static double daysSinceDateAsDouble(String dateString) {
        //先定义格式，然后再用格式进行转换
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Same calculation as daysSinceDate. The division is done on longs, so the returned
            // double is always a whole number of days.
            Date date = simpleDateFormat.parse(dateString);
            Date currentDate = new Date();
            long timeDifference = currentDate.getTime() - date.getTime();
            // 转换为整天数
            long days = timeDifference / (1000 * 60 * 60 * 24);
            return days;
        } catch (ParseException e) {
            // 日期格式不正确
            e.printStackTrace();
            return 0;
        }
    }

    public static int getScreenHeight(Context context) {
        // Reads the pixel height from the default display's metrics. captureWebViewBitmap uses it
        // with getScreenWidth to choose between portrait and landscape cropping.
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static boolean isPortrait(Context context) {
        //当前屏幕是否为竖屏
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }


    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static String formatFileSize(long bytesSize) {
        String result = "";
        //保留一位小数
        DecimalFormat format = new DecimalFormat("0.0");

        // Uses 1024-based units with a strictly-greater test. 1536 bytes gives "1.5K", exactly 1
        // MiB stays "1024.0K", and 0 gives "0.0K".
        float k = bytesSize * 1.0f / 1024;
        float m = k / 1024;
        float g = m / 1024;
        if (g > 1.0f) {
            result = format.format(g) + "G";
        } else if (m > 1.0f) {
            result = format.format(m) + "M";
        } else {
            result = format.format(k) + "K";
        }
        return result;
    }

    /**
     * The unit is chosen from value2, and value1 is shown in that same unit. For value2 =
     * 1,610,612,736 (1.5 GiB) and value1 = 500 MiB, g1 is above 1 and m is 500, so the result is
     * "500.0M/1536.0M". When value2 is under 1 GiB, K is used while k1 is below 1000, and M
     * otherwise.
     */
    public static String formatTrafficPair(int value1, int value2) {
        String result = "";
        //保留一位小数
        DecimalFormat format = new DecimalFormat("0.0");
        float k = value1 * 1.0f / 1024;
        float m = k / 1024;
        float g = m / 1024;
        float k1 = value2 * 1.0f / 1024;
        float m1 = k1 / 1024;
        float g1 = m1 / 1024;
        if (g1 > 1.0f) {
            if (m < 1000) {
                result = format.format(m) + "M/" + format.format(m1) + "M";
            } else {
                result = format.format(g) + "G/" + format.format(g1) + "G";
            }

        } else {
            if (k1 < 1000) {
                result = format.format(k) + "K/" + format.format(k1) + "K";
            } else {
                result = format.format(m) + "M/" + format.format(m1) + "M";
            }
        }
        return result;
    }

    /**
     * Below 1 GiB, K is kept only under 1000 K so the text stays short. 1,000,000 bytes gives
     * "976.6K", while 1,048,000 bytes (about 1023.4 K) gives "1.0M".
     */
    public static String formatFileSizeShort(long bytesSize) {
        String result = "";
        //保留一位小数
        DecimalFormat format = new DecimalFormat("0.0");

        float k = bytesSize * 1.0f / 1024;
        float m = k / 1024;
        float g = m / 1024;
        if (g > 1.0f) {
            if (m < 1000) {
                result = format.format(m) + "M";
            } else {
                result = format.format(g) + "G";
            }

        } else {
            if (k < 1000) {
                result = format.format(k) + "K";
            } else {
                result = format.format(m) + "M";
            }
        }
        return result;
    }

    /**
     * Rates above 1 MiB get two decimals; smaller rates are whole KiB with a lowercase k.
     * 1,572,864 gives "1.50M/s", and 512,000 gives "500k/s".
     */
    public static String formatSpeed(int bytesSpeed) {
        String result = "";
        //保留小数
        DecimalFormat format = new DecimalFormat("0.00");
        DecimalFormat format2 = new DecimalFormat("0");

        float k = bytesSpeed * 1.0f / 1024;
        float m = k / 1024;
        if (m > 1.0f) {
            result = format.format(m) + "M/s";
        } else {
            result = format2.format(k) + "k/s";
        }
        return result;
    }

    //二维码扫描
    public static void startQrScanner(Activity activity) {

        Intent openCameraIntent = new Intent();
        openCameraIntent.setClass(activity, ZxingCaptureActivity.class);
        // The scan result reaches the calling activity's onActivityResult with request code 0.
        activity.startActivityForResult(openCameraIntent, 0);

    }

    /**
     * requestManager selects the stricter check, which requires all-files access when
     * CommonUtils.isAndroid10 is true. The callback runs only when access is already held or the
     * device is below API 23. Every request path instead returns through the activity, with req_id
     * or, from the settings dialog, code 5000. context must be an Activity on those paths.
     */
    public static void requestStoragePermission(Context context, boolean requestManager, int req_id, PermissionCallback callback) {
        int sdkVersion = getSdkVersion();
        if (sdkVersion >= 23) {
            //判断所有已有权限
            if (requestManager ?
                    hasStoragePermission(context, PermissionUtils.STORAGE_PERMISSIONS)
                    : hasStoragePermissionOrManager(context, PermissionUtils.STORAGE_PERMISSIONS)) {
                callback.onGranted();
            } else {
                // From API 30, an explanation dialog leads to this package's all-files access
                // settings screen instead of a runtime prompt.
                if (sdkVersion >= 30) {
                    AllFilesPermissionDialog.show((Activity) context, () -> {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        // 启动权限设置界面以便用户手动授予权限
                        ((Activity) context).
                                startActivityForResult(intent, req_id);
                    });
                } else {
                    // When PrefUtils.isStoragePermission is true, the runtime prompt is skipped
                    // and the user is sent to app settings through showStoragePermissionDialog.
                    // Otherwise a rationale dialog is shown alongside the EasyPermissions request.
                    if (PrefUtils.isStoragePermission(context)) {
                        showStoragePermissionDialog(context);
                    } else {
                        PermissionUtils.createPermissionDialog(context, req_id).show();
                        EasyPermissions.requestPermissions((Activity) context, "需要存储的权限", req_id, PermissionUtils.STORAGE_PERMISSIONS);
                    }
                }
            }
        } else {
            callback.onGranted();
        }
    }

    /**
     * Accepts null, returning false, and covers U+4E00 to U+9FBF, a slightly wider range than
     * containsChinese.
     */
    public static boolean containsCjkIdeograph(String value) {
        if (value == null) {
            return false;
        }
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
        return pattern.matcher(value).find();
    }

    /**
     * requestStoragePermission calls this only when no request has to be made.
     */
    public interface PermissionCallback {
        void onGranted();
    }

    public static boolean hasStoragePermission(@NonNull Context context,
                                               @NonNull @Size(min = 1) String... perms) {
        // perms.equals compares array identity. The storage special case therefore applies only
        // when the STORAGE_PERMISSIONS array itself is passed as the varargs argument; a copied
        // array falls through to a plain EasyPermissions check. Where isAndroid10 holds, only
        // all-files access counts; from API 30, either kind of grant counts.
        if (perms.equals(PermissionUtils.STORAGE_PERMISSIONS)) {
            if (CommonUtils.isAndroid10(context)) {
                return Environment.isExternalStorageManager();
            } else if (Build.VERSION.SDK_INT >= 30) {
                return EasyPermissions.hasPermissions(context, perms) ||
                        Environment.isExternalStorageManager();
            }
        }
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static boolean hasStoragePermissionOrManager(@NonNull Context context,
                                                        @NonNull @Size(min = 1) String... perms) {
        // Same as hasStoragePermission, except that when isAndroid10 holds it reports true without
        // checking, so callers treat that case as needing no request.
        if (perms.equals(PermissionUtils.STORAGE_PERMISSIONS)) {
            if (CommonUtils.isAndroid10(context)) {
                return true;
            } else if (Build.VERSION.SDK_INT >= 30) {
                return EasyPermissions.hasPermissions(context, perms) ||
                        Environment.isExternalStorageManager();
            }
        }
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void configureStorageCallback(Context context) {
        // The provider is chosen from the permission state at call time, so a later permission
        // change has no effect until this runs again. Without permission the provider reports
        // AppConfig.packageName and an empty download path. With permission it reports
        // AppConfig.downloadPath and the real package name. getExtraPath returns null in both
        // cases.
        if (!hasStoragePermissionOrManager(context, PermissionUtils.STORAGE_PERMISSIONS)) {
            ((DownloadConfigManager) null).getInstance()
                    .setPathProvider(new DownloadPathProvider() {

                        @Override
                        public String getPackageName() {
                            return AppConfig.packageName;
                        }

                        @Override
                        public String getExtraPath() {
                            return null;
                        }

                        @Override
                        public String getDownloadPath() {
                            return "";
                        }
                    });
        } else {
            ((DownloadConfigManager) null).getInstance()
                    .setPathProvider(new DownloadPathProvider() {

                        @Override
                        public String getDownloadPath() {
                            return AppConfig.downloadPath;
                        }

                        @Override
                        public String getPackageName() {
                            return context.getPackageName();
                        }

                        @Override
                        public String getExtraPath() {
                            return null;
                        }

                    });
        }
    }

    /**
     * Copies the snapshots taken by loadAllDataFromDatabases back into the databases, then moves
     * files from the app-specific external folder into the same-named folder on shared storage.
     * flag tracks overall success. Each failed section sends an error report with its own type
     * number: 1 for databases, 2 for images, 3 for downloaded files, 4 for video tasks.
     */
    public static void mergeLegacyData(Context context) {
        boolean flag = true;
        //合并数据
        try {
            //加载数据库
            SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
            if (db != null) {
                BookmarkDao dao = new BookmarkDao(db, context);
                // For one specific channel value, the bookmark tables are cleared before
                // inserting, so the snapshot rows replace existing data instead of adding to it.
                if (CommonUtils.getChannel(context).equals("huawei")) {
                    //删除数据
                    dao.clearData();
                }

                //保存浏览记录
                if (browserUrls != null && browserUrls.size() != 0) {
                    dao.insertUrls(browserUrls);
                }

                if (bookmarks != null && bookmarks.size() != 0) {
                    dao.insertMediaInfos(bookmarks);
                }
                if (modifyQueue != null && modifyQueue.size() != 0) {
                    dao.insertModifyQueue(modifyQueue);
                }
                if (scripts != null && scripts.size() != 0) {
                    dao.insertScripts(scripts);
                }
                if (extraEntities != null && extraEntities.size() != 0) {
                    dao.insertFileItems(extraEntities);
                }
            }

            // The novel inserts share the outer try with the bookmark inserts, so a bookmark
            // failure skips them as well.
            SQLiteDatabase novelDb= BnCodeDatabaseManager.getInstance(context).getDatabase();
            if(novelDb!=null){
                NovelDao ndao = new NovelDao(novelDb, context);
                //保存书籍信息
                if (novelInfos != null && novelInfos.size() != 0) {
                    ndao.insertNovelInfos(novelInfos);
                }

                //保存阅读记录
                if (novelUrls != null && novelUrls.size() != 0) {
                    ndao.insertReadUrls(novelUrls);
                }
            }

        } catch (Exception ex) {
            String logStr = "Exception: " + ex;
            ex.printStackTrace();
            HttpRequestSender.sendRequest(context, CommonUtils.baseUrl + "transferdataerror?type=1&errmsg=" + ex.getMessage());
            flag = false;
        }


        //1.转移图片
        try {
            //文件保存点
            File f1 = new File(context.getExternalFilesDir("") + File.separator + AppConfig.appFolder + File.separator);
            if (f1.exists()) {
                // listFiles returns null when the folder cannot be read. The loop then throws, and
                // the section is reported as type 2.
                File[] filelist = f1.listFiles();//得到文件目录
                //转移到公共目录
                String fullPath = Environment.getExternalStorageDirectory() + File.separator + AppConfig.appFolder + File.separator;
                //图片转移
                for (int j = 0; j < filelist.length; j++) {
                    //需要判断文件才能转移
                    if (!filelist[j].isDirectory()) {
                        // Files.move needs API 26; older devices use renameTo, and a false result
                        // marks the migration failed. Files.move throws instead of overwriting
                        // when the target already exists.
                        if (getSdkVersion() >= 26) {
                            java.nio.file.Path sourcePath = Paths.get(filelist[j].getPath());
                            java.nio.file.Path targetPath = Paths.get(fullPath + filelist[j].getName());
                            Files.move(sourcePath, targetPath);
                        } else {
                            boolean isflag = new File(filelist[j].getPath()).renameTo(new File(fullPath + filelist[j].getName()));
                            if (!isflag) flag = false;
                        }
                        // Each moved file is announced to the media scanner at its new public path
                        // so media apps can list it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(fullPath + filelist[j].getName()));
                        intent.setData(uri);
                        context.sendBroadcast(intent);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            HttpRequestSender.sendRequest(context, CommonUtils.baseUrl + "transferdataerror?type=2&errmsg=" + ex.getMessage());
            flag = false;
        }


        //2.中转下载列表数据
        SQLiteDatabase dlDb= DownloadDbProvider.getInstance(context).getDatabase();
        // Download records are copied only when the download database is available. Otherwise flag
        // is not affected.
        if(dlDb!=null){
            DownloadTaskStore dldao = new DownloadTaskStore(dlDb, context);
            try {
                //保存下载记录
                if (fileDownLogs != null && fileDownLogs.size() != 0) {
                    dldao.insertFileDownLogs(fileDownLogs);
                }

                //保存下载完成的文件列表
                if (downloadedFiles != null && downloadedFiles.size() != 0) {
                    dldao.insertDownloadedFiles(downloadedFiles);
                    //转移web已下载文件
                    for (int j = 0; j < downloadedFiles.size(); j++) {
                        // The source is the app-specific location or the fallback under basePath,
                        // or "" if neither exists. The target is always the shared-storage path;
                        // see resolveDownloadFilePath.
                        String path = resolveDownloadFilePath(downloadedFiles.get(j).getFilename(), false, context);
                        String path2 = resolveDownloadFilePath(downloadedFiles.get(j).getFilename(), true, context);
                        if (!path.equals("") && (new File(path)).exists()) {
                            //目标已经存在删除
                            if ((new File(path2)).exists()) {
                                // The existing target is removed first so the move does not fail
                                // on an existing destination.
                                new File(path2).delete();
                            }
                            if (getSdkVersion() >= 26) {
                                java.nio.file.Path sourcePath = Paths.get(path);
                                java.nio.file.Path targetPath = Paths.get(path2);
                                Files.move(sourcePath, targetPath);
                            } else {
                                boolean isflag = new File(path).renameTo(new File(path2));
                                if (!isflag) flag = false;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                HttpRequestSender.sendRequest(context, CommonUtils.baseUrl + "transferdataerror?type=3&errmsg=" + ex.getMessage());
                flag = false;
            }

            try {
                //保存视频下载列表
                if (videoTasks != null && videoTasks.size() != 0) {
                    // Insert and pause errors are only logged. The file moves below still run, and
                    // flag is not changed by these errors.
                    try {
                        dldao.insertVideoTasks(videoTasks);
                        //获取最新的任务列表并暂停任务
                        for (VideoTaskItem item : dldao.queryVideoTasks()) {
                            stopVideoTask(dldao, item);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The parent m3u8 folder must exist on shared storage before task folders can
                    // be moved into it.
                    createM3u8Directory(context);
                    //转移m3u8视频
                    for (int j = 0; j < videoTasks.size(); j++) {

                        // Paths end with a separator and are keyed by the URL hash, so each task's
                        // segment folder moves as a whole.
                        String path = getM3u8DownloadPath(videoTasks.get(j).getUrl(), false, context);
                        String path2 = getM3u8DownloadPath(videoTasks.get(j).getUrl(), true, context);
                        if (!path.equals("") && (new File(path)).exists()) {
                            //目标已经存在删除
                            if ((new File(path2)).exists()) {
                                deleteRecursively(new File(path2));
                            }
                            if (getSdkVersion() >= 26) {
                                java.nio.file.Path sourcePath = Paths.get(path);
                                java.nio.file.Path targetPath = Paths.get(path2);
                                try {
                                    Files.move(sourcePath, targetPath);
                                } catch (FileAlreadyExistsException e1) {

                                    // The target can still exist here, for example when it is a
                                    // plain file, which deleteRecursively leaves in place. One
                                    // retry follows, and a second failure marks the migration
                                    // failed.
                                    try {
                                        //文件已存在,删除目标后再次转移
                                        deleteRecursively(new File(path2));
                                        Files.move(sourcePath, targetPath);

                                    } catch (Exception e2) {
                                        flag = false;
                                    }

                                } catch (Exception e3) {

                                    e3.printStackTrace();
                                    flag = false;
                                }
                            } else {
                                boolean isflag = new File(path).renameTo(new File(path2));
                                if (!isflag) flag = false;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                HttpRequestSender.sendRequest(context, CommonUtils.baseUrl + "transferdataerror?type=4&errmsg=" + ex.getMessage());
                flag = false;
            }

        }


        //删除伴随文件
        if (flag) {
            // Runs only when every section kept flag true; after any failure the source folder and
            // its remaining files stay in place.
            deleteDirectory(context.getExternalFilesDir("") + File.separator + AppConfig.appFolder);

        }

    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity is treated as destroyed. isDestroyed is consulted only on API 17 and
        // later.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    public static boolean containsChinese(String value) {
        // Unlike containsCjkIdeograph, a null value throws NullPointerException here.
        Pattern pattern = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher matcher = pattern.matcher(value);
        //find()部分匹配，寻找字符串中是否包含与正则表达式相匹配的子串，相当于contains

        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static void applyStatusBarTheme(Activity activity, int colorId) {
        // Night mode is read from the "browser_model" preference, defaulting to "day".
        // StatusBarUtils receives false in night mode and true otherwise. Nothing happens below
        // API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
            String mode = sp.getString("browser_model", "day");
            if (mode.equals("night")) {
                StatusBarUtils.setStatusBarColorWithMode(activity, colorId, false);
            } else {
                StatusBarUtils.setStatusBarColorWithMode(activity, colorId, true);
            }
        }
    }


    public static String rewriteNewsUrl(Context context, String uiUrl) {
        String message = "";
        String url = "";
        // Only URLs containing getDomainSuffix are rewritten. All others, and any URL whose
        // rewrite throws, come back unchanged.
        try {
            String tempUrl = uiUrl;
            //是否从定向的链接
            if (uiUrl.contains(BrowserUtils.getDomainSuffix())) {
                // News links carry their target in the last path segment. The query is dropped,
                // the segment goes through decodeConfigValue, and the result is split on "|". A
                // first field of "1" builds an external article URL from the second field; any
                // other value keeps the path and swaps the host.
                if (uiUrl.contains("news" + BrowserUtils.getDomainSuffix())) {
                    tempUrl = tempUrl.substring(tempUrl.lastIndexOf("/") + 1);
                    tempUrl = tempUrl.split("\\?")[0];
                    // A failed decode yields "", which splits into one empty field and so takes
                    // the host-rewrite branch.
                    String[] showArr = BrowserUtils.decodeConfigValue(tempUrl).split("\\|");
                    if (showArr[0].equals("1")) {
                        //东方头条
                        url = String.format("https://mini.eastday.com/mobile/%s.html?qid=YOUR_QID", showArr[1]);
                    } else {
                        //本地化内容
                        url = uiUrl.replaceAll("(?i)http(|s)://news.redirect-host.example", "http://news.entertain-mirror.example");
                    }
                } else {
                    // Other hosts under the suffix get a host substitution and are switched from
                    // https to http.
                    url = uiUrl.replaceAll("(?i)redirect-host.example", "content-portal.example");
                    url = url.replaceAll("(?i)https://", "http://");
                }
            }

            if (url.isEmpty()) {
                url = uiUrl;
            }
            return url;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (message.isEmpty()) {
            return uiUrl;
        } else {
            return message;
        }

    }

    public static void setStatusBarBlack(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
            String mode = sp.getString("browser_model", "day");
            // Both preference branches pass Color.BLACK with false, so the result does not depend
            // on the mode.
            if (mode.equals("night")) {
                StatusBarUtils.setStatusBarColorWithMode(activity, Color.BLACK, false);
            } else {
                StatusBarUtils.setStatusBarColorWithMode(activity, Color.BLACK, false);
            }
        }
    }

    //判断链接去掉末尾"/"后是否以域名结尾（即没有路径）
    public static boolean isBareHost(String userText) {
        try {
            if (userText.endsWith("/")) {
                userText = userText.substring(0, userText.length() - 1);
            }
            return userText.endsWith(extractHost(userText));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String decodeConfigValue(String input) {
        String result = "";
        if (input != null && input.length() != 0) {
            // Reverses encodeConfigValue: the same twelve 1-based positions are swapped back, then
            // the text is Base64-decoded. All twelve positions are distinct, so each swap is its
            // own inverse and the order does not matter. Null or empty input returns "". Text
            // shorter than 20 characters makes a swap throw, and decodeByPositions then returns
            // "".
            input = decodeByPositions(input, 9, 12, 7, 17, 18, 20);
            input = decodeByPositions(input, 1, 8, 3, 5, 4, 13);
            result = input;
        }
        return result;
    }

    private static boolean isIpv4Address(String hostname) {
        boolean bVal = false;
        bVal = hostname.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
        if (bVal) {
            String[] arr = hostname.split("\\.");
            if (!(Integer.parseInt(arr[0]) < 255 && Integer.parseInt(arr[1]) < 255
                    && Integer.parseInt(arr[2]) < 255 && Integer.parseInt(arr[3]) < 255)) {
                bVal = false;
            }
        }
        return bVal;
    }

    public static String encodeConfigValue(String input) {
        String result = "";
        if (input != null && input.length() != 0) {
            // Base64-encodes first, then swaps the pairs (1,8), (3,5), (4,13), (9,12), (7,17) and
            // (18,20). The encoded text must be at least 20 characters long; otherwise a swap
            // throws and the call returns "".
            input = encodeByPositions(input, 1, 8, 3, 5, 4, 13);
            input = encodeByPositions(input, 9, 12, 7, 17, 18, 20);
            result = input;
        }
        return result;
    }

    /**
     * 根据月、日和小时（7点、21点）判断传入的timestamp和timeString是否处于同一夜间时段。
     *
     * @param timestamp 传入的timestamp
     * @param timeString 传入的timeString，格式为"yyyy-MM-dd HH:mm:ss"
     * @return 处于同一时段返回true，否则返回false
     */
    public static boolean isWithinTimeWindow(Date timestamp, String timeString) {
        // 解析时间1和时间2
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both times are read as text: characters 0 to 9 give the date and 11 to 12 the hour, so
        // timeString must follow the documented layout or parsing throws out of the method. The
        // result is true when both times fall on the same date and either the first hour is before
        // 7 or the second is 21 or later. It is also true when the first date is the day after the
        // second, the first hour is before 7 and the second hour is 21 or later.
        String time1 = dateFormat.format(timestamp);
        String time2 = timeString;

        // 获取时间1的月、日、小时
        int month1 = Integer.parseInt(time1.substring(5, 7)); // substring获取时间
        int day1 = Integer.parseInt(time1.substring(8, 10));
        int hour1 = Integer.parseInt(time1.substring(11, 13));


        // 获取时间2的月、日、小时
        int month2 = Integer.parseInt(time2.substring(5, 7));
        int day2 = Integer.parseInt(time2.substring(8, 10));
        int hour2 = Integer.parseInt(time2.substring(11, 13));

        String date1 = time1.substring(0, 10);
        String date2 = time2.substring(0, 10);
        boolean nextDay = false;
        try {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dayFormat.parse(date2));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            nextDay = dayFormat.format(calendar.getTime()).equals(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, timeString on day D at 22:00 and timestamp on day D+1 at 05:00 give nextDay
        // true, hour1 5 and hour2 22, so the result is true. A timestamp at 08:00 on D+1 gives
        // false.
        if (nextDay && hour1 < 7 && hour2 >= 21) {
            //新的一天
            return true;
        }
        // 同一天时，时间1早于7点或时间2不早于21点
        if (date1.equals(date2) && (hour1 < 7 || hour2 >= 21)) {
            return true;
        }

        return false;
    }

    public static Bitmap captureWebViewBitmap(Activity activity, WebView webView) {
        try {
            // Crops a square from the top-left of the drawing cache and scales it by 0.1. In
            // portrait the side is the screen width, so 1080 px gives a 108 by 108 bitmap; in
            // landscape the side is the WebView height. The cache bitmap is recycled and the cache
            // destroyed after copying. Any failure returns null.
            int width = getScreenWidth(activity);
            int height = getScreenHeight(activity);
            webView.setDrawingCacheEnabled(true); //开启快照功能
            webView.buildDrawingCache(); //调用buildDrawingCache()，获取生成的快照缓存
            Bitmap bmp = webView.getDrawingCache(); //获取到缓存

            // 设置缩放比例
            Matrix matrix = new Matrix();
            matrix.setScale(0.1f, 0.1f); // 宽度和高度都缩小为十分之一
            Bitmap resultBmp = Bitmap.createBitmap(bmp, 0, 0, width < height ? width : webView.getHeight(), width < height ? width : webView.getHeight(), matrix, true);
            //清理资源
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            webView.destroyDrawingCache();
            return resultBmp;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    //判断是否是整数
    public static boolean isDigitsOnly(String str) {
        // The pattern allows zero digits, so "" counts as digits-only; signs and spaces do not.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }


    public static void showToastCenter(String info) {
        Toast toast = Toast.makeText(BrowserApplication.context, info, Toast.LENGTH_SHORT);
        //设置Toast文本居中
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 检测url有效性
     *
     * @param url url
     * @return 有效性，true、false
     */
    public static boolean isValidUrl(final String url) {
        // Rejects null, empty, and any URL with CJK characters, then checks the host. A trailing
        // ":port" must be at most five digits and at most 65535. The host must split on dots into
        // at least two parts, with a non-empty first part and a last label of two or more ASCII
        // letters, or else be an IPv4 address. "a.bc:8080" passes and "a.b" fails. Any Throwable
        // is reported through Analytics and gives false.
        try {
            if (url == null || url.length() == 0) {
                return false;
            }
            if (containsChinese(url)) {
                return false;
            }

            String ret = extractHost(url);
            if (ret.equals("")) return false;
            if (ret.contains(":")) {
                String[] retArr = ret.split(":");
                if (retArr.length == 0) return false;
                String ports = retArr[retArr.length - 1];
                if (!isDigitsOnly(ports)) {
                    return false;
                } else if (ports.length() > 5 || Integer.parseInt(ports) > 65535) {
                    return false;
                }
                ret = retArr[0];
            }
            String[] parsedUrl = ret.split("\\.");
            boolean flag = true;
            if (parsedUrl.length <= 1 || parsedUrl[0].equals("")) {
                flag = false;
            } else {
                Pattern patten = Pattern.compile("^[A-Za-z]{2,}$");//正则表达式，只能输入字母
                Matcher matcher = patten.matcher(parsedUrl[parsedUrl.length - 1]);//传值比较
                if (!matcher.find()) {//find()部分匹配，寻找字符串中是否包含与正则表达式相匹配的子串，相当于contains
                    flag = false;//不是字母返回false
                }
            }
            //域名必须字母结尾或者ip结尾
            if (!flag) {
                flag = isIpv4Address(ret);
            }
            return flag;
        } catch (Throwable e) {
            Analytics.reportError(BrowserApplication.context, e);
            return false;
        }
    }

    public static void showToast(String message) {
        Toast toast = Toast.makeText(BrowserApplication.context, message, Toast.LENGTH_SHORT);
        toast.show();
    }


    public static void launchWeChat(Context context) {
        try {
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            // Starts the WeChat launcher activity through an explicit component.
            // FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to start it.
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setComponent(cmp);
            CommonUtils.startActivitySafely(context, launchIntent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 生成唯一签名
     */
    private static String appendTimestamp(String originalString) {
        // Used to build the request transaction id; null input yields the bare millisecond count.
        if (originalString == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return originalString + System.currentTimeMillis();
        }
    }


    /**
     * 获取推荐列表并保存到数据库
     *
     * @param context 上下文
     */
    public static void syncAppSettings(Context context) {
        // Sends the stored md5 with the request. A response without a "url" key leaves the table
        // and the md5 untouched. On a full response, the old suggestions are deleted before the
        // new title and url arrays are inserted, and only then is the new md5 saved.
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        if (db == null) return;
        final BookmarkDao dao = new BookmarkDao(db, context);
        String sugUrl = ServerConfig.getInstance().getServerUrl() + "/AppSettings.ashx?type=40&md5=" + PrefUtils.getSugMd5(context);
        HttpRequestSender.requestAsync(context, sugUrl, json -> {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.has("url")) {
                    //先删除
                    dao.deleteSuggestions();
                    //构建
                    JSONArray namearr = obj.optJSONArray("title");
                    //构建
                    JSONArray urlarr = obj.optJSONArray("url");
                    //保存新数据
                    dao.insertSuggestions(namearr, urlarr);

                    //保存md5
                    PrefUtils.setSugMd5(context, obj.optString("md5"));

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        });
    }

    private static void stopVideoTask(DownloadTaskStore dldao, Object item) {
        // Items that are not DownloadEntity are cast to VideoTaskItem, so any other type throws
        // ClassCastException. The task is paused and given state 7, and its pause flag is
        // persisted by URL. The downloader is then updated and notified.
        if (!(item instanceof DownloadEntity)) {
            VideoTaskItem videoTaskItem = (VideoTaskItem) item;
            VideoDownloader.getInstance().pauseTask(videoTaskItem);
            videoTaskItem.setTaskState(7);
            dldao.updateVideoTaskState(videoTaskItem.getIfPause(), videoTaskItem.getUrl(), true);
            VideoDownloader.getInstance().updateTask(videoTaskItem);
            VideoDownloader.getInstance().notifyTaskChanged(videoTaskItem);
        }
    }

    public static void downloadAndUnzipUpdate(Context context) {

        // Runs on the shared executor, so the blocking getSync call stays off the caller's thread.
        // The last saved "updatetime" is sent with the request, with 0 when none is stored.
        ThreadPoolManager.getInstance().getExecutor().execute(() -> {
            try {
                String urlPath = ServerConfig.getInstance().getServerUrl() + "/websites/AppSettings.ashx?type=3&PackageName="
                        + context.getPackageName() + "&timestamp=" + context.getSharedPreferences("config",
                        Context.MODE_PRIVATE).getLong("updatetime", 0);
                String json = HttpRequestSender.getSync(context, urlPath, null);
                JSONObject data = new JSONObject(json);
                if (data.has("url")) {
                    String zipUrl = data.getString("url");//下载网络地址
                    // When the response has "url", the archive is streamed to this fixed file,
                    // replacing any previous copy, and unzipped into the files dir; settings are
                    // reloaded from the unzip callback.
                    String zipSavePath = context.getFilesDir() + "/hwz.zip";   //压缩包保存位置
                    File tmp = new File(zipSavePath);   //保存文件
                    if (tmp.exists()) tmp.delete();   //删除原文件
                    URL url = new URL(zipUrl);  //资源地址
                    URLConnection urlConnection = url.openConnection(); //链接地址
                    // try-with-resources closes both streams before the unzip step reads the file.
                    try (InputStream inputStream = urlConnection.getInputStream(); //获取输入流
                         OutputStream outputStream = new FileOutputStream(zipSavePath)) {  //连接输出流
                        byte[] bArr = new byte[1024];   //边读边写
                        while (true) {
                            int read = inputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            outputStream.write(bArr, 0, read);  //边读边写
                        }
                    }
                    FileOpenUtil.unzip(tmp, context.getFilesDir() + "/", new ResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            //重新加载设置
                            SettingsHelper.loadSettings();
                        }
                    });

                    // Saved after unzip is started. An exception anywhere above skips this, so the
                    // old timestamp is sent again next time.
                    context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("updatetime", data.getLong("timestamp")).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without a lookup. MATCH_UNINSTALLED_PACKAGES also finds
        // packages that were removed but still have their data kept.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * px转dp
     *
     * @param px px
     * @return dp结果
     */
    public static int pxToDp(final int px) {
        final float scale =
                BrowserApplication.context.getResources().getDisplayMetrics().density;

        // Divides by density and rounds half away from zero: 100 px at density 3 gives 33.83,
        // which truncates to 33.
        return (int) (px / scale + (px >= 0 ? 1 : -1) * 0.5f);
    }

    public static Boolean isValidUrlInput(String url, int urlmode) {

        if (!url.contains("://")) {
            url = "http://" + url;
        }
        return BrowserUtils.isValidUrl(url);
    }

    /**
     * 追加当前文本
     *
     * @param json  json
     * @param param 参数
     * @return 文本
     */
    public static String appendCurrentArea(String json, String param) {
        // The last character of json is replaced, so json must end with a single closing brace.
        // '{"a":1}' with "x" becomes '{"a":1,currentArea:"x"}', with the key written unquoted.
        // Nothing is added when either input is empty or the marker is already present.
        if (!json.isEmpty() && !param.isEmpty() && json.indexOf(",currentArea:") == -1) {
            json = json.substring(0, json.length() - 1) + ",currentArea:" + "\"" + param + "\"}";
        }
        return json;
    }

    public static void createM3u8Directory(Context context) {
        // Creates the shared-storage m3u8Downloader parent folder that getM3u8DownloadPath targets
        // when issd is true.
        File crl = new File(Environment.getExternalStorageDirectory() + File.separator + AppConfig.appFolder + File.separator + context.getPackageName() + File.separator + "m3u8Downloader");
        if (!crl.exists()) {
            crl.mkdirs();
        }
    }

    public static String getM3u8DownloadPath(String url, boolean issd, Context context) {
        String temp = "";
        String Hashd = UrlHashUtils.hashOf(url);
        // With issd true, builds appFolder/<package>/m3u8Downloader/<url hash>/ under shared
        // storage. Otherwise it builds the same layout under the app-specific external dir, using
        // the literal "packagename" segment. Paths always end with a separator and are not checked
        // for existence.
        String fullPath = (issd ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir("")) + File.separator;
        String packageName = issd ? context.getPackageName() : "packagename";
        try {
            temp = fullPath + AppConfig.appFolder + File.separator + packageName + File.separator + "m3u8Downloader" + File.separator + Hashd + File.separator;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return temp;
    }

    public static String swapChars(String str, int i1, int i2) {
        // Requires i1 < i2, both in range: swapChars("abcde", 1, 3) returns "adcbe". Out-of-range
        // indices throw StringIndexOutOfBoundsException.
        char key = str.charAt(i1);
        char value = str.charAt(i2);
        return str.substring(0, i1) + value + str.substring(i1 + 1, i2) + key
                + str.substring(i2 + 1, str.length());
    }

    public static void setScreenOrientation(Activity activity, int flag) {

        // Gesture activities keep their orientation. Flag values other than 1, 2 and 3 leave the
        // current request unchanged.
        if (activity instanceof GestureEditActivity || activity instanceof GestureVerifyActivity) {
            return;
        }
        switch (flag) {
            //宽屏
            case 2:
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            //自适应
            case 1:
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            //竖屏
            case 3:
                activity.setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;


        }


    }

    /**
     * 追加运营事件
     *
     * @param event 事件
     */
    public static void logGameEvent(Context context, String event) {

        // Forwards the event name to Analytics using the given context.
        Analytics.logEvent(context, event);
        String eventStr = "gameEvent：" + event;
    }

    public static void reloadWebViewAfterProxyChange(Context context, WebView webView, String url) {
        boolean isload = false;
        try {
            // 获取 Application 对象
            Class<?> applicationClass = Class.forName("android.app.Application");
            Field mLoadedApkField = applicationClass.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(context);
            // 获取 LoadedApk 对象
            Class<?> loadedApkClass = Class.forName("android.app.LoadedApk");
            Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            Map<?, ?> mReceivers = (Map<?, ?>) mReceiversField.get(mLoadedApk);

            // 遍历已注册的广播接收器
            for (Object receiverMap : mReceivers.values()) {
                for (Object obj : ((Map<?, ?>) receiverMap).keySet()) {
                    Class<?> cls = obj.getClass();

                    // 检查是否是代理变更的广播接收器
                    if (cls.getName().contains("ProxyChangeListener")) {
                        // 构造一个与代理更改广播相同的 Intent
                        Intent proxyChangeIntent = new Intent(Proxy.PROXY_CHANGE_ACTION);

                        // 获取广播接收器的 onReceive 方法
                        Method onReceiveMethod = cls.getDeclaredMethod("onReceive", Context.class, Intent.class);

                        // 调用广播接收器的 onReceive 方法，模拟接收代理更改广播
                        onReceiveMethod.invoke(obj, context, proxyChangeIntent);

                        // With more than one tab, the page is never reloaded here. With one tab, a
                        // load is posted one second after the proxy-change intent is delivered.
                        if (Tab.tabCount > 1) {
                        } else {
                            webView.postDelayed(() -> webView.loadUrl(url), 1000);
                            isload = true;
                        }
                    }
                }

            }
            // When no matching receiver was found, a single tab loads the URL immediately. A
            // NoClassDefFoundError from the reflection ends the method without loading.
            if (Tab.tabCount <= 1 && !isload) {
                webView.loadUrl(url);
            }

        } catch (Exception e) {
            // 处理异常
            e.printStackTrace();
            if (Tab.tabCount <= 1 && !isload) {
                webView.loadUrl(url);
            }
        } catch (NoClassDefFoundError error) {
            // 处理类找不到的异常
            error.printStackTrace();
        }
    }

    /**
     * 使用应用全局context记录事件类型
     *
     * @param event
     */
    public static void logEventWithAppContext(String event) {
        // Uses the application context so callers need none; nothing is logged while that context
        // is still null.
        Context context = BrowserApplication.context;
        if (context == null) return;
        Analytics.logEvent(context, event);
    }

    //分享图片
    public static void shareImageToWeChat(String transaction, String path, IWXAPI iwxapi, Context context) {
        //检查是否安装微信客户端
        if (!iwxapi.isWXAppInstalled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                // context must be an Activity, because the not-installed toast is posted through
                // runOnUiThread.
                @Override
                public void run() {
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        // A file that cannot be decoded gives null, and the bundled default image is shared
        // instead. The bitmap is recycled after sendReq. "circle" selects the timeline scene, and
        // any other value selects the chat scene.
        Bitmap bBitmap = BrowserUtils.decodeBitmapFromFile(path);

        if (bBitmap == null) {
            bBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.wechat_default_image);
        }

        WXImageObject imageObject = new WXImageObject(bBitmap);
        //创建信息载体
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        //构造一个Req请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("img");//唯一签名
        req.message = msg;
        if ("circle".equals(transaction)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//修改为发送到朋友圈
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;//默认SendMessageToWX.Req.WXSceneSession：微信聊天界面 ，WXSceneTimeline：朋友圈，WXSceneFavorite：微信收藏
        }
        iwxapi.sendReq(req);//发送请求

        if (bBitmap != null) {
            if (!bBitmap.isRecycled()) {
                // 回收并且置为null
                bBitmap.recycle();
                bBitmap = null;
            }
        }
    }


    /**
     * Swaps consecutive 1-based index pairs, then Base64-decodes and turns the bytes into text
     * with the platform charset. An odd number of indices, an out-of-range index or invalid Base64
     * makes it return "".
     */
    public static String decodeByPositions(String input, int... indices) {
        String result = "";
        try {
            for (int i = 0; i < indices.length; i += 2) {
                input = BrowserUtils.swapChars(input, indices[i] - 1, indices[i + 1] - 1);
            }
            result = new String(Base64Coder.decode(input));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * The caller's bitmap becomes the thumbnail and is recycled after sendReq, so it must not be
     * used afterwards. Null falls back to the bundled default image. The transaction id starts
     * with "text".
     */
    public static void shareWebpageToWeChat(String transaction, String title, Bitmap bitmap, String url, IWXAPI iwxapi, Context context) {
        //检查是否安装微信客户端
        if (!iwxapi.isWXAppInstalled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        Bitmap thumb = bitmap;

        if (thumb == null) {
            thumb = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.wechat_default_image);
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("text");//唯一签名
        req.message = msg;
        if ("circle".equals(transaction)) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;//修改为发送到朋友圈
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;//默认SendMessageToWX.Req.WXSceneSession：微信聊天界面 ，WXSceneTimeline：朋友圈，WXSceneFavorite：微信收藏
        }
        iwxapi.sendReq(req);

        if (thumb != null) {
            if (!thumb.isRecycled()) {
                // 回收并且置为null
                thumb.recycle();
                thumb = null;
            }
        }
    }

    /**
     * Delegates to deleteRecursively, so a path that names a plain file is left in place.
     */
    public static void deleteDirectory(String filePath) {
        File file = new File(filePath);
        deleteRecursively(file);
    }

    /**
     * 显示存储权限提示
     *
     * @param context
     */
    private static void showStoragePermissionDialog(Context context) {
        // One dialog instance is created lazily and reused. Confirm opens app settings with
        // request code 5000. Cancel clears the cache, so the next call builds a new dialog for the
        // current context. context must be an Activity for the confirm action.
        try {
            if (permissionDialog == null) {
                permissionDialog = new CameraPermissionDialog(context, new CameraPermissionDialog.CameraDialogListener() {
                    @Override
                    public void onRefuse() {
                    }

                    @Override
                    public void onConfirm() {
                        BrowserUtils.openAppSettings((Activity) context, 5000);
                    }

                    @Override
                    public void onCancel() {
                        permissionDialog = null;
                    }
                }, 3);
            }
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setMessage(getAppLabel(context)
                    + "需要存储权限为您提供缓存和下载服务，是否去设置？");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes only directories: child files are removed, subdirectories are handled recursively,
     * then the directory itself is deleted. A plain file or a missing path is left alone. A
     * listing failure stops the walk, keeping whatever was already deleted.
     */
    public static void deleteRecursively(File file) {
        try {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File temp : files) {
                        if (temp.isFile()) {
                            temp.delete();
                        } else if (temp.isDirectory()) {
                            deleteRecursively(temp);
                        }
                    }
                    file.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * delaySeconds is passed straight to postDelayed, which reads it as milliseconds. The Handler
     * is created inside the UI runnable, so it posts to the main thread where the toast lives. The
     * long toast is cancelled when the delay elapses.
     */
    public static void showToastDelayed(Activity activity, String msg, long delaySeconds) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_LONG);
                toast.show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, delaySeconds);
            }
        });
    }

    /**
     * With issd true, the shared-storage path is returned even if it does not exist, for use as a
     * move target. Otherwise the app-specific path is tried first, then the same file name under
     * BrowserApplication.basePath. When neither exists the result is "", which mergeLegacyData
     * treats as nothing to move.
     */
    private static String resolveDownloadFilePath(String fileName, boolean issd, Context context) {
        String primaryPath;
        String backupPath;
        String fullPath = (issd ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir("")) + File.separator;
        String packageName = issd ? context.getPackageName() : "packagename";
        primaryPath = fullPath + AppConfig.appFolder + File.separator + packageName + File.separator + fileName;
        backupPath = BrowserApplication.basePath + AppConfig.appFolder + File.separator + fileName;

        File file1 = new File(primaryPath);
        File file2 = new File(backupPath);
        String path = "";
        if (file1.exists() || issd) {
            path = primaryPath;
        } else if (file2.exists()) {
            path = backupPath;
        }
        return path;
    }

    public static void showCustomToast(Activity activity, String msg) {
        // Colours and background follow BrowserApplication.nightMode at call time. The toast sits
        // 80 dp above the bottom edge.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_customtoast, null);
        LinearLayout ll = view.findViewById(R.id.ll);
        //setBackgroundResource不要与setBackground混用,否则会导致圆角不生效
        ll.setBackgroundResource(BrowserApplication.nightMode ? R.drawable.toasttheme2 : R.drawable.toasttheme1);
        TextView text = view.findViewById(R.id.tvbread);
        text.setText(msg);
        text.setTextColor(Color.parseColor(BrowserApplication.nightMode ? "#80FFFFFF" : "#80000000"));
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, BrowserUtils.dpToPx(80));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    //根据手机的分辨率从 dp 的单位 转为 px(像素)
    public static int dpToPx(int dpValue) {
        final float scale =
                BrowserApplication.context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 10 dp at density 2.75 gives 28 px, and -10 dp gives -28 px.
        return (int) (dpValue * scale + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转为 px(像素)
     */
    public static int spToPx(float spValue) {
        final float fontScale = BrowserApplication.context.getResources().getDisplayMetrics().scaledDensity;
        // Adds 0.5 and truncates, so positive values round to the nearest pixel: 14 sp at
        // scaledDensity 3 gives 42. Negative values are not rounded symmetrically.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据传入的位置索引进行数据处理
     *
     * @param input 输入字符串
     * @param indices 任意个位置索引
     */
    public static String encodeByPositions(String input, int... indices) {
        // Works in the reverse order of decodeByPositions: the platform-charset bytes of input are
        // Base64-encoded first, then the index pairs are swapped. A null input or an out-of-range
        // index makes it return "".
        String result = "";
        try {
            result = Base64Coder.encodeToString(input.getBytes(), 0, input.getBytes().length);
            for (int i = 0; i < indices.length; i += 2) {
                result = BrowserUtils.swapChars(result, indices[i] - 1, indices[i + 1] - 1);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // Starts the app again from its launcher, as a new task.
    public static void restartApplication(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // CLEAR_TASK together with NEW_TASK removes the activities of the current task before the
        // launcher activity starts, and finish ends the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        // 打开应用详情设置页面以便用户手动授予权限
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.getPackageName(), null)),requestCode);
    }

    public static void openStoragePermissionSettings(Activity activity, int requestCode) {
        // From API 30 (R) the all-files access screen opens; earlier versions open the app details
        // screen. Both take a package URI.
        String settingsAction = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION :
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Intent intent = new Intent(settingsAction);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static String getDomainSuffix() {

        // rewriteNewsUrl matches this suffix both on its own and with a "news" prefix.
        return ".redirect-host.example/";
    }

    public static int getSdkVersion() {
        try {
            // The fallback of 0 makes callers treat the device as below every version check.
            return Build.VERSION.SDK_INT;
        } catch (final Exception e) {
            //异常则返回0
            return 0;
        }
    }


    private static Bitmap decodeBitmapFromFile(String path) {
        Bitmap source = null;
        try {
            // BitmapFactory returns null when the file is missing or is not an image. Exceptions
            // also become null, which shareImageToWeChat replaces with a default image.
            source = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    public static Bitmap decodeBase64Bitmap(String str) {
        Bitmap source = null;
        try {
            // Any decoding error, or data that BitmapFactory cannot decode, yields null.
            byte[] decodedBytes = Base64Coder.decode(
                    str, 0, str.length());
            source = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    public static String getAppLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // The label resource id comes from this package's own ApplicationInfo. The result is
            // null only when the package lookup fails.
            int stringId = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(stringId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

}
