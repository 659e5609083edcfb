package com.prilabex.mybrowser.utils;

import cn.jzvd.JZMediaSystem;

/**
 * State of the in-app video player.
 */
public class AppState {
    public static boolean playerActive;
    public static boolean videoPlaying;

    // The media engine the player is set up with: Android's MediaPlayer.
    public static Class getVideoMode() {
        return JZMediaSystem.class;
    }
}
