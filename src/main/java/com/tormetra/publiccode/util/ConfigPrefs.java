/*
 * Reads and writes the app's settings in the private SharedPreferences file named "config", with a
 * static getter and, for most keys, a setter per setting. Every call fetches the preferences
 * through getPrefs, so the class holds no state and callers pass a Context each time. Each getter
 * supplies its own default for a missing key. Most writers use commit, which writes before
 * returning, while setFullX and setFullY use apply. Two entries hold JSON maps made and parsed
 * with Gson, and the review state key is built from the app's version name.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ConfigPrefs {
	private static SharedPreferences getPrefs(Context context){
		return context.getSharedPreferences("config", Context.MODE_PRIVATE); 
	} 
	
	//收藏夹网址 json
	public static Map<Integer, String> getCollectWebUrlTimes(Context context){
		// When nothing is stored, the default empty string reaches Gson, which returns null for
		// empty JSON, so callers get null rather than an empty map. Gson writes the Integer keys
		// as JSON strings, and the TypeToken turns them back into Integer.
		String json = getPrefs(context).getString("COLLECT_WEBURL_TIMES", "");		
		Gson gson = new Gson();		
		return gson.fromJson(json, new TypeToken<Map<Integer, String>>() {}.getType());
	}
	
	public static void setCollectWebUrlTimes(Context context, Map<Integer, String> map) {
		Gson gson = new Gson();
		String collectWebUrl = gson.toJson(map);
		// commit writes to disk before returning; its boolean success result is dropped here.
		getPrefs(context).edit().putString("COLLECT_WEBURL_TIMES", collectWebUrl).commit();
	}
	
	//查看的历史网址 json
	public static Map<Integer, String> getHistoryWebUrlTimes(Context context){
		// Returns null when empty, as the collection map does, but reads its own key.
		String json = getPrefs(context).getString("HISTORY_WEBURL_TIMES", "");		
		Gson gson = new Gson();		
		return gson.fromJson(json, new TypeToken<Map<Integer, String>>() {}.getType());		
	}
	
	public static void setHistoryWebUrlTimes(Context context, Map<Integer, String> map) {
		Gson gson = new Gson();
		String historyWebUrl = gson.toJson(map);
		getPrefs(context).edit().putString("HISTORY_WEBURL_TIMES", historyWebUrl).commit();
	}
	
	//网站广告屏蔽	
	public static boolean isShowAd(Context context){
		// Defaults to true when the key has never been written.
		return getPrefs(context).getBoolean("name_isshowad_sp", true);
	}
	
	public static long getAdBlockTime(Context context){
		// Returns 0 until recordAdBlockTime has stored a time, so elapsed time measured from it on
		// first use equals the current epoch time.
		return getPrefs(context).getLong("ADBLOCK", 0);
	}
	
	public static void recordAdBlockTime(Context context){
		// Stores wall-clock milliseconds since the epoch at the moment of the call.
		getPrefs(context).edit().putLong("ADBLOCK", System.currentTimeMillis()).commit();
	}	
	

    //登录方式
    public static int getUserLoginType(Context context){
        return getPrefs(context).getInt("name_userlogintype_sp", 0);
    }

    //昵称
    public static String getUserName(Context context){
        // Returns null, not an empty string, when unset; getUserIcon below behaves the same.
        return getPrefs(context).getString("name_username_sp", null);
    }

    //头像
    public static String getUserIcon(Context context){
        return getPrefs(context).getString("name_usericon_sp", null);
    }

    //记录打开视频次数
    public static int getOpenVideoTimes(Context context){
        return getPrefs(context).getInt("open_video_times", 0);
    }

    public static void incrementOpenVideoTimes(Context context){
        // Reads the count and writes count plus one as two separate steps, so the first call
        // stores 1.
        getPrefs(context).edit().putInt("open_video_times", getOpenVideoTimes(context)+1)
                .commit();
    }

	public static Boolean isNovelAutoTranscode(Context context){
		// Returns a boxed Boolean. The default is false, so transcoding stays off until
		// setNovelAutoTranscode(true) is called.
		return getPrefs(context).getBoolean("novel_autotranscode", false);
	}
	public static void setNovelAutoTranscode(Context context, boolean isautotranscode){
		getPrefs(context).edit().putBoolean("novel_autotranscode", isautotranscode).commit();
	}

	//引导是否显示
	public static Boolean isGuideNovel(Context context){
		// Defaults to true, so the guide counts as pending until setGuideNovel writes false.
		return getPrefs(context).getBoolean("GUIDE_NOVEL", true);
	}
	public static void setGuideNovel(Context context, boolean isautotranscode){
		getPrefs(context).edit().putBoolean("GUIDE_NOVEL", isautotranscode).commit();
	}

	//小说转码弹窗显示几次
	public static int getNovelAutoTranscodeDialog(Context context){
		return getPrefs(context).getInt("novel_showautotranscodedialog", 0);
	}
	public static void incrementNovelAutoTranscodeDialogCount(Context context){
		// Counts the same way as incrementOpenVideoTimes; the counter starts from 0.
		getPrefs(context).edit().putInt("novel_showautotranscodedialog",
				getNovelAutoTranscodeDialog(context)+1).commit();
	}

	//是否使用自己的播放器
	public static Boolean isOurVideoPlayer(Context context){
		// Defaults to true. Values already saved are read back only under this exact key string,
		// so the key must not change.
		return getPrefs(context).getBoolean("opne_our_videoplayer", true);
	}
	public static void setOurVideoPlayer(Context context, boolean b){
		getPrefs(context).edit().putBoolean("opne_our_videoplayer", b).commit();
	}

	//是否开启视频自动播放
	public static Boolean isVideoAutoPlaying(Context context){
		return getPrefs(context).getBoolean("open_video_autoplaying", true);
	}
	public static void setVideoAutoPlaying(Context context, boolean b){
		// The analytics event is logged before the preference is written. Its name depends on the
		// new value; setVideoKeepSuspends below follows the same order.
		if(b) {
			Analytics.logEvent(context, "video_autoplay_open");
		}else{
			Analytics.logEvent(context, "video_autoplay_close");
		}
		getPrefs(context).edit().putBoolean("open_video_autoplaying", b).commit();
	}

	public static boolean isVideoKeepSuspends(Context context){
		// Defaults to false, unlike autoplay, which defaults to true.
		return getPrefs(context).getBoolean("open_video_keep_suspends", false);
	}
	public static void setVideoKeepSuspends(Context context, boolean b){
		if(b) {
			Analytics.logEvent(context, "video_suspendplay_open");
		}else{
			Analytics.logEvent(context, "video_suspendplay_close");
		}
		getPrefs(context).edit().putBoolean("open_video_keep_suspends", b).commit();
	}

	public static int getVideoPipX(Context context) {
		return getPrefs(context).getInt("video_pip_x", 0);
	}
	public static void setVideoPipX(Context context, int x) {
		getPrefs(context).edit().putInt("video_pip_x", x).commit();
	}

	public static int getVideoPipY(Context context) {
		// The default is a fifth of the screen height that CommonUtils reports, computed on each
		// call while the key is unset. With a screen 2400 px tall it is 480.
		return getPrefs(context).getInt("video_pip_y", CommonUtils.getScreenHeight(context)/5);
	}
	public static void setVideoPipY(Context context, int y) {
		getPrefs(context).edit().putInt("video_pip_y", y).commit();
	}

	public static int getVideoPipWidth(Context context) {
		// Integer division runs before the multiply. With a width of 1080, 1080/9 = 120 and 120*7
		// = 840, which is 7/9 of the width, rounded down to a multiple of 7.
		return getPrefs(context).getInt("video_pip_width", CommonUtils.getScreenWidth(context)/9*7);
	}
	public static void setVideoPipWidth(Context context, int width) {
		getPrefs(context).edit().putInt("video_pip_width", width).commit();
	}

	public static int getVideoPipHeight(Context context) {
		// The multiply happens first and the fraction is dropped: 1080*7/16 = 472. That is the
		// default width times 9/16 (840*9/16 = 472.5), so the default box is close to 16:9.
		return getPrefs(context).getInt("video_pip_height", CommonUtils.getScreenWidth(context)*7/16);
	}
	public static void setVideoPipHeight(Context context, int height) {
		getPrefs(context).edit().putInt("video_pip_height", height).commit();
	}

	public static int getVideoClose(Context context) {
		// Defaults to 1; fiction_page, quit_fiction and create_script below also default to 1.
		return getPrefs(context).getInt("video_close", 1);
	}
	public static void setVideoClose(Context context, int video_close) {
		getPrefs(context).edit().putInt("video_close", video_close).commit();
	}

	public static int getFictionPage(Context context) {
		return getPrefs(context).getInt("fiction_page", 1);
	}
	public static void setFictionPage(Context context, int fiction_page) {
		getPrefs(context).edit().putInt("fiction_page", fiction_page).commit();
	}

	public static long getFictionFirstTime(Context context) {
		// 0L means no first time has been stored.
		return getPrefs(context).getLong("fiction_first_time", 0L);
	}
	public static void setFictionFirstTime(Context context, long fiction_first_time) {
		getPrefs(context).edit().putLong("fiction_first_time", fiction_first_time).commit();
	}

	public static int getQuitFiction(Context context) {
		return getPrefs(context).getInt("quit_fiction", 1);
	}
	public static void setQuitFiction(Context context, int quit_fiction) {
		getPrefs(context).edit().putInt("quit_fiction", quit_fiction).commit();
	}

	public static int getCreateScript(Context context) {
		return getPrefs(context).getInt("create_script", 1);
	}
	public static void setCreateScript(Context context, int create_script) {
		getPrefs(context).edit().putInt("create_script", create_script).commit();
	}

	public static void setFullX(Context context, int full_x) {
		// apply queues the write and returns at once, unlike the commit used by the other setters;
		// setFullY does the same.
		getPrefs(context).edit().putInt("full_x", full_x).apply();
	}

	public static void setFullY(Context context, int full_y) {
		getPrefs(context).edit().putInt("full_y", full_y).apply();
	}

	public static String getCityList(Context context){
		// An empty stored string, including the unset case, falls back to a built-in list of six
		// city names joined by "|".
		String list = getPrefs(context).getString("spNoLocation", "");
		if(list.isEmpty()) {
			return "北京|上海|广州|深圳|杭州|南京";
		}
		return list;
	}

	public static String getCurrentCity(Context context){
		// Returns an empty string when no city has been stored.
		return getPrefs(context).getString("sp_currentcity", "");
	}

	public static void setCurrentCity(Context context, String city){
		getPrefs(context).edit().putString("sp_currentcity", city).commit();
	}

	//当前版本的审核状态，版本号为空时取当前APP版本号
	public static String getReviewState(Context context, String versionName){
		// Only the exact empty string triggers the lookup of the installed version name. A null
		// argument skips the lookup and is concatenated into the key as "null".
		if("".equals(versionName)){
			try {
				PackageInfo info = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// If the lookup fails, versionName stays empty and the plain "ReviewState" key is
				// read.
				e.printStackTrace();
			}
		}
		// Each version has its own key; for example, version 2.1.0 reads "ReviewState2.1.0". A
		// missing entry reads as "0".
		return getPrefs(context).getString("ReviewState"+versionName, "0");
	}
	public static boolean isReviewPassed(Context context){
		// Returns true only when the current version's state is exactly "1"; the default "0" and
		// any other value give false.
		if(getReviewState(context,"").equals("1")){
			return true;
		}else {
			return false;
		}
	}

	//本地手机的IMEI码
	public static void setLocalImei(Context context, String localimei){
		// The device values in the rest of this class are stored as plain strings and read back as
		// null when never set.
		getPrefs(context).edit().putString("LOCALIMEI", localimei).commit();
	}
	public static String getLocalImei(Context context){
		return getPrefs(context).getString("LOCALIMEI", null);
	}

	//本地手机的Android系统ID
	public static void setLocalAndroid(Context context, String localandroid){
		getPrefs(context).edit().putString("LOCALANDROID", localandroid).commit();
	}
	public static String getLocalAndroid(Context context){
		return getPrefs(context).getString("LOCALANDROID", null);
	}

	//本地手机的型号
	public static void setPhoneModel(Context context, String phonemodel){
		getPrefs(context).edit().putString("PHONE_MODEL", phonemodel).commit();
	}
	public static String getPhoneModel(Context context){
		return getPrefs(context).getString("PHONE_MODEL", null);
	}

	//本地手机的mac地址
	public static void setLocalMacAddress(Context context, String macAddress){
		getPrefs(context).edit().putString("LOCALMACADRESS", macAddress).commit();
	}
	public static String getLocalMacAddress(Context context){
		return getPrefs(context).getString("LOCALMACADRESS", null);
	}

	//本地手机Android版本
	public static void setPhoneAndroidVersion(Context context, String version){
		getPrefs(context).edit().putString("PHONE_ANDROID_VERSION", version).commit();
	}
	public static String getPhoneAndroidVersion(Context context){
		return getPrefs(context).getString("PHONE_ANDROID_VERSION", null);
	}

	//本地手机品牌
	public static void setPhoneBrand(Context context, String brand){
		getPrefs(context).edit().putString("PHONE_BRAND", brand).commit();
	}
	public static String getPhoneBrand(Context context){
		return getPrefs(context).getString("PHONE_BRAND", null);
	}
}
