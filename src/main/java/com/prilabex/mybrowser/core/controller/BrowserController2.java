/*
 * Runs the phone browser screen on top of BrowserController. It handles the Back and Menu keys,
 * the tab-switcher overlay, the search screen and its typed-URL history list, and switching
 * between day and night themes. It also plays page videos in a MyJzvdStd player, either in a
 * floating WindowManager overlay or inline over the web view. Video download tasks are saved
 * through DownloadTaskStore, and a global VideoDownloader listener feeds progress back into the
 * store and the player. The single videoPlayer field is shared by all of this: playPageVideo fills
 * it, and setFullscreen, minimizeVideo and the listener read it or tear it down.
 */
package com.prilabex.mybrowser.core.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;
import cn.jzvd.JZDataSource;

import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.noveltranscode.ReaderModeFlags;
import com.tormetra.publiccode.util.Analytics;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ConfigPrefs;
import com.tormetra.publiccode.util.StatusBarUtils;
import com.tormetra.publiccode.view.FeedbackDialogs;
import com.media.cache.VideoDownloader;
import com.media.cache.listener.VideoDownloadListener;
import com.media.cache.model.VideoTaskItem;
import com.prilabex.mybrowser.AddFavoriteActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.FeedBackActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.ZxingResultActivity;
import com.prilabex.mybrowser.event.DownloadEvent;
import com.prilabex.mybrowser.fragment.HomeFragment;
import com.prilabex.mybrowser.utils.AnimationUtils2;
import com.prilabex.mybrowser.utils.AppConfig;
import com.tormetra.publiccode.util.AppState;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.DaoHolder;
import com.prilabex.mybrowser.utils.FileOpenUtil;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.VideoStatsUtils;
import com.prilabex.mybrowser.view.BrowserWebView;
import com.prilabex.mybrowser.view.HistoryView;
import com.prilabex.mybrowser.view.NavScreen;
import com.prilabex.mybrowser.view.NewSearchScreen;
import com.prilabex.mybrowser.view.dialog.MenuDialog;
import com.prilabex.mybrowser.view.popup.ActionPopup;
import com.prilabex.mybrowser.webViewVideo.MyJzvdStd;
import com.prilabex.mybrowser.webViewVideo.db.DatabaseManager;
import com.prilabex.mybrowser.webViewVideo.WebVideoDao;
import com.prilabex.mybrowser.webViewVideo.WebVideoPrefs;

import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;

import java.net.URLEncoder;
import java.util.UUID;

/**
 * Phone controller. Most views it works on (bottomBar, rootLayout, adContainer, webFragment,
 * downloadButton, shareButton) and browserContext and tabManager are inherited, so the superclass
 * constructor must have built them before any method here runs.
 */
public class BrowserController2 extends BrowserController {

    /**
     * Kept apart from the superclass copy so that new MyJzvdStd players can be built with it. The
     * constructor casts the same object to BrowserController3 for super, so a host that is not a
     * BrowserController3 fails at construction.
     */
    private final BrowserHost host;
    /**
     * Set true by showTabSwitcher and cleared at the start of selectTab. While it is true,
     * attachTab first detaches the current tab's flipper.
     */
    private boolean navScreenShown = false;
    private String logTag = "PhoneUI";

    /**
     * Stays null when the download database cannot be opened. Every use checks for null, and the
     * download actions then give the player state 6 instead of saving anything.
     */
    private DownloadTaskStore downloadStore;

    private long lastTimestamp = 0L;

    /**
     * The order matters here. bottomBar is given this controller first, and then the global
     * download listener is registered, so progress events can reach updateDownloadState as soon as
     * construction ends.
     */
    public BrowserController2(Activity activity, BrowserHost host) {
        super(activity, (BrowserController3) host);
        this.host = host;
        bottomBar.setPhoneUI(this);

        initListeners();
        PrefUtils.setModeChanged(activity, true); // the first onResume puts the screen in the stored day/night mode

        // A null database leaves downloadStore null. initDownloadStore repeats this same step
        // later, so the store can still be created after construction.
        SQLiteDatabase db = DownloadDbProvider.getInstance(activity).getDatabase();
        if(db != null){
            downloadStore = new DownloadTaskStore(db,activity);

        }
    }

    /**
     * Rebuilt each time showContextMenu sees an image URL. onSaveImage reads it later, so the name
     * saved is always the one from the most recent menu.
     */
    private String imageFileName = "";

    /**
     * Mirrors whether the last typed query was non-empty. refreshHistoryView re-adds the history
     * view only while this is true.
     */
    private boolean historyShown = false;

    /**
     * Finds the tab's position first, while it is still in the list. A tab that is not current is
     * selected in browserContext and then passed by index to selectTab. The current tab goes
     * through selectTab(-1), which resolves to the current index. Either way, the position and the
     * new tab count are saved to preferences. selectTab only acts while the nav screen is visible
     * and not animating.
     */
    private void removeTab(Tab tab) {
        int position = getTabList().indexOfTab(tab);
        if (tab != getCurrentTab()) {
            browserContext.selectTab(tab);
            selectTab(position, false, true);
        } else {
            selectTab(-1, false, true);
        }
        PrefUtils.setCurrentPosition(activity, position);
        PrefUtils.setTabCount(activity,getTabList().getTabCount());
    }


