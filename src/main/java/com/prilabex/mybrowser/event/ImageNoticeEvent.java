package com.prilabex.mybrowser.event;

/**
 * Posted when an image was saved to the image manager; the browser then marks its menu badge.
 */
public class ImageNoticeEvent {
}
