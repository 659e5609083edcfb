/*
 * Keeps web-video settings in the "config" SharedPreferences file: a full-screen flag, the
 * playback speed, a JSON map of user-agent strings per domain, and a comma-separated list of
 * domains. reloadForUaSwitch ties these together. On a page matched by isVideoPage, it compares
 * the ";pcua" marker of the current UA with the UA saved under "youku" by saveUaDomain and reloads
 * the WebView when they differ. getSpeedOptions caches the speed choices in a static map, built
 * once from the speed saved at the first call.
 */
package com.prilabex.mybrowser.webViewVideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Configuration management for Web Video playback
 */
public class WebVideoPrefs {

    /**
     * Built lazily by getSpeedOptions and never rebuilt, so a later setWebVideoDoubleSpeed does
     * not change which entry carries bgId 1.
     */
    private static HashMap<Integer, WebVideoDoubleSpeed> doubleHashMap = null;//保存倍速

    /**
     * 是否全屏
     *
     * @param context
     * @return
     */
    public static boolean isFullScreen(Context context) {
        return getPrefs(context).getBoolean("ISFULLSCREEN", false);
    }

    /**
     * 获取domain为key的ua
     *
     * @param context
     * @return
     */
    public static Map<String, String> getUaDomainMap(Context context) {
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        // An empty stored string yields an empty mutable map; otherwise the JSON is parsed with
        // the raw map class as the Gson target type.
        String uaDomainMapStr = getPrefs(context).getString("get_pc_with_domain", "");
        if (!uaDomainMapStr.equals("")) {
            map = gson.fromJson(uaDomainMapStr, map.getClass());
        }
        return map;
    }

