/*
 * Extends the JZVD standard player with a row of tool keys and ties it to the browser. The keys
 * call back into the controller given to setUI, and the cache key shows the state given to
 * setDownloadState. Play positions are read through WebVideoDao in setUp. They are saved on pause,
 * at the end of playback, and in clearWebVideo, keyed by the page address from setCurrentUrl and
 * the video address. So setCurrentUrl must come before setUp for a saved position to be found.
 * After attachToWindow, drags outside full screen move the floating window; the static helpers act
 * on the library's current player.
 */
package com.prilabex.mybrowser.webViewVideo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.BrowserHost;
import com.prilabex.mybrowser.view.BrowserWebView;
import com.prilabex.mybrowser.webViewVideo.db.DatabaseManager;

import java.util.HashMap;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * The app's player for videos found on web pages. It plays inline over the page or floating in
 * its own window, and adds keys for caching the video, taking a picture of the frame, the speed,
 * shrinking it to the bar and closing it. Play progress is kept per page (WebVideoDao) and picked
 * up again the next time the same video plays.
 */
public class MyJzvdStd extends JzvdStd {
    /**
     * Must be set before the minimize or close key is pressed.
     */
    private BrowserController2 ui;
    /**
     * Empty until setCurrentUrl is called; saveHistory saves nothing while it is empty.
     */
    private String currentUrl = "";
    private int leftSuspendMode;
    private boolean suspendable = true;
    private boolean pausedByWebView;
    /**
     * Holds the last value given to setDownloadState; download() checks it.
     */
    private int downloadState;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private float lastRawX, lastRawY;
    private TextView downloadKey, speedKey;
    private View smallKey;
    private RelativeLayout playKey;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Activity activity, BrowserHost host) {
        super(activity);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Inflated without attaching and then added last, so the tool row is drawn over the
        // library's own views.
        View tools = LayoutInflater.from(context).inflate(R.layout.view_jzvd_tools, this, false);
        addView(tools);
        downloadKey = tools.findViewById(R.id.tv_jz_download);
        speedKey = tools.findViewById(R.id.tv_jz_speed);
        smallKey = tools.findViewById(R.id.tv_jz_small);
        playKey = tools.findViewById(R.id.start_layout_bottom);
        downloadKey.setOnClickListener(v -> download());
        tools.findViewById(R.id.tv_jz_capture).setOnClickListener(v -> {
            if (textureView != null) {
                // Does nothing until the library has a texture view. The third argument is 4 while
                // playing and 0 otherwise.
                DownloadVideoUtil.showScreenCaptureDialog((Activity) getContext(), playKey, state == STATE_PLAYING ? 4 : 0, this);
            }
        });
        speedKey.setOnClickListener(v -> nextSpeed());
        smallKey.setOnClickListener(v -> ui.minimizeVideo());
        tools.findViewById(R.id.tv_jz_close).setOnClickListener(v -> ui.setFullscreen(false));
        // The custom play area forwards to the library's start button, so the library's own play
        // and pause handling applies.
        playKey.setOnClickListener(v -> startButton.performClick());
    }

    public void setUI(BrowserController2 ui) {
        this.ui = ui;
    }

    /** The page the video plays on; its history entry is kept under this address. */
    public void setCurrentUrl(String url) {
        // null becomes "", so lookups and the empty check in saveHistory need no null test.
        currentUrl = url == null ? "" : url;
    }

    /** 3 keeps the video playing when its page goes to the background; any other value pauses it. */
    public void setLeftSuspendAutoPlaying(int mode) {
        leftSuspendMode = mode;
    }

    /** Whether the player may still be shrunk to the bar. */
    public void setSuspendable(boolean suspendable) {
        this.suspendable = suspendable;
        smallKey.setVisibility(suspendable ? View.VISIBLE : View.GONE);
    }

    public void setPausedByWebView(boolean paused) {
        pausedByWebView = paused;
    }

    /**
     * Cache state of the video (the download task's state): 0 none, 3 queued, 5 done, 6 failed,
     * 7 waiting (for Wi-Fi), others running.
     */
    public void setDownloadState(int state) {
        downloadState = state;
        switch (state) {
            case 0:
                downloadKey.setText("缓存");
                break;
            case 5:
                downloadKey.setText("已缓存");
                break;
            case 6:
                downloadKey.setText("缓存失败");
                break;
            case 7:
                downloadKey.setText("等待WIFI");
                break;
            default:
                downloadKey.setText("缓存中");
                break;
        }
    }

    private void download() {
        // Only state 0 (none) or 6 (failed) opens the download dialog. Queued, running, waiting
        // and done states ignore the key.
        if (downloadState != 0 && downloadState != 6) {
            return;
        }
        String url = jzDataSource.getCurrentUrl().toString();
        String title = TextUtils.isEmpty(jzDataSource.title) ? url : jzDataSource.title;
        // Passes 1 while in full screen and 0 otherwise, along with the orientation chosen in
        // onVideoSizeChanged.
        DownloadVideoUtil.showDownloadDialog((Activity) getContext(), url, title,
                screen == SCREEN_FULLSCREEN ? 1 : 0, FULLSCREEN_ORIENTATION);
    }

    private void nextSpeed() {
        HashMap<Integer, WebVideoDoubleSpeed> options = WebVideoPrefs.getSpeedOptions();
        float current = WebVideoPrefs.getWebVideoDoubleSpeed(getContext());
        int next = 0;
        // Reads keys 0 to size-1, so the map must be keyed that way. The step after the match
        // wraps: with four options and the current speed at key 3, next is 0. If the current speed
        // matches no option, next stays 0.
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getaFloat() == current) {
                next = (i + 1) % options.size();
            }
        }
        float speed = options.get(next).getaFloat();
        WebVideoPrefs.setWebVideoDoubleSpeed(getContext(), speed);
        // A speed of 1.5 shows as "1.5X".
        speedKey.setText(speed + "X");
        // Before playback there is no media interface; the stored speed is then applied in
        // onStatePlaying.
        if (mediaInterface != null) {
            mediaInterface.setSpeed(speed);
        }
    }

    @Override
    public void setUp(JZDataSource dataSource, int screen, Class mediaInterfaceClass) {
        super.setUp(dataSource, screen, mediaInterfaceClass);
        WebVideoDao dao = getDao();
        if (dao != null) {
            // Needs currentUrl to be set already. With no open database, no position is preloaded.
            long playTime = dao.getPlayTimeByUrls(currentUrl, String.valueOf(dataSource.getCurrentUrl()));
            // A negative stored time is raised to 0, so playback starts at the beginning.
            seekToInAdvance = Math.max(playTime, 0);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (mediaInterface != null) {
            // Applies the stored speed each time playback starts, so every session plays at the
            // chosen speed.
            mediaInterface.setSpeed(WebVideoPrefs.getWebVideoDoubleSpeed(getContext()));
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Saves the position reached, so the next setUp for the same page and video starts from
        // there.
        saveHistory();
    }

    @Override
    public void onStateAutoComplete() {
        // Saves 0 before the library handles completion, so a finished video starts from the
        // beginning next time.
        saveHistory(0);
        super.onStateAutoComplete();
    }

    private WebVideoDao getDao() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // Makes a new DAO on each call, or returns null when DatabaseManager has no database;
        // every caller then skips its work.
        return db == null ? null : new WebVideoDao(db, getContext());
    }

    private void saveHistory() {
        saveHistory(getCurrentPositionWhenPlaying());
    }

    private void saveHistory(long playTime) {
        WebVideoDao dao = getDao();
        // Nothing is saved without a DAO, a data source or a page address.
        if (dao == null || jzDataSource == null || currentUrl.isEmpty()) {
            return;
        }
        WebVideBean bean = new WebVideBean();
        bean.setTitle(jzDataSource.title);
        bean.setPageUrl(currentUrl);
        bean.setVideoUrl(String.valueOf(jzDataSource.getCurrentUrl()));
        bean.setPlayTime(playTime);
        dao.saveVideo(bean);
    }

    /** A tall video is shown upright in full screen. */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // FULLSCREEN_ORIENTATION belongs to the library, so it applies to whichever player next
        // goes full screen. A 720x1280 video gives portrait; equal sides give landscape.
        FULLSCREEN_ORIENTATION = height > width ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        WebVideoPrefs.setFullScreen(getContext(), true);
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        WebVideoPrefs.setFullScreen(getContext(), false);
    }

    public boolean isFullScreenState() {
        return screen == SCREEN_FULLSCREEN;
    }

    public void pauseIfPlaying() {
        if (state == STATE_PLAYING) {
            // Pauses the media directly, then runs onStatePause so the state changes and the
            // position is saved as well.
            mediaInterface.pause();
            onStatePause();
        }
    }

    /** mode 1 leaves full screen; pause also stops the video. */
    public void setPlayerMode(int mode, boolean pause) {
        if (mode == 1 && screen == SCREEN_FULLSCREEN) {
            gotoNormalScreen();
        }
        if (pause) {
            pauseIfPlaying();
        }
    }

    /** The player floats in its own window; dragging it moves the window. */
    public void attachToWindow(WindowManager.LayoutParams params, WindowManager windowManager) {
        this.windowParams = params;
        this.windowManager = windowManager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Window dragging applies only to a floating player that is not in full screen.
        if (windowManager != null && screen != SCREEN_FULLSCREEN) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves the window by the change since the last event. Raw coordinates are
                // relative to the screen, so they stay steady while the window moves under the
                // finger: a raw x going from 100 to 130 moves the window 30 px right.
                windowParams.x += (int) (ev.getRawX() - lastRawX);
                windowParams.y += (int) (ev.getRawY() - lastRawY);
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                // The parent must be the view that was added to windowManager, or the update has
                // no window to move.
                windowManager.updateViewLayout((View) getParent(), windowParams);
            }
        }
        // The event still goes to the player, so its keys keep working while moves drag the
        // window.
        return super.dispatchTouchEvent(ev);
    }

    public void onWebViewResume() {
        // Resumes only a pause the web view caused, set through setPausedByWebView(true), while
        // the player is still paused. The flag is cleared in every case.
        if (pausedByWebView && state == STATE_PAUSE) {
            mediaInterface.start();
            onStatePlaying();
        }
        pausedByWebView = false;
    }

    /** Pauses the current video when its page leaves, unless it is set to keep playing. */
    public static void pausePlayback() {
        // A current player in mode 3 keeps playing. Any other current player goes through the
        // library's pause-on-leave.
        if (CURRENT_JZVD instanceof MyJzvdStd && ((MyJzvdStd) CURRENT_JZVD).leftSuspendMode == 3) {
            return;
        }
        Jzvd.goOnPlayOnPause();
    }

    public static void resumePlayback() {
        Jzvd.goOnPlayOnResume();
    }

    /** Makes the player of this page the current one again. */
    public static void attachToWebView(BrowserWebView webView) {
        if (webView.getMyJzvdStd() != null) {
            // Does nothing when the page has no player.
            Jzvd.setCurrentJzvd(webView.getMyJzvdStd());
        }
    }

    /** Stops the page's player and unbinds it from the page. */
    public static void clearWebVideo(BrowserWebView webView) {
        MyJzvdStd player = webView.getMyJzvdStd();
        if (player != null) {
            // Saves the position before the release below.
            player.saveHistory();
        }
        // Releases every video the library holds, not only this page's.
        Jzvd.releaseAllVideos();
        webView.setMyJzvdStd(null);
        webView.setTag(null);
    }
}
