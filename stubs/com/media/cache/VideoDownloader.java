package com.media.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.media.cache.listener.VideoDownloadListener;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.utils.UrlHashUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

import appkit.lib.core.config.DownloadConfigManager;

/**
 * Stands in for the video downloader com.media.cache (not served; also called VideoDownloadManager and d_2).
 * A video goes to savePath/hashOf(url)/: an m3u8's segments as 0.ts, 1.ts ... with localPlayList.m3u8 naming them,
 * any other URL as the file "1" (resumed with a Range request). When all is there, the video ends as
 * "title.mp4" (segments joined in order) and the parts are removed. Listeners are told on the main thread.
 */
public class VideoDownloader {
    private static VideoDownloader instance;
    /** The folder of the video folders; empty at the first download: "m3u8Downloader" in the download folder. */
    public String savePath;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The tasks of this run by URL; their state stops a running download when it leaves START. */
    private final Map<String, VideoTaskItem> tasks = new ConcurrentHashMap<>();
    private VideoDownloadListener globalListener;
    private VideoDownloadListener listener;

    public static synchronized VideoDownloader getInstance() {
        if (instance == null) instance = new VideoDownloader();
        return instance;
    }

    public void setGlobalDownloadListener(VideoDownloadListener listener) {
        globalListener = listener;
    }

    /** A second listener, for a screen that shows the tasks. */
    public void setDownloadListener(VideoDownloadListener listener) {
        this.listener = listener;
    }

    /** Queues the task; one already running or waiting is left alone. */
    public void startDownload(VideoTaskItem item) {
        VideoTaskItem known = tasks.get(item.getUrl());
        if (known != null && (known.getTaskState() == VideoTaskItem.PENDING || known.getTaskState() == VideoTaskItem.PREPARE
                || known.getTaskState() == VideoTaskItem.START || known.getTaskState() == VideoTaskItem.MERGE)) return;
        if (savePath == null || savePath.isEmpty()) {
            savePath = new File(DownloadConfigManager.getInstance().getDownloadDir(), "m3u8Downloader").getPath();
        }
        if (known == null) notify(item, VideoDownloadListener::onDownloadDefault);
        tasks.put(item.getUrl(), item);
        item.setTaskState(VideoTaskItem.PENDING);
        notify(item, VideoDownloadListener::onDownloadPending);
        executor.execute(() -> run(item));
    }

    public void resumeTask(VideoTaskItem item) {
        startDownload(item);
    }

    /** Stops the task; what is downloaded stays for a resume. */
    public void pauseTask(VideoTaskItem item) {
        VideoTaskItem task = tasks.get(item.getUrl());
        item.setTaskState(VideoTaskItem.PAUSE);
        if (task != null) task.setTaskState(VideoTaskItem.PAUSE);
        notify(item, VideoDownloadListener::onDownloadPause);
    }

    /** Stops the task and removes its folder. */
    public void deleteTask(VideoTaskItem item) {
        VideoTaskItem task = tasks.remove(item.getUrl());
        if (task != null) task.setTaskState(VideoTaskItem.PAUSE);
        File[] files = videoDir(item).listFiles();
        if (files != null) for (File file : files) file.delete();
        videoDir(item).delete();
        item.setTaskState(VideoTaskItem.DEFAULT);
        item.setPercent(0);
        item.setDownloadSize(0);
        notify(item, VideoDownloadListener::onDownloadDelete);
    }

    /** Gives the task held here the state the caller set on its copy. */
    public void updateTask(VideoTaskItem item) {
        VideoTaskItem task = tasks.get(item.getUrl());
        if (task != null) {
            task.setTaskState(item.getTaskState());
            task.setIfPause(item.getIfPause());
        }
    }

    public void notifyTaskChanged(VideoTaskItem item) {
        notify(item, VideoDownloadListener::onTaskChanged);
    }

    private File videoDir(VideoTaskItem item) {
        return new File(savePath, UrlHashUtils.hashOf(item.getUrl()));
    }

