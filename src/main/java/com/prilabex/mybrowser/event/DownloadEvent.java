package com.prilabex.mybrowser.event;

import com.media.cache.model.VideoTaskItem;

import org.greenrobot.eventbus.EventBus;

/**
 * A click in the video download dialog: "ClickDownload" starts the task now,
 * "ClickWaitWifiDownload" keeps it until Wi-Fi is back.
 */
public class DownloadEvent {
    private final String action;
    private final VideoTaskItem item;

    public DownloadEvent(String action, VideoTaskItem item) {
        this.action = action;
        this.item = item;
    }

    public static void post(String action, VideoTaskItem item) {
        EventBus.getDefault().post(new DownloadEvent(action, item));
    }

    public String getAction() {
        return action;
    }

    public VideoTaskItem getItem() {
        return item;
    }
}
