package com.media.cache.model;

import java.io.Serializable;
import java.util.Locale;

/**
 * Stands in for the video downloader com.media.cache's task (not served): one video to cache, its state and progress.
 */
public class VideoTaskItem implements Serializable {
    public static final int DEFAULT = 0;
    public static final int PENDING = 1;
    public static final int PREPARE = 2;
    public static final int START = 3;
    public static final int MERGE = 4;
    public static final int SUCCESS = 5;
    public static final int ERROR = 6;
    public static final int PAUSE = 7;

    private final String url;
    private String fileName;
    private int taskState;
    private int ifPause;
    private int connectType;
    private int fullScreenOrientation;
    private float percent;
    private long downloadSize;
    private long speed;
    private long downloadTime;
    private boolean select;

    public VideoTaskItem(String url, int taskState) {
        this.url = url;
        this.taskState = taskState;
        downloadTime = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    public int getIfPause() {
        return ifPause;
    }

    public void setIfPause(int ifPause) {
        this.ifPause = ifPause;
    }

    public int getConnectType() {
        return connectType;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public int getFullScreenOrientation() {
        return fullScreenOrientation;
    }

    public void setFullScreenOrientation(int fullScreenOrientation) {
        this.fullScreenOrientation = fullScreenOrientation;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    /** Bytes per second as text, e.g. "1.5MB/s". */
    public String getSpeedString() {
        if (speed < 1024) return speed + "B/s";
        if (speed < 1024 * 1024) return String.format(Locale.US, "%.1fKB/s", speed / 1024f);
        return String.format(Locale.US, "%.1fMB/s", speed / 1048576f);
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
