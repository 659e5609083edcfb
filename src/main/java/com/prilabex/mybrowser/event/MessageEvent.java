package com.prilabex.mybrowser.event;

import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * A named message with its values, e.g. "readAloudStart"/"readAloudNumber" from the read-aloud
 * service or "onCkeckVideoUrlReplay" with the "videoUrl" to load.
 */
public class MessageEvent {
    private final String action;
    private final Bundle data;

    public MessageEvent(String action, Bundle data) {
        this.action = action;
        this.data = data;
    }

    public static void post(String action, Bundle data) {
        EventBus.getDefault().post(new MessageEvent(action, data));
    }

    public String getAction() {
        return action;
    }

    public Bundle getData() {
        return data;
    }
}