    /**
     * 获取提示互换ua的视频网站domain
     * 
     * @param context
     * @return
     */
    public static String getNoticeVideoDomain(Context context) {
        // Holds the comma-joined list built by addNoticeVideoDomain, or "" when none has been
        // added.
        String noticeVideoDomain = getPrefs(context).getString("notice_video_domain", "");
        return noticeVideoDomain;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * 判断当前播放的是否是在线视频页面，目前就优酷
     *
     * @param url
     * @return
     */
    public static boolean isVideoPage(String url) {
        // Both helpers use find rather than a full match, so the pattern may appear anywhere in
        // the URL.
        if (WebVideoPrefs.isMobileYoukuVideoPage(url) ||
                WebVideoPrefs.isYoukuVideoPage(url)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isYoukuVideoPage(String url) {
        // The dots are unescaped and match any character, and the lazy trailing group can match
        // nothing, so only the fixed prefix has to appear.
        String patternStr = "v.youku.com/v_show/([\\s\\S]*?)";
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(url);
        return m.find();
    }

    public static boolean isMobileYoukuVideoPage(String url) {
        // The empty alternative in (|alipay_) lets both ".../video/" and ".../alipay_video/" paths
        // match.
        String patternStr = "m.youku.com/(|alipay_)video/([\\s\\S]*?)";
        Pattern p = Pattern.compile(patternStr);
        Matcher m = p.matcher(url);
        return m.find();
    }

    /**
     * 获取视频倍速
     *
     * @param context
     * @return
     */
    public static float getWebVideoDoubleSpeed(Context context) {
        // Returns 1.0 when no speed has been saved.
        return getPrefs(context).getFloat("WEBVIDEODOUBLESPEED", (float) 1.0);
    }

    public static HashMap<Integer, WebVideoDoubleSpeed> getSpeedOptions() {
        if (doubleHashMap == null) {
            // Read once. Exact float equality with the list entries decides the highlighted
            // option, so a saved speed outside the six values, such as 1.25, leaves every bgId at
            // 0.
            float aFloat = WebVideoPrefs.getWebVideoDoubleSpeed(BrowserApplication.context);
            List<Float> speedlist = new ArrayList<>();
            speedlist.add(0.5f);
            speedlist.add(1.0f);
            speedlist.add(1.5f);
            speedlist.add(2.0f);
            speedlist.add(2.5f);
            speedlist.add(3.0f);
            doubleHashMap = new HashMap<>();
            // Keys are list positions 0 to 5 in order; for example, position 2 holds 1.5.
            for (int position = 0; position < speedlist.size(); position++) {
                WebVideoDoubleSpeed speed = new WebVideoDoubleSpeed();
                Float aFloat1 = speedlist.get(position);
                speed.setaFloat(aFloat1);
                speed.setBgId(aFloat == aFloat1 ? 1 : 0);
                doubleHashMap.put(position, speed);
            }
        }
        return doubleHashMap;
    }

    /**
     * 设置全屏
     *
     * @param context
     * @param bool
     */
    public static void setFullScreen(Context context, boolean bool) {
        getPrefs(context).edit().putBoolean("ISFULLSCREEN", bool).apply();
    }

    /**
     * 以domain为索引保存UA
     *
     * @param context
     * @param domain
     * @param ua
     */
    public static void saveUaDomain(Context context, String domain, String ua) {
        // Every domain containing "youku" is folded into one key, the same key that
        // reloadForUaSwitch reads.
        if (domain.contains("youku")) {
            domain = "youku";
        }
        // Reads, changes and rewrites the whole JSON map; saving again for the same domain
        // replaces the earlier UA.
        Map<String, String> saveMap = getUaDomainMap(context);
        saveMap.put(domain, ua);
        final String uaDomainMapStr = new Gson().toJson(saveMap);
        getPrefs(context).edit().putString("get_pc_with_domain", uaDomainMapStr).apply();
    }

    /**
     * 添加提示互换ua的视频网站domain
     *
     * @param context
     * @param domain
     */
    public static void addNoticeVideoDomain(Context context, String domain) {
        String noticeVideoDomain = getNoticeVideoDomain(context);
        if (noticeVideoDomain.isEmpty()) {
            noticeVideoDomain = domain;
        } else if (!("," + noticeVideoDomain + ",").contains("," + domain + ",")) {
            noticeVideoDomain += "," + domain;
        }
        getPrefs(context).edit().putString("notice_video_domain", noticeVideoDomain).apply();
    }

    /**
     * 优酷视频页当前UA与保存的UA不一致时，停止加载并刷新
     *
     * @param ua
     * @param url
     * @param webView
     * @param currentTab
     */
    public static void reloadForUaSwitch(String ua, String url, WebView webView, Tab currentTab) {
        // Does nothing for empty input, javascript: URLs or non-video pages, or when AppConfig
        // reports UA switching disabled.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ua) && !url.startsWith("javascript") &&
                WebVideoPrefs.isVideoPage(url) && !AppConfig.isUaSwitchDisabled()) {
            Map<String, String> uaDomainMap = WebVideoPrefs.getUaDomainMap(BrowserApplication.context);
            // With nothing saved, there is no preferred UA to compare against.
            if (uaDomainMap.size() == 0) return;
            String domain = BrowserUtils.extractHost(url);
            // ";pcua" is the suffix that getDesktopUserAgent appends, so its presence marks a
            // desktop UA.
            boolean isPcUa = ua.contains(";pcua");
            if (domain.contains("youku")) {
                if (uaDomainMap.containsKey("youku")) {
                    boolean pcUa = uaDomainMap.get("youku").contains(";pcua");
                    // The current UA carries ";pcua" but the saved one does not, so the page is
                    // reloaded and the tab's UA type is set to 0. The next branch is the reverse
                    // case with type 1. When both agree, nothing happens.
                    if (isPcUa && !pcUa) {//电脑端
                        webView.stopLoading();
                        webView.reload();
                        currentTab.setUaType(0);
                    } else if (!isPcUa && pcUa) {//手机端
                        webView.stopLoading();
                        webView.reload();
                        currentTab.setUaType(1);
                    }
                }
            }
        }
    }

    /**
     * 保存倍速
     *
     * @param context
     * @param doublespeed
     */
    public static void setWebVideoDoubleSpeed(Context context, float doublespeed) {
        getPrefs(context).edit().putFloat("WEBVIDEODOUBLESPEED", doublespeed).apply();
    }
}