    private void run(VideoTaskItem item) {
        if (item.getTaskState() != VideoTaskItem.PENDING) return;
        item.setTaskState(VideoTaskItem.PREPARE);
        notify(item, VideoDownloadListener::onDownloadPrepare);
        File dir = videoDir(item);
        try {
            dir.mkdirs();
            if (item.getUrl().toLowerCase().split("\\?")[0].endsWith(".m3u8")) {
                downloadPlaylist(item, dir);
            } else {
                long total = fetch(item, item.getUrl(), new File(dir, "1"), 0, 1);
                if (item.getTaskState() == VideoTaskItem.START && (total < 0 || new File(dir, "1").length() == total)) {
                    finish(item, dir, new File[]{new File(dir, "1")});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (item.getTaskState() != VideoTaskItem.PAUSE && tasks.containsKey(item.getUrl())) {
                item.setTaskState(VideoTaskItem.ERROR);
                notify(item, VideoDownloadListener::onDownloadError);
            }
        }
    }

    /** Reads the playlist (the first variant of a master playlist), writes the local one, fetches the missing segments. */
    private void downloadPlaylist(VideoTaskItem item, File dir) throws IOException {
        URL url = new URL(item.getUrl());
        List<String> lines = readLines(url);
        if (lines.stream().anyMatch(line -> line.startsWith("#EXT-X-STREAM-INF"))) {
            url = new URL(url, firstUri(lines));
            lines = readLines(url);
        }
        List<URL> segments = new ArrayList<>();
        StringBuilder local = new StringBuilder();
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) {
                local.append(line).append('\n');
            } else {
                local.append(segments.size()).append(".ts\n");
                segments.add(new URL(url, line));
            }
        }
        try (OutputStream out = new FileOutputStream(new File(dir, "localPlayList.m3u8"))) {
            out.write(local.toString().getBytes(StandardCharsets.UTF_8));
        }
        File[] parts = new File[segments.size()];
        for (int i = 0; i < segments.size(); i++) {
            parts[i] = new File(dir, i + ".ts");
            if (parts[i].exists()) continue;
            File part = new File(dir, i + ".ts.download");
            part.delete();
            fetch(item, segments.get(i).toString(), part, i, segments.size());
            if (item.getTaskState() != VideoTaskItem.START) return;
            if (!part.renameTo(parts[i])) throw new IOException("cannot move " + part);
        }
        new File(dir, "localPlayList.m3u8").delete();
        finish(item, dir, parts);
    }

    /**
     * Downloads url into file (appending to what it holds, with a Range request) while the task stays in START;
     * file index done of count counts for the percent. Returns the full length, or -1 when unknown.
     */
    private long fetch(VideoTaskItem item, String url, File file, int done, int count) throws IOException {
        long have = file.length();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                have = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " " + url);
            }
            long length = conn.getContentLengthLong();
            long total = length < 0 ? -1 : have + length;
            if (item.getTaskState() == VideoTaskItem.PREPARE) {
                item.setTaskState(VideoTaskItem.START);
                notify(item, VideoDownloadListener::onDownloadStart);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buffer = new byte[8192];
                long mark = SystemClock.uptimeMillis();
                long markSize = item.getDownloadSize();
                long got = have;
                int n;
                while (item.getTaskState() == VideoTaskItem.START && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    got += n;
                    item.setDownloadSize(item.getDownloadSize() + n);
                    item.setPercent((done + (total > 0 ? (float) got / total : 0)) * 100f / count);
                    long now = SystemClock.uptimeMillis();
                    if (now - mark >= 1000) {
                        item.setSpeed((item.getDownloadSize() - markSize) * 1000 / (now - mark));
                        notify(item, VideoDownloadListener::onDownloadProgress);
                        notify(item, VideoDownloadListener::onDownloadSpeed);
                        mark = now;
                        markSize = item.getDownloadSize();
                    }
                }
            }
            notify(item, VideoDownloadListener::onDownloadProgress);
            return total;
        } finally {
            conn.disconnect();
        }
    }

    /** Joins the parts in order into "title.mp4" and removes them. */
    private void finish(VideoTaskItem item, File dir, File[] parts) throws IOException {
        item.setTaskState(VideoTaskItem.MERGE);
        notify(item, VideoDownloadListener::onDownloadMerge);
        File video = new File(dir, item.getFileName().replace("/", "-") + ".mp4");
        try (OutputStream out = new FileOutputStream(video)) {
            byte[] buffer = new byte[8192];
            for (File part : parts) {
                try (InputStream in = new FileInputStream(part)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                }
            }
        }
        for (File part : parts) part.delete();
        item.setPercent(100);
        item.setDownloadSize(video.length());
        item.setDownloadTime(System.currentTimeMillis());
        item.setTaskState(VideoTaskItem.SUCCESS);
        notify(item, VideoDownloadListener::onDownloadSuccess);
    }

    private static List<String> readLines(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            List<String> lines = new ArrayList<>();
            for (String line; (line = reader.readLine()) != null; ) lines.add(line.trim());
            return lines;
        } finally {
            conn.disconnect();
        }
    }

    private static String firstUri(List<String> lines) {
        for (String line : lines) {
            if (!line.isEmpty() && !line.startsWith("#")) return line;
        }
        return null;
    }

    private void notify(VideoTaskItem item, BiConsumer<VideoDownloadListener, VideoTaskItem> callback) {
        mainHandler.post(() -> {
            if (globalListener != null) callback.accept(globalListener, item);
            if (listener != null) callback.accept(listener, item);
        });
    }
}
