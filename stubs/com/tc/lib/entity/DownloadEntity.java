package com.tc.lib.entity;

import java.io.Serializable;

/**
 * Stands in for the file downloader library com.tc.lib (not served): one file download, its progress and state.
 */
public class DownloadEntity implements Serializable {
    public static final int WAITING = 1001;
    public static final int DOWNLOADING = 1002;
    public static final int PAUSED = 1004;
    public static final int FINISHED = 1005;

    public String Url;
    public String FileName;
    public int state = WAITING;
    /** downloadSize at the previous progress report, for the speed. */
    public int predownloadSize;
    public int downloadSize;
    public int totalSize;
    public long lastTimestamp;
    /** 0: resumes by itself when the network allows; otherwise paused by the user (1) or by the card's removal (2). */
    public int ifPause;
    /** 0: started on Wi-Fi, 1: on mobile data. */
    public int connectType;
    /** 2: a plugin download, kept out of the download badge. */
    public int downloadType;
    private boolean select;

    public DownloadEntity(String url) {
        Url = url;
        lastTimestamp = System.currentTimeMillis();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
