package com.prilabex.mybrowser.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the browser that the image manager has a new picture.
 */
public class GalleryRefresher {
    public static void refresh() {
        EventBus.getDefault().post(new ImageNoticeEvent());
    }
}
