package com.media.cache.listener;

import com.media.cache.model.VideoTaskItem;

/**
 * Stands in for com.media.cache's download listener (video downloader, not served). Called on the main thread.
 */
public interface VideoDownloadListener {
    /** A new task was registered. */
    void onDownloadDefault(VideoTaskItem item);

    /** The task waits for its turn. */
    void onDownloadPending(VideoTaskItem item);

    /** The task reads its playlist or the file's headers. */
    void onDownloadPrepare(VideoTaskItem item);

    /** The first bytes arrive. */
    void onDownloadStart(VideoTaskItem item);

    void onDownloadProgress(VideoTaskItem item);

    /** About once a second, with the speed of the last second. */
    void onDownloadSpeed(VideoTaskItem item);

    void onDownloadPause(VideoTaskItem item);

    void onDownloadError(VideoTaskItem item);

    /** All segments are there and are being joined into one file. */
    void onDownloadMerge(VideoTaskItem item);

    void onDownloadSuccess(VideoTaskItem item);

    /** The task and its files were removed. */
    void onDownloadDelete(VideoTaskItem item);

    /** A caller changed the task (VideoDownloader.notifyTaskChanged). */
    void onTaskChanged(VideoTaskItem item);
}
