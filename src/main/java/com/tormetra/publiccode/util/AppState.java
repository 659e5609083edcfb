package com.tormetra.publiccode.util;

import android.app.Activity;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;

import java.util.ArrayList;

/**
 * Plain static fields; nothing here keeps activeCount in step with activityStack.
 */
public class AppState {
    public static ArrayList<Activity> activityStack = new ArrayList<>();
    public static int activeCount = 0;
    /** The app's own video player is on screen. */
    public static boolean videoPlaying;
    public static String[] noticeTexts = new String[]{
            "注销的账号将无法再次注册和绑定，请您谨慎考虑！",
            "该账号保存的收藏网址、历史记录以及其他浏览数据将会永久清除，注销后不可恢复。",
            "如您不想使用该账号了，也不用注销，我们不会泄露您QQ号、微信号等信息，无需担心身份信息泄露等问题。"
    };

    /** The engine the video player plays with (Android's MediaPlayer). */
    public static Class<? extends JZMediaInterface> getVideoMode() {
        return JZMediaSystem.class;
    }
}