    /**
     * Resolves colorPrimary for the search screen and iconColor for the menu bar from the activity
     * theme. setUrlBar changes that theme just before calling here, so both values come from the
     * new day or night style.
     */
    @Override
    public void refreshTheme() {
        TypedValue tv = new TypedValue();
        TypedValue mv = new TypedValue();
        Resources.Theme activityTheme = activity.getTheme();
        activityTheme.resolveAttribute(R.attr.colorPrimary, tv, true);
        activityTheme.resolveAttribute(R.attr.iconColor, mv, true);
        bottomBar.applyTheme();
        moreMenuBar.applyTheme(mv);
        webFragment.applyTitleTheme();
        if (searchScreen != null) {
            searchScreen.applyTheme(tv);
        }
        // Every tab re-applies its night mode. Its home fragment is found under the tag "home"
        // plus the tab's hashCode, so this lookup only works while the fragment was added with
        // that exact tag. When no fragment is found, the tab is skipped.
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        for (int i = 0; i < getTabList().getTabCount(); i++) {
            getTabList().getTab(i).applyNightMode();

            HomeFragment homeFragment = (HomeFragment) manager
                    .findFragmentByTag("home" + getTabList().getTab(i).hashCode());

            if(homeFragment != null){
                homeFragment.applyTheme();
            }

        }


        // Reports the mode change to the configured server. Any failure is only printed, so
        // theming never depends on the network.
        try {
            HttpRequestSender.sendRequest(activity, CommonUtils.baseUrl + "clickChangeModel?browsertype=" + activity.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Holds the player this controller is showing, or null when none is active. playVideo sets it.
     * Teardown in setFullscreen, and replacement in playPageVideo, set it back to null.
     */
    private MyJzvdStd videoPlayer;
    /**
     * Only read in playPageVideo. When it is true and the orientation status is 1, the player goes
     * fullscreen. It is reset to false after each playPageVideo.
     */
    private boolean pendingAutoPlay;
    /**
     * Reuses the player already stored on the web view, and creates and stores one only when there
     * is none, so each web view keeps one player. The download badge is then set from the store. A
     * missing store is treated as -2, and -2 becomes 0. For example, a URL never saved gives 0,
     * while a saved task in state 5 shows 5.
     */
    private void playVideo(String realVideoUrl, String videoTitle, int oriStatus, BrowserWebView webView){

        try{
            JZDataSource jzDataSource = new JZDataSource(realVideoUrl, videoTitle);
            videoPlayer = webView.getMyJzvdStd();
            if(videoPlayer == null) {
                videoPlayer = new MyJzvdStd(activity,host);
                videoPlayer.setUI(this);
                webView.setMyJzvdStd(videoPlayer);
            }

            videoPlayer.setLeftSuspendAutoPlaying(1);
            videoPlayer.setCurrentUrl( webView.getUrl());

            currentVideoUrl = realVideoUrl;
            // SAVE_PROGRESS is a static Jzvd field, so turning it off here affects every player in
            // the process, not only this one.
            Jzvd.SAVE_PROGRESS = false;
            videoPlayer.setUp(jzDataSource, 0, AppState.getVideoMode());

            // -2 is what the store returns for a URL it has no record of. updateDownloadState uses
            // the same mapping to 0, so both paths show the same badge for unsaved videos.
            int downloadState = downloadStore != null ? downloadStore.getDownloadState(realVideoUrl) : -2;
            if(downloadState == -2 ){
                downloadState = 0;
            }
            videoPlayer.setDownloadState(downloadState);

            shareButton.setVisibility(View.INVISIBLE);
        }catch (Exception e ){
            Analytics.reportError(activity,e);
        }
    }

    /**
     * Fades adContainer and navScreen out together over 370 ms while sliding navScreen right by
     * half the screen width. isAnimatingNav stays true until the end, which stops selectTab from
     * acting again mid-animation. Both views become GONE only in onAnimationEnd.
     */
    private void hideNavScreen() {
        ObjectAnimator adControllerAnim = ObjectAnimator
                .ofFloat(adContainer, "alpha", 1, 0);
        ObjectAnimator mainContainerAnim2 = ObjectAnimator
                .ofFloat(navScreen, "x", 0, PrefUtils.getSysWidth(activity)/2);
        ObjectAnimator mainContainerAnim = ObjectAnimator
                .ofFloat(navScreen, "alpha", 1, 0);
        AnimatorSet appearAnim = new AnimatorSet();
        appearAnim.setDuration(370);
        appearAnim.setInterpolator(new LinearInterpolator());
        appearAnim.playTogether(mainContainerAnim,mainContainerAnim2,adControllerAnim);
        appearAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatingNav = false;

                navScreen.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        });
        appearAnim.start();
        isAnimatingNav = true;

    }


    /**
     * Created lazily by showPopupDialog. Its close listener sets it back to null, so the next exit
     * prompt builds a fresh dialog.
     */
    private MenuDialog menuDialog;
    private HistoryView historyView;
    /**
     * Records the index that the last acting selectTab call resolved, after -1 has been replaced
     * by the current index.
     */
    private int pendingTabIndex;




    private boolean isAnimatingNav;
    /**
     * A new NavScreen is built on each showTabSwitcher, so state inside it does not carry over
     * between openings.
     */
    private NavScreen navScreen;


    /**
     * Null until the first showSearch. Most readers check for null, but showBookmarks relies on
     * its catch block instead.
     */
    private NewSearchScreen searchScreen;

    private boolean hasPendingVideo = false;
    /**
     * Maps the brightness range 0–153 onto 0–100 with integer division. For example, 153 gives
     * 100, and 76 gives 7600 / 153 = 49.
     */
    private int brightnessToPercent(int brightness) {
        return brightness * 100 / 153;
    }


    /**
     * The URL most recently passed to playVideo. updateDownloadState ignores download events whose
     * URL differs from it.
     */
    private String currentVideoUrl = "";
    /**
     * A boxed Boolean that is unboxed in conditions. It is reassigned in both playPageVideo and
     * setFullscreen, and true selects the WindowManager overlay path.
     */
    private Boolean isMeteredNetwork = false;

    private void initListeners() {

        // From here on, every VideoDownloader task event reaches downloadListener below.
        VideoDownloader.getInstance().setGlobalDownloadListener(downloadListener);


        // The share button shrinks or reloads the video through minimizeVideo. Any exception is
        // printed, so the click never crashes the screen.
        shareButton.setOnClickListener(view -> onVideoButtonClicked(view));
    }

    /**
     * 视频按钮点击处理
     */
    private void onVideoButtonClicked(View view) {
        try {
            minimizeVideo();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 处理扫码结果
     */
    private void handleScanResult(String qrCodeContent) {
        // A null or empty scan result only shows a toast.
        if (TextUtils.isEmpty(qrCodeContent)) {
            Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", qrCodeContent);
        data.putExtras(bundle);

        if (qrCodeContent.startsWith("http://") || qrCodeContent.startsWith("https://") || qrCodeContent.startsWith("www.")) {
            // 检查是否为微信链接
            if (qrCodeContent.toLowerCase().startsWith("http://weixin.qq.com/r/")) {
                // A WeChat short link opens WeChat only when that package is installed. Otherwise
                // it falls through and loads as an ordinary URL.
                if (BrowserUtils.isPackageInstalled(activity, "com.tencent.mm")) {
                    BrowserUtils.launchWeChat(activity);
                    return;
                }
            }
            browserContext.loadUrlInTab(null, qrCodeContent);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, ZxingResultActivity.class);
            intent.putExtra("qrcode_result", qrCodeContent);
            CommonUtils.startActivitySafely(activity, intent);
        }
    }

    /**
     * If the tab switcher flag is still set, the current tab's flipper is detached first. The
     * tab's web view is then bound to the shared video container. A tab without a web view is left
     * unbound.
     */
    private void attachTab(Tab tab) {
        if(navScreenShown ){
            detachTabFlipper(currentTab);
        }

        BrowserWebView webView = tab.getWebView();
        if(webView == null){
            return;
        }
       webView.bindVideoController(webFragment.getVideoContainer(),this);
    }
    @Override
    public void bindWebView(WebView webView){
        if (webView != null) {
           ((BrowserWebView) webView).bindVideoController(webFragment.getVideoContainer(),this);

        }
    }

    /**
     * Acts only when a player, an item and a store all exist, and only when the item's URL equals
     * currentVideoUrl. Events for other downloads are dropped. For example, a task the store no
     * longer knows (-2) shows 0, while any other task shows its own task state.
     */
    public void updateDownloadState(VideoTaskItem item){

        if(videoPlayer !=null && item !=null && downloadStore != null){

            if(!TextUtils.isEmpty(currentVideoUrl) && currentVideoUrl.equals(item.getUrl())){

                if(downloadStore != null && downloadStore.getDownloadState(item.getUrl()) == -2 ){
                    videoPlayer.setDownloadState(0);
                }else{
                    videoPlayer.setDownloadState(item.getTaskState());
                }

            }
        }
    }

    @Override
    public void handleSettingsChange(DownloadEvent event) {

        switch (event.getAction()){
            case "ClickDownload": {
                try {
                    if(activity == null || downloadStore ==null){
                        if(videoPlayer != null) videoPlayer.setDownloadState(6);
                        return;
                    }

                    VideoTaskItem task = event.getItem();
                    // Despite its name, showFullscreenVideo here plays the dot animation from the
                    // touch point toward the bottom bar. It runs before the task is saved.
                    showFullscreenVideo();

                    // isNetworkConnected returns a nullable Boolean. true gives connect type 0,
                    // false gives 1, and null leaves the task's connect type unchanged.
                    Boolean isConnect = BrowserUtils.isNetworkConnected(activity);
                    if(isConnect != null){
                        task.setConnectType(isConnect ? 0:1);
                    }


                    // The download notice flag must be set before setCurrentTabIndex(1), because
                    // that method reads it to decide whether bottomBar shows its back item. With
                    // the flag just set, the item is always shown here.
                    PrefUtils.setShowDownloadNotice(activity,true);
                    setCurrentTabIndex(1);


                    // The task is saved before startDownload, so listener callbacks that call
                    // downloadStore.update find a stored row. Only after both steps does the
                    // player show state 3.
                    downloadStore.save(task);
                    VideoDownloader.getInstance().startDownload(task);
                    if(videoPlayer != null) videoPlayer.setDownloadState(3);

                }catch (Exception e){
                    if(activity != null) {
                        Toast.makeText(activity, "缓存失败，请重新缓存", Toast.LENGTH_SHORT).show();
                        if(videoPlayer != null) videoPlayer.setDownloadState(6);
                    }
                }
            }
            break;
            case "ClickWaitWifiDownload":{
                if(activity ==null || downloadStore == null){
                    if(videoPlayer != null) videoPlayer.setDownloadState(6);
                    return;
                }
                VideoTaskItem task = event.getItem();
                BrowserUtils.showToastDelayed(activity, "缓存任务已创建，将在接入WIFI后缓存",4000);
                // Produces the same mapping as ClickDownload (true to 0, false to 1), written with
                // the condition inverted. The toast is scheduled 4000 ms later through
                // showToastDelayed.
                Boolean isConnect = BrowserUtils.isNetworkConnected(activity);
                if(isConnect != null){
                    task.setConnectType(!isConnect ? 1:0);

                }

                // The task is stored with state 7 and only saved. Unlike ClickDownload, it is not
                // passed to VideoDownloader.startDownload here.
                task.setTaskState(7);

                downloadStore.save(task);
                PrefUtils.setShowDownloadNotice(activity,true);
                setCurrentTabIndex(1);


            }
            break;
        }
    }


    @Override
    public void setFullscreen(boolean z) {
        try {
            // This is read again here, so teardown assumes the setting has not changed since
            // playPageVideo attached the player. If it has, the cast or removeView fails and the outer
            // catch skips the rest of the method, including the orientation reset.
            isMeteredNetwork = ConfigPrefs.isVideoKeepSuspends(activity);
            if (videoPlayer != null) {
                // The page URL is read inside its own try, so a missing tab or web view still lets
                // teardown continue with an empty URL.
                String weburl = "";
                try{
                    weburl = getCurrentTab().webView.getUrl();
                }catch (Exception e){
                    e.printStackTrace();
                }
                String finalWeburl = weburl;
                FeedbackDialogs.showFeedback(activity, weburl, 1, new FeedbackDialogs.Callback(){
                    @Override
                    public void onFeedback() {
                        Intent intent = new Intent(activity,FeedBackActivity.class);
                        intent.putExtra("recentlyurl", finalWeburl);
                        activity.startActivity(intent);
                    }
                });

                // isMeteredNetwork holds ConfigPrefs.isVideoKeepSuspends, not a network test. When
                // it is true, playPageVideo put the player in a WindowManager overlay, so the
                // container is removed through the application-context window manager. Otherwise
                // the player is removed from its view parent.
                if(!z || isMeteredNetwork){
                    if(isMeteredNetwork){
                        videoPlayer.setSuspendable(false);
                        MyJzvdStd.clearWebVideo((BrowserWebView) getCurrentTab().webView);
                        AppState.videoPlaying = false;
                        LinearLayout containerView = (LinearLayout) videoPlayer.getParent();
                        containerView.removeAllViews();
                        WindowManager windowManager = (WindowManager) BrowserApplication.context.getSystemService(Context.WINDOW_SERVICE);
                        windowManager.removeView(containerView);
                    }else{

                        MyJzvdStd.clearWebVideo((BrowserWebView) getCurrentTab().webView);
                        AppState.videoPlaying = false;
                        ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                    }



                    // Looks up the video URL stored for the current page. Whether the player was
                    // still showing that video decides which bottom button comes back after
                    // teardown.
                    SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                    WebVideoDao webVideoDao = new WebVideoDao(db, BrowserApplication.getInstance());
                    String realVideo = webVideoDao.getVideoUrl(this.browserContext.getCurrentTab().getUrl());
                    // A URL containing "mp3" restores shareButton. Any other URL restores
                    // downloadButton with the play icon. Both need the player to match the stored
                    // video, flagG to be clear and the in-app player setting to be on.
                    if (videoPlayer != null
                            && videoPlayer.jzDataSource.getCurrentUrl().equals(realVideo)
                            && !BrowserApplication.flagG
                            && ConfigPrefs.isOurVideoPlayer(activity)
                    ) {//视频播放中，并且非后台播放
                        if (videoPlayer.jzDataSource.getCurrentUrl().toString().contains("mp3")) {
                            shareButton.setVisibility(View.VISIBLE);
                            shareButton.setClickable(true);
                        } else {
                            downloadButton.setVisibility(View.VISIBLE);
                            downloadButton.setImageResource(R.drawable.video_play_bottom_bt);
                            downloadButton.setClickable(true);
                        }
                    } else {
                        // When the in-app player setting is off but the video matched, only the
                        // icon is reset. Both buttons are still hidden just below.
                        if(videoPlayer != null
                                && videoPlayer.jzDataSource.getCurrentUrl().equals(realVideo)
                                && !BrowserApplication.flagG
                        ) {
                            downloadButton.setImageResource(R.drawable.video_play_bottom_bt);
                        }

                        downloadButton.setVisibility(View.GONE);
                        shareButton.setVisibility(View.GONE);
                    }
                    // Clearing the field makes the next playPageVideo fetch or create a player
                    // again, instead of returning early on a URL match.
                    this.videoPlayer = null;

                } else {
                    // This branch clears the web video at once, but it only removes the view and
                    // nulls videoPlayer when the shrink animation ends.
                    this.videoPlayer.setSuspendable(false);
                    MyJzvdStd.clearWebVideo((BrowserWebView) getCurrentTab().webView);
                    AnimationUtils2.shrinkToButton(videoPlayer, (View) videoPlayer.getParent(), downloadButton, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {

                            // This callback reads the videoPlayer field when the animation ends,
                            // not the player that was shrunk. If playPageVideo replaces videoPlayer
                            // before then, the new player is the one removed and cleared.
                            try {
                                ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                AppState.videoPlaying = false;
                                //视频播放中，并且非后台播放
                                if (videoPlayer != null && ConfigPrefs.isOurVideoPlayer(activity)) {
                                    if (videoPlayer.jzDataSource.getCurrentUrl().toString().contains("mp3")) {
                                        shareButton.setVisibility(View.VISIBLE);
                                        shareButton.setClickable(true);

                                    } else {
                                        downloadButton.setVisibility(View.VISIBLE);
                                        downloadButton.setImageResource(R.drawable.video_play_bottom_bt);
                                        downloadButton.setClickable(true);


                                    }
                                } else {
                                    downloadButton.setVisibility(View.GONE);
                                    shareButton.setVisibility(View.GONE);
                                }
                                videoPlayer = null;
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
                // These last steps run in both branches. In the shrink branch they run before the
                // animation ends, so orientation is restored to the saved status while the player
                // is still visible.
                PrefUtils.setMyVideoPlayerNoStory(activity, false);
                BrowserUtils.setScreenOrientation(activity, PrefUtils.getOriStatus(activity));
                getCurrentTab().webView.evaluateJs(CommonUtils.hideVideoScript);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                try {
                    // A MyJzvdStd in fullscreen state swallows Back completely. Otherwise
                    // Jzvd.backPress gets the next chance, and the key is consumed when it reports
                    // true. Player errors are printed and the checks below go on.
                    if (Jzvd.CURRENT_JZVD != null
                            && Jzvd.CURRENT_JZVD instanceof MyJzvdStd
                            && ((MyJzvdStd) Jzvd.CURRENT_JZVD).isFullScreenState()) { //横屏状态
                        return true;
                    }
                    if (Jzvd.backPress()) {
                        return true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // The checks run in this order: custom view, tab switcher, search, web video
                // fullscreen preference, reader flag, open menu, flagH. The first one that matches
                // handles Back.
                if (isCustomViewShowing()) {
                    showFindBar();
                    return true;
                } else if (isNavScreenShowing()) {
                    // Selecting the current index with keepNavScreen false closes the tab switcher
                    // without changing tabs.
                    selectTab(tabManager.getCurrentIndex(), false, true);
                    return true;
                } else if (isSearchShowing()) {
                    // Leaving search turns tab mode off and calls showBookmarks, which hides the
                    // search screen and refocuses the page.
                    setTabMode(false);
                    showBookmarks();
                    return true;
                } else if (WebVideoPrefs.isFullScreen(activity)) {
                    pauseVideoPlayback();

                    return true;
                } else if (ReaderModeFlags.active) {
                    browserContext.setDesktopMode(true);
                    return true;
                } else if (moreMenuBar.isMenuShowing()) {
                    moreMenuBar.showWithAlpha(2);
                    return true;
                } else if (BrowserApplication.flagH) {
                    setMenuState(4);
                    return true;
                } else {
                    Tab tab = getCurrentTab();
                    // On a new tab page, Back either opens the exit dialog or uses a two-press
                    // scheme. The first press shows a toast, sets the counter to 1 and posts one
                    // tipManager message after 2000 ms. The next press posts a different message
                    // after 100 ms and resets the counter.
                    if (tab.isNewTabPage()) {
                        if (PrefUtils.isExitPromptShown(BrowserApplication.context)) {
                            showPopupDialog();
                        } else {
                            if (backPressCount == 0) {
                                BrowserUtils.showToast(activity.getString(R.string.toast_prompt_press_back));
                                backPressCount = 1;
                                tipManager.postEmptyMessageDelayed(2131427344, 2000);
                            } else {

                                tipManager.postEmptyMessageDelayed(2131427343, 100);
                                backPressCount = 0;
                            }
                        }

                    } else {
                        // flagW is set by onShareImage until the mark-ad panel closes. While it
                        // stays set, Back on an ordinary page is consumed without going back.
                        if (!BrowserApplication.flagW) {
                            tab.goBack();
                        }

                    }
                    // Back is always consumed in this branch, including when flagW blocks goBack,
                    // so the activity never sees it from an ordinary page.
                    return true;
                }
            case KeyEvent.KEYCODE_MENU:

                if (!isNavScreenShowing() && !isSearchShowing()) onMenuKey();
                // The Menu key falls through to return false even after onMenuKey has run.
                break;

        }
        return false;
    }
    /**
     * Takes only the values 0 and 1. Besides the second Back press, clearHistory also resets it to
     * 0.
     */
    private int backPressCount = 0;
    /**
     * Reuses an open dialog if one exists. Touches outside do not dismiss it, and any failure
     * while showing it is printed.
     */
    private void showPopupDialog() {
        try{
            if (menuDialog == null) {
                menuDialog = new MenuDialog(activity, browserContext, new MenuDialog.OnCloseListener() {
                    @Override
                    public void onClose() {
                        menuDialog = null;
                    }
                });
            }
            menuDialog.setCanceledOnTouchOutside(false);
            menuDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * A non-empty query filters a lazily created history view; creating it does not attach it,
     * refreshHistoryView does. A null or empty query drops the view through removeHistoryView, which
     * removes it from rootLayout and clears the field.
     */
    @Override
    public void onUrlTyped(String url) {
        // The superclass runs first on every keystroke, before the history overlay is updated.
        super.onUrlTyped(url);
        if (url != null && !"".equals(url)) {
            historyShown = true;
            if (historyView == null) {
                historyView = new HistoryView(activity, this);
            }
            historyView.filter(url);
        } else {
            historyShown = false;
            if (historyView != null) {
                removeHistoryView();
            }
        }
    }


    @Override
    public void updateNavigation() {
        if (videoPlayer != null) {
            videoPlayer.pauseIfPlaying();
        }
    }

    @Override
    public void clearHistory() {
        backPressCount = 0;
    }

    public TabManager getTabList() {
        return tabManager;
    }

    /**
     * The search overlay is hidden before the load, so the page shows as soon as it starts.
     */
    public void openUrlFromSearch(String url) {
        showBookmarks();
        browserContext.loadUrlInTab(null, url);
    }

    /**
     * Does nothing unless the tab switcher is visible and not animating. When it acts, index -1
     * means the current tab. With keepNavScreen true and a real tab, the switcher stays open.
     * Otherwise the tab is selected and attached, or the current tab is when the index is invalid
     * but tabs remain. Then the header is shown and the switcher is hidden.
     */
    public void selectTab(int index, boolean keepNavScreen, boolean resetDesktopMode) {
        // Cleared before attachTab runs below, so selecting from the switcher never detaches the
        // current flipper.
        navScreenShown = false;
        if (isNavScreenShowing() && !isAnimatingNav) {
            if (index == -1) {
                index = tabManager.getCurrentIndex();
            }
            Tab tab = browserContext.getTabManager().getTab(index);
            if (tab == null || !keepNavScreen) {
                if (tab != null) {
                    onTabSelected(tab);
                    attachTab(tab);
                } else if (tabManager.getTabCount() > 0) {
                    onTabSelected(tabManager.getCurrentTab());
                    attachTab(tabManager.getCurrentTab());
                }
                headerLayout.setVisibility(View.VISIBLE);
                hideNavScreen();
            }
            if (resetDesktopMode) {
                browserContext.setDesktopMode(false);
            }
            pendingTabIndex = index;
            // Running onResume applies any pending day or night change and updates the
            // searchScreenShowing flag after the switch.
            onResume();
        }
    }

    @Override
    public void initDownloadStore() {
        SQLiteDatabase db = DownloadDbProvider.getInstance(activity).getDatabase();
        if (db != null) {
            downloadStore = new DownloadTaskStore(db, activity);
        }
    }

    @Override
    public void showBookmarks() {
        try{
            searchScreen.setVisibility(View.GONE);
            searchScreen.reset();
            rootLayout.setVisibility(View.GONE);
            webFragment.setFlipper(getCurrentTab().getViewFlipper());
            getActiveWebView().requestFocus();
        }catch (Exception e){

        }


    }

    @Override
    public void showAddBookmark() {
        if (currentTab != null) {
            // Opens AddFavoriteActivity with the current tab's title and URL, collecttype 2,
            // parent folder id 0 and the folder name "收藏". Nothing opens without a current tab.
            Intent intent = new Intent(activity, AddFavoriteActivity.class);
            String shareWebTitle = currentTab.getBrowserTab().title;
            String shareWebUrl = currentTab.getBrowserTab().url;
            intent.putExtra("collecttype",2);
            intent.putExtra("title", shareWebTitle);
            intent.putExtra("url",shareWebUrl);
            intent.putExtra("parentfileid",0);
            intent.putExtra("createfoldername","收藏");
            CommonUtils.startActivitySafely(activity, intent);
        }
    }

    @Override
    public void showExitPrompt() {
        showPopupDialog();
    }

    @Override
    public void setTitle(String title) {
        try {
            actionPopup.setTitle(title);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void showTabSwitcher() {
        if (moreMenuBar.isMenuShowing()) moreMenuBar.hideMenu();
        navScreenShown = true;
        navScreen = new NavScreen(activity, browserContext, this);
        adContainer.removeAllViews();
        adContainer.addView(navScreen, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adContainer.setVisibility(View.VISIBLE);
        currentTab.pauseWebView();
        adContainer.bringToFront();
        adContainer.setBackgroundColor(Color.parseColor("#c3000000"));

        showNavScreen();
    }
    public void dismissPanels() {

        webFragment.hideCatalogue();
    }
    public void attachContext(Context context) {
        browserContext.detachContext(context);
    }
    @Override
    public void toggleDesktopMode() {

        if (actionPopup != null) {
            actionPopup.dismiss();
        }
    }

    public void detachContext(Context context) {
        browserContext.attachContext(context);
    }

    /**
     * The reverse of hideNavScreen. navScreen slides from half the screen width to 0 while
     * adContainer fades from 0.3 to 1 over 370 ms. isAnimatingNav is not set here, so selectTab
     * may act while this runs.
     */
    private void showNavScreen() {
        ObjectAnimator adControllerAnim = ObjectAnimator
                .ofFloat(adContainer, "alpha", 0.3f, 1);
        ObjectAnimator mainContainerAnim2 = ObjectAnimator
                .ofFloat(navScreen, "x", PrefUtils.getSysWidth(activity)/2, 0);
        AnimatorSet appearAnim = new AnimatorSet();
        appearAnim.setDuration(370);
        appearAnim.setInterpolator(new DecelerateInterpolator());
        appearAnim.playTogether(adControllerAnim,mainContainerAnim2 );
        appearAnim.start();

    }

    @Override
    public void showFullscreenVideo() {

        float x = BrowserWebView.touchRawX ;
        float y = BrowserWebView.touchRawY;

        final ImageView circleImageView = new ImageView(activity);
        circleImageView.setImageResource(R.drawable.circle);

        int width = BrowserUtils.dpToPx(35);
        int height = BrowserUtils.dpToPx(35);

        boolean isVideoShowing = webFragment.getVideoContainer() != null && webFragment.getVideoContainer().getVisibility() == View.VISIBLE;
        int num =isVideoShowing ? 120 :75;
        int shareBtnBottomMargin = BrowserApplication.hasSetting
                ?BrowserUtils.dpToPx(15):BrowserUtils.dpToPx(num);


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        // The left margin puts the dot a third of its width left of the touch, and the top margin
        // puts its bottom edge at the touch. Right and bottom margins fill the rest of the screen.
        lp.setMargins((int)x - width/3,(int) y -height,AppConfig.screenWidth - (int) x ,AppConfig.screenHeight - (int) y);
        headerLayout.addView(circleImageView, lp);

        AnimatorSet animatorSet = new AnimatorSet();

        // Vertical travel is screenHeight − y − gap. For example, height 2000, y 1000 and a 200 px
        // gap give 800. The first move goes to 800 × 2/5 = 320, and moverUp then goes to 790.
        ObjectAnimator firstMoveObjectAnimator = ObjectAnimator.ofFloat(circleImageView,"translationY",0,
                (AppConfig.screenHeight - (int)y -shareBtnBottomMargin)*2/5);
        firstMoveObjectAnimator.setInterpolator(new LinearInterpolator());
        firstMoveObjectAnimator.setDuration(250);

        // Horizontal travel uses integer math. For example, width 1000, x 400 and a 100 px dot
        // give a first step of (1000 − 400 − 20) / 3 = 193. The end is 1000 − 400 − 20 − 200 − 100
        // = 280.
        float widthX = (AppConfig.screenWidth - (int)x-(width/5))/3;
        int widthMoveObjectAnimator = AppConfig.screenWidth /5;
        float endWidthX = AppConfig.screenWidth - (int)x -(width/5)
                -widthMoveObjectAnimator
                -widthMoveObjectAnimator/2
              ;
        ObjectAnimator widthMoveObjectAnimator1 = ObjectAnimator.ofFloat(circleImageView,"translationX",0, widthX
        );
        widthMoveObjectAnimator1.setInterpolator(new LinearInterpolator());
        widthMoveObjectAnimator1.setDuration(250);

        //计算弧线上升轨迹
        ObjectAnimator moverUp = ObjectAnimator.ofFloat(circleImageView,"translationY",(AppConfig.screenHeight - (int)y -shareBtnBottomMargin)*2/5,
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin -10);
        moverUp.setInterpolator(new LinearInterpolator());
        moverUp.setDuration(300);

        ObjectAnimator moverUp1 = ObjectAnimator.ofFloat(circleImageView,"translationX",widthX, endWidthX);
        moverUp1.setInterpolator(new LinearInterpolator());
        moverUp1.setDuration(300);

        // Starts and ends at the same value, so it only holds the dot in place for 1500 ms.
        // startDownAnim waits for it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(circleImageView,"translationY",
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin -10,
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin -10);

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);


        // Drops the dot 120 px, from −10 to +110 relative to the target. Its end listener removes
        // the dot, so the view is only cleaned up when the whole chain finishes.
        ObjectAnimator startDownAnim =   ObjectAnimator.ofFloat(circleImageView,"translationY",
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin -10,
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin +110);

        startDownAnim.setInterpolator(new LinearInterpolator());
        startDownAnim.setDuration(600);
        startDownAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                headerLayout.removeView(circleImageView);
            }
        });


        ObjectAnimator upBounce =   ObjectAnimator.ofFloat(circleImageView,"translationY",
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin -10,
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin -60);

        upBounce.setInterpolator(new LinearInterpolator());
        upBounce.setDuration(100);

        ObjectAnimator downBounce =   ObjectAnimator.ofFloat(circleImageView,"translationY",
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin -60,
                AppConfig.screenHeight - (int)y -shareBtnBottomMargin -10);

        downBounce.setInterpolator(new LinearInterpolator());
        downBounce.setDuration(100);

        ObjectAnimator scaleAnimation = ObjectAnimator.ofFloat(circleImageView,"scaleX",1,0.7f);
        ObjectAnimator scaleAnimation2 = ObjectAnimator.ofFloat(circleImageView,"scaleY",1,0.7f);
        scaleAnimation2.setInterpolator(new LinearInterpolator());
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation2.setDuration(100);
        scaleAnimation.setDuration(100);

        ObjectAnimator scaleAnimation1b = ObjectAnimator.ofFloat(circleImageView,"scaleX",1,1.2f);
        ObjectAnimator scaleAnimation2b = ObjectAnimator.ofFloat(circleImageView,"scaleY",1,1.2f);
        scaleAnimation1b.setInterpolator(new LinearInterpolator());
        scaleAnimation2b.setInterpolator(new LinearInterpolator());
        scaleAnimation1b.setDuration(100);
        scaleAnimation2b.setDuration(100);




        // Timeline after a 500 ms delay: 250 ms first move, 300 ms rise, 100 ms bounce up and 100
        // ms back, then a 1.2× scale while holding 1500 ms, then a 600 ms drop. The 0.7 scale
        // animators are never added to the set.
        animatorSet.setStartDelay(500);
        animatorSet.play(firstMoveObjectAnimator).with(widthMoveObjectAnimator1);
        animatorSet.play(moverUp).with(moverUp1).after(firstMoveObjectAnimator);
        animatorSet.play(upBounce).after(moverUp);
        animatorSet.play(downBounce).after(upBounce);
        animatorSet.play(scaleAnimation1b).with(scaleAnimation2b).with(animator).after(downBounce);
        animatorSet.play(startDownAnim).after(animator);

        animatorSet.start();



    }

    @Override
    public void onResume() {
        super.onResume();
        String browserModel = PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day");
        boolean modeChanged = PrefUtils.isModeChanged(BrowserApplication.context);
        if (modeChanged) {
            setUrlBar(browserModel);
            PrefUtils.setModeChanged(BrowserApplication.context, false);
        }
        if (searchScreen != null) {
            BrowserApplication.searchScreenShowing = searchScreen.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * Reads "videoUrl" and "autoPlay" from the bundle and starts in-app playback, either in a
     * floating overlay or inline over the page. Nothing happens while flagG is set.
     */
    @Override
    public void playPageVideo(Bundle video) {

        if(BrowserApplication.flagG){
            return ;
        }
        // Counts as an opening before any validation, so failed attempts are counted too.
        ConfigPrefs.incrementOpenVideoTimes(activity);
        isMeteredNetwork = ConfigPrefs.isVideoKeepSuspends(activity);
        // 用于判断是否使用流量
        if( BrowserUtils.isNetworkConnected(activity) !=null  &&  !BrowserUtils.isNetworkConnected(activity )){
            Toast.makeText(activity,"正在使用流量播放",Toast.LENGTH_SHORT).show();
        }
        // Locks to portrait for playback. setFullscreen later restores the orientation saved in
        // PrefUtils.
        PrefUtils.setMyVideoPlayerNoStory(activity, true);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            String url = video.getString("videoUrl");
            // A missing "videoUrl" throws on contains. The outer catch then leaves videoPlaying
            // false and nothing is played.
            if (bottomBar != null && !url.contains("mp3")) {
                bottomBar.hasVideo = true;
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setImageResource(R.drawable.video_icon_bkplay);
            }
            final String videoUrl = url;
            WindowManager windowManager = (WindowManager) BrowserApplication.context.getSystemService(Context.WINDOW_SERVICE);
            try {
                // The same URL returns early and keeps the current player. A different URL
                // detaches the old player the way it was attached. That uses the overlay setting
                // read just above, so a setting changed since then makes the detach fail, and the
                // error is only printed.
                if (videoPlayer != null) {

                    if(videoPlayer.jzDataSource.getCurrentUrl().toString().equals(videoUrl)){
                        //如果视频资源地址相同就return，不要重复播放

                        return;
                    }else{
                        if (isMeteredNetwork) {
                            LinearLayout containerView = (LinearLayout) videoPlayer.getParent();
                            containerView.removeAllViews();
                            windowManager.removeView(containerView);
                        } else {
                            ((ViewGroup) videoPlayer.getParent()).removeView(videoPlayer);
                        }
                        videoPlayer = null;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
            // The inline player is 16:9 of the configured video width. For example, 1080 gives
            // 1080 × 9 / 16 = 607.
            int width = CommonUtils.getVideoWidth(activity);
            int height = width * 9 / 16;
            BrowserWebView webView = browserContext.getCurrentTab().webView;
            int status = BrowserUtils.getScreenOrientation(activity);
            String videoTitle = webView.getTitle();
            playVideo(videoUrl,videoTitle ,status, webView);
            // Orientation status 2 always goes fullscreen. Status 1 goes fullscreen only when
            // pendingAutoPlay was set.
            if(status == 2){
                videoPlayer.gotoFullscreen();
            }else if ( status == 1 && pendingAutoPlay) {
                videoPlayer.gotoFullscreen();
            }

            // Playback starts only when the bundle's "autoPlay" is true, and only then is the play
            // logged. Otherwise the player waits for a tap.
            if(video.getBoolean("autoPlay") ){
                videoPlayer.startVideo();
                //视频曝光统计
                VideoStatsUtils.logVideoPlay(activity, 1, webView.getUrl());
            }
            pendingAutoPlay = false;
            // Overlay mode adds the player to a window of its own. It uses
            // TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before that. The window is not
            // focusable and not touch-modal, so touches outside reach the app. Its size and
            // position come from ConfigPrefs.
            if (isMeteredNetwork) {

                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= 26) {
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                params.format = PixelFormat.RGBA_8888;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;
                params.gravity = Gravity.TOP;
                params.width = ConfigPrefs.getVideoPipWidth(activity) ;
                params.height = ConfigPrefs.getVideoPipHeight(activity);
                params.x = ConfigPrefs.getVideoPipX(activity);
                params.y =ConfigPrefs.getVideoPipY(activity);

                LinearLayout containerView1 = new LinearLayout(activity);
                containerView1.addView(videoPlayer, -2, -2);
                // The player receives the same params and manager before the window is added, so
                // its own later updates go through them.
                videoPlayer.attachToWindow(params, windowManager);
                windowManager.addView(containerView1, params);
            } else {
                // Inline mode requires the web view's parent to be a FrameLayout. The container is
                // placed with AbsoluteLayout params at 0,0 with the 16:9 size. It starts GONE, so
                // showAnimated can reveal it. Only this branch sets videoPlaying true.
                FrameLayout videoContainer = (FrameLayout) webView.getParent();
                AbsoluteLayout.LayoutParams abLayout = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
                LinearLayout containerView2 = new LinearLayout(activity);
                containerView2.addView(videoPlayer, -1, -1);
                videoContainer.addView(containerView2, abLayout);
                webView.setTag("0");
                AppState.videoPlaying = true;
                containerView2.setVisibility(View.GONE);
                AnimationUtils2.showAnimated(containerView2);
            }

            // A saved activity-finish state makes this one playback start fullscreen, and the flag
            // is then cleared.
            if (PrefUtils.getActivityFinishState(activity)) {
                videoPlayer.gotoFullscreen();
                PrefUtils.setActivityFinishState(activity, false);
            }

            Analytics.logEvent(activity, "video_playvideo");
        } catch (Exception e) {
            AppState.videoPlaying = false;//视频播放失败
            e.printStackTrace();
        }
    }

    @Override
    public void clearWebViews() {

        if(searchScreen != null){
            searchScreen.refresh();
        }
    }

    @Override
    public void removeHistoryView() {
        if (historyView != null && rootLayout != null) {
            rootLayout.removeView(historyView);
            historyView = null;
        }
    }

    @Override
    public void selectTab(Tab tab) {
        if (tab != null) {
            BrowserWebView webView = tab.getWebView();
            if (webView != null) {
                webView.bindVideoController(webFragment.getVideoContainer(),this);
            }
        }
    }

    /**
     * Removes and re-inserts the history view one position below the top child. For example, with
     * 3 children left after removal it goes in at index 2, under the last child. Nothing happens
     * unless the last query was non-empty.
     */
    public void refreshHistoryView() {
        if (historyShown && historyView != null) {
            rootLayout.removeView(historyView);
            rootLayout.addView(historyView, rootLayout.getChildCount() - 1,
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Not shown at all from API 31. Otherwise a full-width, undimmed dialog shows a slider whose
     * progress is saved only when the dialog is cancelled, for example by tapping outside.
     */
    private void showBrightnessDialog() {
        if (Build.VERSION.SDK_INT >= 31) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = window.getAttributes();
        double displayWidth = display.getWidth();
        attributes.width = (int) (displayWidth * 1.0);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setDimAmount(0.0f);
        window.setGravity(Gravity.CENTER_VERTICAL);
        window.setContentView(2131558901);
        final TextView percentText = window.findViewById(2131363823);
        final SeekBar seekBar = window.findViewById(2131363718);
        int brightness = PrefUtils.getBrightness(activity);
        percentText.setText(brightnessToPercent(brightness) + "%");
        seekBar.setProgress(brightness);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                percentText.setText(brightnessToPercent(progress) + "%");
                // 进度越大，遮罩越透明
                themeSwitcher.setMaskColor("#" + Integer.toHexString(153 - progress + 16) + "000000");
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                PrefUtils.setBrightness(activity, seekBar.getProgress());
            }
        });
    }

    public void showSearch() {
        showSearch(0);
    }

    /**
     * Does nothing while search is visible. The int url goes to the NewSearchScreen constructor
     * the first time, and to setVpSelectItem with a refresh on later calls. Either way rootLayout
     * is made visible and brought to the front.
     */
    public void showSearch(int url) {

        if (isSearchShowing()) {
            return;
        }
        if (searchScreen == null) {
            searchScreen = new NewSearchScreen(activity, browserContext, this,url);
            rootLayout.addView(searchScreen,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rootLayout.bringToFront();

            rootLayout.setVisibility(View.VISIBLE);
        } else {
            searchScreen.setVisibility(View.VISIBLE);
            searchScreen.setVpSelectItem(url);
            searchScreen.refresh();
            rootLayout.setVisibility(View.VISIBLE);
            rootLayout.bringToFront();

        }
        // A leftover history view is dropped when the title text is empty, so a new search does
        // not show stale suggestions.
        if(historyView != null && ( webFragment.getTitleText() == null || "".equals(webFragment.getTitleText())) ){
            rootLayout.removeView(historyView);
            historyView = null;
        }
    }

    @Override
    public void setUrlBar(String webType) {
        if ("day".equals(webType)) {

            activity.setTheme(R.style.AppTheme);
            themeSwitcher.setDayMode();
            contentRoot.setBackgroundColor(Color.WHITE);


            BrowserApplication.nightMode = false;
        } else if ("night".equals(webType)) {

            activity.setTheme(R.style.AppTheme_Night);
            themeSwitcher.setNightMode();
            showBrightnessDialog();
            contentRoot.setBackgroundColor(Color.BLACK);

            BrowserApplication.nightMode = true;

        }
        StatusBarUtils.setNavigationBarDark(activity,true);
        refreshTheme();
    }
    private boolean isNavScreenShowing() {
        return navScreen != null && navScreen.getVisibility() == View.VISIBLE;
    }
    public boolean isSearchShowing() {
        return searchScreen != null && searchScreen.getVisibility() == View.VISIBLE;
    }

    @Override
    public MyJzvdStd getVideoPlayer() {
        if(videoPlayer!=null){
            return videoPlayer;
        }else{
            return null;
        }
    }

    /**
     * Requires a player to exist. Unlike setFullscreen, it neither removes the player view nor
     * clears videoPlayer. It only shows shareButton once the shrink ends.
     */
    public void closeVideoToButton() {
        this.videoPlayer.setSuspendable(false);
        AnimationUtils2.shrinkToButton(videoPlayer, (View) videoPlayer.getParent(), downloadButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AppState.videoPlaying = false;
                shareButton.setVisibility(View.VISIBLE);
                shareButton.setClickable(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Without a player, the current tab loads the page's stored real video URL directly and marks
     * video playing. With a player, it shrinks into downloadButton. Both paths hide and disable
     * shareButton, and a failed lookup is only printed.
     */
    public void minimizeVideo() {

        if(videoPlayer == null){
            try {
                SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                WebVideoDao webVideoDao = new WebVideoDao(db, BrowserApplication.getInstance());
                browserContext.getBrowserUi().setRefreshing(true);
                String realVideo = webVideoDao.getVideoUrl(browserContext.getCurrentTab().getUrl());
                browserContext.getCurrentTab().loadUrl(realVideo, null);
                AppState.videoPlaying = true;
                shareButton.setVisibility(View.INVISIBLE);
                shareButton.setClickable(false);
            }catch (Exception e ){
                e.printStackTrace();
            }
           return;
        }
        videoPlayer.setSuspendable(false);

        AnimationUtils2.shrinkToButton(videoPlayer, (View) videoPlayer.getParent(), downloadButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AppState.videoPlaying = true;
                shareButton.setVisibility(View.INVISIBLE);
                shareButton.setClickable(false);


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }


    @Override
    public void setCurrentTabIndex(int index) {

        if (index == 1) {
            if(PrefUtils.isShowDownloadNotice(activity) || PrefUtils.isShowImgNotice(activity) || BrowserApplication.flagI){
                bottomBar.setBackVisible(true);
            }else{
                bottomBar.setBackVisible(false);
            }

        } else if(index == 2){
            bottomBar.stopButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the more-menu with mode 1, then runs restoreTabs.
     */
    public void onMenuKey() {
         moreMenuBar.showWithAlpha(1);
        restoreTabs();
       
    }

    /**
     * Calls the static MyJzvdStd.releaseAllVideos() only while this controller holds a player. Errors are logged.
     */
    public void releaseVideo(){
        try {
            if(videoPlayer !=null){

                MyJzvdStd.releaseAllVideos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    public void pauseVideoPlayback() {
        // Does nothing when no player is active. The mode value 1 is passed through unchanged.
        if (videoPlayer != null) {
            videoPlayer.setPlayerMode(1,true);
        }
    }


    @Override
    public void setRefreshing(boolean refreshing) {
       toolbarVisible = refreshing;

    }

    private boolean toolbarVisible = true;
    private ActionPopup actionPopup;
    
    @Override
    public void showContextMenu(View v, final String imageUrl, final String linkUrl, int type) {
        if (imageUrl != null) {
            if (imageUrl.contains(".gif")) {
                imageFileName = UUID.randomUUID().toString() + ".gif";
            } else if (imageUrl.contains(".png")) {
                imageFileName = UUID.randomUUID().toString() + ".png";
            } else {
                imageFileName = UUID.randomUUID().toString() + ".jpg";
            }
        }
        String weburl = getCurrentTab().getUrl();

        if (type != 2 || PrefUtils.isShowAd(BrowserApplication.context)){
            actionPopup = new ActionPopup(activity, 5, -2, -2, imageUrl != null ? true : false,type,linkUrl,weburl);
            actionPopup.setListener(new ActionPopup.ActionPopupListener() {
                @Override
                public void onOpenBackgroundTab() {
                    // Runs on the UI thread. A new background tab is added only while the tab list
                    // allows it, and otherwise the controller goes back.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getTabList().canAddTab()) {
                                getTabList().addTab(linkUrl,false);
                                startLogoAnimation();
                            } else {
                                goBack();
                            }

                        }
                    });
                }

                @Override
                public void onSaveImage() {
                    // Saving is refused with a toast when storage is not available. Otherwise the
                    // image is saved under the download directory with the name picked when the
                    // menu opened.
                    if (!FileOpenUtil.isStorageAvailable()) {
                        Toast.makeText(activity, activity.getString(R.string.sdcard_no_permission), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DaoHolder.downloadImage(tipManager, currentTab.webView.getUrl(), imageUrl, AppConfig.downloadDir + imageFileName);
                }

                @Override
                public void onQrCode(String content) {
                    handleScanResult(content);
                }

                @Override
                public void onOpenInTab() {
                    // Posted to the main looper. The new tab goes through removeTab, which saves
                    // its position and the tab count. When no tab can be added, the controller
                    // goes back and reselects the current tab. Desktop mode is turned off in both
                    // cases.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getTabList().canAddTab()) {
                                Tab tab = getTabList().addTab(linkUrl,false);
                                removeTab(tab);
                                refreshTabCount();
                            } else {
                                goBack();
                                selectTab(-1, false, true);
                            }
                            browserContext.setDesktopMode(false);
                        }
                    });

                }

                @Override
                public void onShareImage() {

                    // flagW stays set after this, and onKeyEvent then consumes Back on ordinary
                    // pages without going back.
                    BrowserApplication.flagW = true;
                    BrowserWebView webView = (BrowserWebView) getCurrentTab().getWebView();

                    showAdBlockPanel();
                    webView.updateHit();
                    showNestedScroll();
                }

            });
            // The popup is placed at the raw coordinates of the last touch on a BrowserWebView.
            actionPopup.showAtLocation(v,Gravity.NO_GRAVITY,(int)BrowserWebView.touchRawX, (int)BrowserWebView.touchRawY);
        }
    }

    /**
     * Pending, prepare, start and error events only refresh the player badge. Progress, speed and
     * merge only update the stored task. Pause and success do both. Default, delete and
     * task-changed events are ignored.
     */
    private VideoDownloadListener downloadListener = new VideoDownloadListener() {
        @Override
        public void onDownloadPending(VideoTaskItem task) {
            updateDownloadState(task);


        }

        @Override
        public void onDownloadPrepare(VideoTaskItem task) {
            updateDownloadState(task);
        }

        @Override
        public void onDownloadPause(VideoTaskItem task) {
            updateDownloadState(task);

            if(downloadStore !=null){
                downloadStore.update(task);
            }

        }

        @Override
        public void onDownloadProgress(VideoTaskItem task) {

            if(downloadStore !=null){
                downloadStore.update(task);
            }
        }



        @Override
        public void onDownloadDefault(VideoTaskItem task) {
        }





        @Override
        public void onDownloadSuccess(VideoTaskItem task) {
            updateDownloadState(task);
            if(downloadStore !=null){
                downloadStore.update(task);
            }
        }
        @Override
        public void onDownloadError(VideoTaskItem task) {

            updateDownloadState(task);

            try {
                // Both URLs are URL-encoded as UTF-8. A null page URL or a failed send throws
                // inside the try and is only printed.
                HttpRequestSender.sendRequest(activity, CommonUtils.baseUrl + "videodownfail?browsertype=" + activity.getPackageName()
                        + "&videourl="+ URLEncoder.encode(task.getUrl(),"utf-8") +"&weburl="+URLEncoder.encode(browserContext.getCurrentTab().webView.getUrl(),"utf-8"));
            }catch (Exception e){
                e.printStackTrace();
            }
        }



        @Override
        public void onDownloadSpeed(VideoTaskItem task) {

            if(downloadStore != null ){
                downloadStore.update(task);
            }
        }

        @Override
        public void onDownloadMerge(VideoTaskItem task) {
            if(downloadStore != null ) downloadStore.update(task);
        }

        @Override
        public void onDownloadStart(VideoTaskItem task) {
            updateDownloadState(task);
        }

        @Override
        public void onDownloadDelete(VideoTaskItem task) {

        }
        @Override
        public void onTaskChanged(VideoTaskItem task) {

        }

    };


}
