/*
 * Persists the browser's settings and small bits of state in one app-private SharedPreferences
 * file named "config". Each public method reads or writes a single key, and each getter has its
 * own default for when the key is absent. A getter and its setter pair only through the key string
 * they share, so a reader sees a value only if it was written under exactly that key. Some setters
 * use commit, which writes to disk before returning, and others use apply, which updates memory at
 * once and writes to disk in the background. A string list is stored as a count plus numbered
 * keys. Per-domain login data is stored as one JSON string that is built and parsed with Gson.
 */
package com.prilabex.mybrowser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrefUtils {
    /**
     * Key holding the element count for the list written by setStringList; getStringList reads
     * exactly this many items.
     */
    private static String listCountKey = "hashcodelistfragmentno";
    /**
     * Element i of the stored list lives under this prefix with i appended, so element 0 uses the
     * prefix followed by "0".
     */
    private static String listItemKeyPrefix = "hashcodelistfragmentstring";

    public static boolean isFullScreen(Context context) {
        return getPrefs(context).getBoolean("name_isfullscreen_sp", false);
    }

    /**
     * Writes the same key isManualStoragePermission reads, which defaults to true when nothing is
     * stored; commit makes the write synchronous.
     */
    public static void setManualStoragePermission(Context context, boolean optionAutomatic) {
        getPrefs(context).edit().putBoolean("manual_storage_permission", optionAutomatic).commit();

    }

    public static void setCurrentCity(Context context, String cityCode) {
        getPrefs(context).edit().putString("sp_currentcity", cityCode).commit();
    }


    public static boolean isFullFirstOpen(Context context) {
        return getPrefs(context).getBoolean("full_firstOpen", false);
    }


    /**
     * Stored with commit under the key getBookmarkRecyclerPosition reads, defaulting to 0.
     */
    public static void setBookmarkRecyclerPosition(Context context, int BookmarkRecyclerPosition) {
        getPrefs(context).edit().putInt("BOOKMARK_RECYCLERVIEW_POSTION", BookmarkRecyclerPosition).commit();
    }

    /**
     * Uses apply, so the disk write happens in the background, while readers in this process see
     * the new value immediately; getForwardBackSpeed defaults to 1.
     */
    public static void setForwardBackSpeed(Context context, int forwardBackSpeed) {
        getPrefs(context).edit().putInt("FORWARDBACKSPEED", forwardBackSpeed).apply();
    }

    public static boolean isHavePermission(Context context) {
        return getPrefs(context).getBoolean("is_have_permission", false);
    }

    public static void setRestoreWebview(Context context, boolean b) {
        getPrefs(context).edit().putBoolean("restorewebview", b).commit();
    }

    public static void setHavePermission(Context context, boolean is_have_permission) {
        getPrefs(context).edit().putBoolean("is_have_permission", is_have_permission).apply();
    }
    /**
     * 获取是否展示广告
     * @param context
     * @return
     */
    public static boolean isShowAd(Context context){
        // Defaults to true, so ads count as enabled until setShowAd stores false.
        return getPrefs(context).getBoolean("name_isshowad_sp",true);
    }
    /**
     * The key carries the version name, so "1" stored for one version leaves other versions at
     * getReviewState's default "0".
     */
    public static void setReviewState(Context context,String versionName){
        //保存评论状态
        getPrefs(context).edit().putString("ReviewState"+versionName,"1").commit();
    }
    /**
     * Read back by getNightColorMd5, which returns 92 when this has never been called.
     */
    public static void setNightColorMd5(Context context, int md5){
        getPrefs(context).edit().putInt("name_nightcolor_md5",md5).commit();
    }
    /**
     * Returns "" when the key is absent.
     */
    public static String getPrefString(Context context, String key) {
        return getPrefString(context, key, "");
    }

    public static void setExitPromptShown(Context context, boolean b) {
        getPrefs(context).edit().putBoolean("name_setting_no_notice", b).commit();
    }

    public static void setNoLocation(Context context, String value) {
        getPrefs(context).edit().putString("spNoLocation", value).commit();
    }

    /**
     * Generic read of any string key; setString is the matching generic writer.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setShowPushNotice(Context context, boolean b) {
        getPrefs(context).edit().putBoolean("name_setting_show_push_bo", b).commit();
    }
    public static void setSugMd5(Context context,String value) {
        getPrefs(context).edit().putString("name_sug_md5", value).commit();
    }

    /**
     * 获取定位权限状态
     * @param context
     * @return
     */
    public static boolean isLocationPermission(Context context){
        return getPrefs(context).getBoolean("location_permission_state",false);
    }

    public static void setSysHeight(Context context, int height) {
        getPrefs(context).edit().putInt("sys_height", height).commit();
    }

    /**
     * 记录第一次打开时间，已记录过则不覆盖
     * @param context
     */
    public static void markTrialStart(Context context) {
        // Writes the current time only while the stored value is still 0, the default of
        // getTryFunctionTimestamp, so repeated calls keep the first timestamp.
        if (getTryFunctionTimestamp(context) == 0){
            getPrefs(context).edit().putLong("TRYFUNCTIONTIMESTAMP", System.currentTimeMillis()).commit();
        }

    }

    /**
     * 获取应用的登录信息
     *
     * @param context
     * @param domain  域名
     * @return
     */
    public static Map<String, String> getDomainLoginInfo(Context context, String domain) {
        // Parses the whole stored JSON on every call and returns null when the domain has no
        // entry, including when nothing has been saved at all.
        Map<String, Map<String, String>> domainLoginInfoMap = getDomainLoginInfoMap(context);
        return domainLoginInfoMap.get(domain);
    }

    public static void setSysWidth(Context context, int width) {
        getPrefs(context).edit().putInt("sys_width", width).commit();
    }

    /**
     * Starts with an empty HashMap and keeps it when the key is absent or holds "", the value
     * clearDomainLoginInfo writes; otherwise Gson parses the stored JSON.
     */
    public static Map<String, Map<String, String>> getDomainLoginInfoMap(Context context) {
        Gson gson = new Gson();
        Map<String, Map<String, String>> domainLoginInfoMap = new HashMap<>();
        String domain_logininfo_json = getPrefs(context).getString("domain_logininfo", "");
        if (!domain_logininfo_json.equals("")) {
            // Gson is given only the runtime class of the empty map, so the declared nested
            // Map<String, String> type is not checked while parsing.
            domainLoginInfoMap = gson.fromJson(domain_logininfo_json, domainLoginInfoMap.getClass());
        }
        return domainLoginInfoMap;
    }

    /**
     * Paired with getMyVideoPlayerNoStory, which returns false until this stores a value.
     */
    public static void setMyVideoPlayerNoStory(Context context, Boolean flag) {
        getPrefs(context).edit().putBoolean("MYVIDEOPLAYERNODESTORY", flag).commit();
    }

    public static int getUserLoginType(Context context ) {
        return getPrefs(context).getInt("name_userlogintype_sp", 0);
    }

    /**
     * Shares the key "runNum_night" with getNightRunNum, whose default is 0.
     */
    public static void setRunNumNight(Context context, int runNum) {
        getPrefs(context).edit().putInt("runNum_night", runNum).commit();
    }


    /**
     * 获取是否深度适配md5
     * @param context
     * @return
     */
    public static int getNightColorMd5(Context context){
        return getPrefs(context).getInt("name_nightcolor_md5",92);
    }
    /**
     * 设置清空缓存状态
     *
     * @param context
     * @param clearCacheType
     */
    public static void setClearCacheType(Context context, String clearCacheType) {
        // Read back by getClearCacheType, which returns "" when nothing was stored.
        getPrefs(context).edit().putString("name_clear_cache_type", clearCacheType).commit();

    }

    /*
     * 获取夜间模式开关状态
     */
    public static boolean isNightModeNovel(Context context) {
        return getPrefs(context).getBoolean("name_nightmode_novel", false);
    }

    /**
     * 设置是否允许拍照权限
     *
     * @param context
     * @param camera_permission_state
     */
    public static void setCameraPermission(Context context, boolean camera_permission_state) {
        getPrefs(context).edit().putBoolean("camera_permission_state", camera_permission_state).apply();
    }

    /**
     * Returns 1 until setOriStatus stores another value.
     */
    public static int getOriStatus(Context context){
        return getPrefs(context).getInt("ori_status",1);
    }



    /**
     * 是否可以恢复webview
     *
     * @param context
     */
    public static void setCanRestore(Context context, boolean canRestore) {
        // Stored under "getCanRestore", which canRestore reads with a default of false.
        getPrefs(context).edit().putBoolean("getCanRestore", canRestore).commit();
    }

    /**
     * 获取暂停时间,0代表无效
     *
     * @param context
     * @return
     */
    public static long getPauseTime(Context context) {
        // markPauseTime stores the current time in milliseconds here, and clearPauseTime resets it
        // to 0.
        return getPrefs(context).getLong("name_pausetime", 0);
    }

    public static void setCanZoom(Context context, boolean canZoom) {
        getPrefs(context).edit().putBoolean("canzoomp", canZoom).commit();
    }

    /**
     * 是否手动获取储存权限
     *
     * @param context
     * @return
     */
    public static boolean isManualStoragePermission(Context context) {
        // Defaults to true, so storage permission counts as manual until
        // setManualStoragePermission stores false.
        return getPrefs(context).getBoolean("manual_storage_permission", true);
    }

    /*
     * 记录评论用的date
     */
    public static void setCommentDate(Context context, String value) {
        getPrefs(context).edit().putString("comment_date", value).commit();
    }

    /**
     * Every accessor goes through here, so all keys share the single private file "config", looked
     * up again from the Context on each call.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", context.MODE_PRIVATE);
    }

    /*
     * 记录评论用的date
     */
    public static void setCommentDateNight(Context context, String value) {
        // Uses its own key, separate from setCommentDate; both getters return "0" when unset.
        getPrefs(context).edit().putString("comment_date_night", value).commit();
    }

    public static int getBookmarkRecyclerPosition(Context context) {
        return getPrefs(context).getInt("BOOKMARK_RECYCLERVIEW_POSTION", 0);
    }

    public static void setCurrentPosition(Context context, int currentPosition) {
        getPrefs(context).edit().putInt("getCurrentPosition", currentPosition).commit();
    }

    /**
     * Defaults to true until setRestoreWebview stores false.
     */
    public static boolean isRestoreWebview(Context context) {
        return getPrefs(context).getBoolean("restorewebview", true);
    }

    public static boolean isExitPromptShown(Context context) {
        // Defaults to true until setExitPromptShown writes false.
        return getPrefs(context).getBoolean("name_setting_no_notice", true);
    }

    /**
     * 增量dialog展示次数
     *
     * @param context
     */
    public static void incrementNightDialogTimes(Context context) {
        // Reads the current count through getNightDialogTimes and writes it back plus one: the
        // first call stores 1 (0 + 1), the second stores 2.
        getPrefs(context).edit().putInt("dialog_times_night", getNightDialogTimes(context)+1).commit();
    }

    public static String getReviewState(Context context,String value){
        // 未传版本名时使用当前应用版本名
        if ("".equals(value)){
            // If the package lookup throws, value stays "" and the key read below is just
            // "ReviewState" with nothing appended.
            try {
                value = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Example: with version name "2.0" this reads "ReviewState2.0", giving "1" after
        // setReviewState ran for that version and "0" otherwise.
        return getPrefs(context).getString("ReviewState"+value,"0");
    }

    public static void setShowDownloadNotice(Context context, boolean b) {
        getPrefs(context).edit().putBoolean("show_download_notice", b).commit();
    }

    public static boolean isReviewed(Context context){
        // Passing "" makes getReviewState check the installed version; any stored value other than
        // "1" counts as not reviewed.
        if (getReviewState(context,"").equals("1")){
            return true;
        }
        return false;
    }

    public static void setFeedback(Context context, boolean isfeedback) {
        getPrefs(context).edit().putBoolean("name_feedback", isfeedback).commit();
    }

    /**
     * Returns "0" until setRunDate stores a date string.
     */
    public static String getRunDate(Context context) {
        return getPrefs(context).getString("run_date", "0");
    }

    public static void setFirstOpen(Context context, int firstOpen) {
        getPrefs(context).edit().putInt("first_open", firstOpen).commit();

    }

    /**
     * Returns 360 until setScreenWidth stores a width.
     */
    public static int getScreenWidth(Context context) {
        return getPrefs(context).getInt("ScreenWidth_int", 360);
    }

    /**
     * Written with apply; getFullX returns -1 until a value is stored.
     */
    public static void setFullX(Context context, int x) {
        getPrefs(context).edit().putInt("full_x", x).apply();
    }

    public static void setFullY(Context context, int y) {
        getPrefs(context).edit().putInt("full_y", y).apply();
    }

    /**
     * The book, game, news and push notice flags default to true, while the download and image
     * notice flags default to false.
     */
    public static boolean isShowBookNotice(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_book_bo", true);
    }

    /**
     * 记录是否点过赞
     *
     * @param context
     * @param hasComment
     */
    public static void setHasComment(Context context, boolean hasComment) {
        getPrefs(context).edit().putBoolean("hasComment", hasComment).commit();
    }

    public static boolean isShowGameNotice(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_game_bo", true);
    }

    public static void setShowImgNotice(Context context, boolean b) {
        getPrefs(context).edit().putBoolean("show_img_notice", b).commit();
    }

    /**
     * 是否展示看新闻的提示
     *
     * @param context
     * @return
     */
    public static boolean isShowNewsNotice(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_news_bo", true);
    }

    /**
     * 记录是否为新用户
     */
    public static void setNewUser(Context context, boolean b) {
        getPrefs(context).edit().putBoolean("ISNEWUSER", b).apply();
    }

    /**
     * Reads the count first, then that many numbered keys; a missing count gives an empty list,
     * and a missing item key adds null at its position.
     */
    public static List<String> getStringList(Context context) {
        List<String> stringList = new ArrayList<>();
        SharedPreferences sharedPreferences = getPrefs(context);
        int size = sharedPreferences.getInt(listCountKey, 0);
        // Example: a stored count of 2 reads the prefix followed by "0" and then "1" into
        // positions 0 and 1.
        for (int i = 0; i < size; i++) {
            String value = sharedPreferences.getString(listItemKeyPrefix + i, null);
            stringList.add(value);
        }
        return stringList;
    }

    /**
     * 是否展示推送的提示
     *
     * @param context
     * @return
     */
    public static boolean isShowPushNotice(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_push_bo", true);
    }

    public static void setFullScreen(Context context, boolean isFullscreen) {
        getPrefs(context).edit().putBoolean("name_isfullscreen_sp", isFullscreen).commit();
    }

    /**
     * The count and all items go through one editor and a single commit, so they are written
     * together.
     */
    public static void setStringList(Context context, List<String> values) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(listCountKey, values.size());
        // When a shorter list replaces a longer one, the old higher-numbered keys stay in the
        // file, but getStringList never reads them because it stops at the new count. Example:
        // saving three items and then one leaves keys 1 and 2 stored but unread.
        for (int i = 0; i < values.size(); i++) {
            editor.putString(listItemKeyPrefix + i, values.get(i));
        }
        editor.commit();
    }

    /**
     * 获取储存权限状态
     *
     * @param context
     * @return
     */
    public static boolean isStoragePermission(Context context) {
        return getPrefs(context).getBoolean("storage_permission_state", false);
    }

    public static void setFullFirstOpen(Context context, boolean flag) {
        getPrefs(context).edit().putBoolean("full_firstOpen", flag).commit();
    }

    /**
     * Writes "", which getDomainLoginInfoMap treats as no data, so the login entries for every
     * domain are dropped at once.
     */
    public static void clearDomainLoginInfo(Context context) {
        getPrefs(context).edit().putString("domain_logininfo", "").apply();
    }

    public static String getSugMd5(Context context) {
        return getPrefs(context).getString("name_sug_md5", "");
    }

    public static void setUserIsPost(Context context, boolean bo) {
        getPrefs(context).edit().putBoolean("name_userispost_sp", bo).commit();
    }

    /**
     * 0 is the value getPauseTime uses to mean no recorded pause.
     */
    public static void clearPauseTime(Context context) {
        getPrefs(context).edit().putLong("name_pausetime", 0).apply();
    }

    public static int getSysWidth(Context context) {
        return getPrefs(context).getInt("sys_width", 0);
    }

    public static void setShowAd(Context context,boolean isshowad){
        getPrefs(context).edit().putBoolean("name_isshowad_sp",isshowad).commit();
    }

    public static Boolean getActivityFinishState(Context context) {
        return getPrefs(context).getBoolean("ACTIVITYFINISHSTATE", false);
    }

    public static int getTabCount(Context context) {
        return getPrefs(context).getInt("getTabCount", 0);
    }

    /**
     * Generic writer for any string key, read back through getPrefString.
     */
    public static void setString(Context context,String key,String md5){
        getPrefs(context).edit().putString(key,md5).commit();
    }

    public static int getNightRunNum(Context context) {
        return getPrefs(context).getInt("runNum_night", 0);
    }

    public static int getTestNum(Context context) {
        return getPrefs(context).getInt("getTestNum", -1);
    }

    public static void setLocationPermission(Context context, boolean location_permission_state) {
        getPrefs(context).edit().putBoolean("location_permission_state", location_permission_state).apply();
    }

    public static String getClearCacheType(Context context) {
        return getPrefs(context).getString("name_clear_cache_type", "");
    }


    public static long getTryFunctionTimestamp(Context context) {
        return getPrefs(context).getLong("TRYFUNCTIONTIMESTAMP", 0);
    }

    /**
     * 存储app登录信息
     *
     * @param context
     * @param domain    应用域名
     * @param usermsgmap 用户登录信息
     */
    public static void saveDomainLoginInfo(Context context, String domain, Map<String, String> usermsgmap) {
        // Read-modify-write: loads the full map, adds or replaces the entry for this domain while
        // keeping the others, and rewrites the whole JSON string with apply.
        Gson gson = new Gson();
        Map<String, Map<String, String>> domainLoginInfoMap = PrefUtils.getDomainLoginInfoMap(context);
        domainLoginInfoMap.put(domain, usermsgmap);
        String domain_logininfo_json = gson.toJson(domainLoginInfoMap);
        getPrefs(context).edit().putString("domain_logininfo", domain_logininfo_json).apply();
    }

    public static boolean isCameraPermission(Context context) {
        return getPrefs(context).getBoolean("camera_permission_state", false);
    }

    /**
     * 获取ua
     *
     * @param context
     * @return 返回ua
     */
    public static String getUserAgent(Context context) {
        // When setUserAgent has never stored a value, returns this fixed mobile user-agent string.
        return getPrefs(context).getString("name_ua", "Mozilla/5.0 (Linux; Android 4.4; Nexus 4 Build/KRT16H) AppleWebKit/537.36(KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
    }

    public static void setUserLoginType(Context context, int loginType) {
        getPrefs(context).edit().putInt("name_userlogintype_sp", loginType).commit();
    }


    /**
     * Reads the "getCanRestore" key written by setCanRestore.
     */
    public static boolean canRestore(Context context) {
        return getPrefs(context).getBoolean("getCanRestore", false);
    }


    public static int getUserAgentStatus(Context context){
        //1手机模式，0电脑模式
        return getPrefs(context).getInt("name_ua_status",1);
    }

    public static void setOriStatus(Context context, int status) {
        getPrefs(context).edit().putInt("ori_status", status).commit();
    }

    public static boolean canZoom(Context context) {
        return getPrefs(context).getBoolean("canzoomp", false);
    }

    public static boolean isOpenTranslate(Context context){
        //是否开启翻译
        return getPrefs(context).getBoolean("OPEN_TRANSLATE_TYPE", false);
    }

    /**
     * Stores milliseconds since the epoch; apply writes it in the background.
     */
    public static void markPauseTime(Context context) {
        getPrefs(context).edit().putLong("name_pausetime", System.currentTimeMillis()).apply();
    }

    public static String getCommentDate(Context context) {
        return getPrefs(context).getString("comment_date", "0");
    }

    public static String getUserIconUrl(Context context ) {
        // Returns null, not "", when setUserIconUrl has never run; getUserName does the same.
        return getPrefs(context).getString("name_usericon_sp", null);
    }

    public static void setRunDate(Context context, String run_date) {
        getPrefs(context).edit().putString("run_date", run_date).commit();
    }

    public static String getCommentDateNight(Context context) {
        return getPrefs(context).getString("comment_date_night", "0");
    }

    public static String getUserName(Context context ) {
        return getPrefs(context).getString("name_username_sp", null);
    }

    public static void setScreenWidth(Context context, int sw) {
        getPrefs(context).edit().putInt("ScreenWidth_int", sw).commit();
    }

    /**
     * 获取选择的城市
     * @param context
     * @return
     */
    public static String getChosenCity(Context context){
        return getPrefs(context).getString("name_current_choice_city","");
    }

    public static boolean isVersionChecked(Context context) {
        // Defaults to true, so the check counts as done until setVersionChecked stores false.
        return getPrefs(context).getBoolean("name_version_int", true);
    }

    /**
     *
     * 设置是否拥有储存权限
     *
     * @param context
     * @param hasStoragePermission
     */
    public static void setStoragePermission(Context context, boolean hasStoragePermission) {
        // Written with apply, like the camera and location permission setters; the three
        // read-backs all default to false.
        getPrefs(context).edit().putBoolean("storage_permission_state", hasStoragePermission).apply();
    }

    public static int getCurrentPosition(Context context) {
        return getPrefs(context).getInt("getCurrentPosition", 0);
    }

    /**
     * 获取app版本号
     * @param context
     * @return
     */
    public static int getVersionCode(Context context){
        return getPrefs(context).getInt("VersionCode_app",0);
    }

    public static void setTabCount(Context context, int tabCount) {
        getPrefs(context).edit().putInt("getTabCount", tabCount).commit();
    }

    public static boolean isRecordDelProblem(Context context) {
        return getPrefs(context).getBoolean("RECORDDELPROBLEM", false);
    }

    public static Boolean getMyVideoPlayerNoStory(Context context) {
        return getPrefs(context).getBoolean("MYVIDEOPLAYERNODESTORY", false);
    }

    /**
     * 存储ua
     *
     * @param context
     * @param ua      ua
     */
    public static void setUserAgent(Context context, String ua) {
        getPrefs(context).edit().putString("name_ua", ua).commit();
    }


    public static int getNightDialogTimes(Context context) {
        return getPrefs(context).getInt("dialog_times_night", 0);
    }

    public static boolean isVideoGuide(Context context) {
        return getPrefs(context).getBoolean("video_guide", false);
    }

    /**
     * 存储ua状态
     *
     * @param context
     * @param ua_id       ua_id
     */
    public static void setUserAgentStatus(Context context, int ua_id) {
        getPrefs(context).edit().putInt("name_ua_status", ua_id).commit();
    }

    public static boolean isShowDownloadNotice(Context context) {
        return getPrefs(context).getBoolean("show_download_notice", false);
    }

    /**
     * 获取记录之前天气的更新时间
     * @param context
     * @return
     */
    public static long getWeatherTime(Context context) {
        return getPrefs(context).getLong("weather_time",0);
    }

    public static void setOpenTranslate(Context context, boolean open){
        getPrefs(context).edit().putBoolean("OPEN_TRANSLATE_TYPE", open).commit();
    }

    public static int getDownloadPosition(Context context) {
        // Returns 2 until setDownloadPosition stores a value.
        return getPrefs(context).getInt("download_position", 2);
    }

    public static String getWebUrls(Context context) {
        // Default returned when setWebUrls has not stored anything; hasSavedTabs checks the same
        // key.
        return getPrefs(context).getString("getWebUrls","^file:///android_asset/home/custompage.html");
    }

    public static void setUserIconUrl(Context context, String userIconUrl) {
        getPrefs(context).edit().putString("name_usericon_sp", userIconUrl).commit();
    }

    public static boolean isFeedback(Context context) {
        return getPrefs(context).getBoolean("name_feedback", false);
    }

    /**
     * 标注activity是否需要finish
     *
     * @param context
     * @param flag
     */
    public static void setActivityFinishState(Context context, Boolean flag) {
        getPrefs(context).edit().putBoolean("ACTIVITYFINISHSTATE", flag).commit();
    }

    public static void setUserName(Context context, String userName) {
        getPrefs(context).edit().putString("name_username_sp", userName).commit();
    }

    public static int getFirstOpen(Context context) {
        return getPrefs(context).getInt("first_open", 1);
    }

    public static void setDayWallpaperUrl(Context context,String url) {
        getPrefs(context).edit().putString("DAYTIMEWALLPAGERURL",url).commit();
    }

    /**
     * 设置是否已检查更新
     * @param context
     * @param bo
     */
    public static void setVersionChecked(Context context,boolean bo){
        getPrefs(context).edit().putBoolean("name_version_int", bo).commit();
    }

    public static int getFontSize(Context context) {
        // Returns 100 until setFontSize stores a value.
        return getPrefs(context).getInt("fontsize", 100);
    }

    public static void setRecordDelProblem(Context context,boolean bo){
        getPrefs(context).edit().putBoolean("RECORDDELPROBLEM",bo).commit();
    }

    public static void setVersionCode(Context context,int versionCode){
        getPrefs(context).edit().putInt("VersionCode_app", versionCode).commit();
    }

    public static int getForwardBackSpeed(Context context) {
        return getPrefs(context).getInt("FORWARDBACKSPEED", 1);
    }

    public static void setDownloadPosition(Context context, int postion) {
        getPrefs(context).edit().putInt("download_position", postion).commit();
    }

    public static void setVideoGuide(Context context, boolean bo) {
        getPrefs(context).edit().putBoolean("video_guide", bo).commit();
    }

    public static int getFullX(Context context) {
        // Returns -1 until setFullX has stored a value; getFullY does the same for setFullY.
        return getPrefs(context).getInt("full_x", -1);
    }

    public static void setFontSize(Context context, int fontSize) {
        getPrefs(context).edit().putInt("fontsize", fontSize).commit();
    }

    /**
     * 设置检查天气的时间
     * @param context
     * @param time
     */
    public static void setWeatherTime(Context context,long time){
        getPrefs(context).edit().putLong("weather_time",time).commit();
    }

    public static int getFullY(Context context) {
        return getPrefs(context).getInt("full_y", -1);
    }

    public static void setNightModeNovel(Context context, boolean isNightModeNovel) {
        getPrefs(context).edit().putBoolean("name_nightmode_novel", isNightModeNovel).commit();
    }

    public static void setWebUrls(Context context,String content) {
        getPrefs(context).edit().putString("getWebUrls",content).commit();
    }

    public static boolean hasComment(Context context) {
        // Paired with setHasComment and defaults to false.
        return getPrefs(context).getBoolean("hasComment", false);
    }

    public static void setNightWallpaperUrl(Context context,String url) {
        getPrefs(context).edit().putString("NIGHTWALLPAGERURL",url).commit();
    }


    public static void setTestNum(Context context, int testNum) {
        getPrefs(context).edit().putInt("getTestNum", testNum).commit();
    }

    public static boolean isShowImgNotice(Context context) {
        return getPrefs(context).getBoolean("show_img_notice", false);
    }

    public static void setNoDifferenceWallpaperUrl(Context context,String url) {
        getPrefs(context).edit().putString("NODIFFERENCEWALLPAGERURL",url).commit();
    }

    /**
     * 设置现在选择的定位城市
     * @param context
     * @param currentCity
     */
    public static void setChosenCity(Context context,String currentCity){
        getPrefs(context).edit().putString("name_current_choice_city",currentCity).commit();
    }

    // Set when the day/night mode changed away from the browser screen, which applies it on resume.
    public static boolean isModeChanged(Context context) {
        return getPrefs(context).getBoolean("mode_changed", false);
    }

    public static void setModeChanged(Context context, boolean changed) {
        // commit writes the flag to disk before this returns, so isModeChanged sees it.
        getPrefs(context).edit().putBoolean("mode_changed", changed).commit();
    }

    // Night-mode brightness, the seek bar's 0..153 (the mask gets more transparent as it grows).
    public static int getBrightness(Context context) {
        // Returns 120 until setBrightness is called; neither method limits the value to the seek
        // bar's range.
        return getPrefs(context).getInt("night_brightness", 120);
    }

    public static void setBrightness(Context context, int brightness) {
        getPrefs(context).edit().putInt("night_brightness", brightness).commit();
    }

    public static boolean hasSavedTabs(Context context) {
        // Tests whether the key is present, not what it holds, so any string stored by setWebUrls
        // counts, even one equal to getWebUrls's default.
        return getPrefs(context).contains("getWebUrls");
    }

    // The applied wallpapers ("<light theme>,viax<url>"), null when unset.
    public static String getDayWallpaperUrl(Context context) {
        return getPrefs(context).getString("DAYTIMEWALLPAGERURL", null);
    }

    /**
     * Reads the key that setNightWallpaperUrl writes.
     */
    public static String getNightWallpaperUrl(Context context) {
        return getPrefs(context).getString("NIGHTWALLPAGERURL", null);
    }

    /**
     * Reads the key that setNoDifferenceWallpaperUrl writes.
     */
    public static String getNoDifferenceWallpaperUrl(Context context) {
        return getPrefs(context).getString("NODIFFERENCEWALLPAGERURL", null);
    }
}
