package com.prilabex.mybrowser.core.controller;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.NovelTranscoder;
import com.tormetra.publiccode.util.AppState;
import com.tormetra.publiccode.util.ConfigPrefs;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.entity.BrowserTab;
import com.prilabex.mybrowser.fragment.HomeFragment;
import com.prilabex.mybrowser.fragment.WebFragment;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.BottomMoreMenuBar;
import com.prilabex.mybrowser.view.BrowserWebView;
import com.prilabex.mybrowser.yuedu.page.PageView;

import java.util.Map;

/**
 * One browser tab. Its ViewFlipper holds the tab's new-tab page (child 0, the HomeFragment tagged
 * "home" + hashCode()) and its web view (child 1). The tab loads URLs, keeps the page state, and
 * hands its WebViewClient / WebChromeClient callbacks to the controller and the UI.
 */
public class Tab {

    /** Number of open tabs. */
    public static int tabCount;

    private final Controller controller;
    private final Activity activity;
    public BrowserWebView webView;
    /** Set while the coming load is the play URL of the page's sniffed video. */
    public boolean videoMode;
    private final ViewFlipper viewFlipper;
    private final FrameLayout homeContainer;
    private final BrowserTab browserTab;
    private final PageInfo pageInfo = new PageInfo();
    private final boolean privateMode;
    private boolean active;
    private boolean tabMode;
    private boolean barsHidden;
    private Fragment homeFragment;
    private String downloadUrl;
    private FictionBean currentFiction;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private Intent fileChooserIntent;
    private String acceptType;
    private GeolocationPermissions.Callback geolocationCallback;
    private String geolocationOrigin;

    /** What the UI shows for the tab: an error page, or the tab's own new-tab page. */
    public static class PageInfo {
        public boolean errorPage;
        public boolean nativePage = true;
    }

    /**
     * A tab made with a URL loads it at once; one made without shows its new-tab page.
     */
    public Tab(Controller controller, String url, boolean privateMode) {
        this.controller = controller;
        this.activity = controller.getActivity();
        this.privateMode = privateMode;
        browserTab = new BrowserTab(activity, BottomMoreMenuBar.noTraceOpen, url, null);
        viewFlipper = new ViewFlipper(activity);
        homeContainer = new FrameLayout(activity);
        homeContainer.setId(View.generateViewId());
        viewFlipper.addView(homeContainer, new FrameLayout.LayoutParams(-1, -1));
        webView = controller.getReaderConfig().createWebView();
        applyFontSize(PrefUtils.getFontSize(activity));
        webView.setWebViewClient(new TabWebViewClient());
        webView.setWebChromeClient(new TabChromeClient());
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!downloadUrl.equals(this.downloadUrl)) {
                this.downloadUrl = downloadUrl;
                controller.onDownloadStart(downloadUrl, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        webView.setOnLongClickListener(v -> showContextMenu());
        webView.setFindListener((active, count, done) -> {
            if (done) {
                controller.showMessage(count > 0, count > 0 ? (active + 1) + "/" + count : "0/0");
            }
        });
        viewFlipper.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        controller.bindWebView(webView);
        tabCount++;
        getUi().getWebFragment().addNovelInfo(); // the reader's state of this tab, at the same index
        if (url != null) {
            loadUrl(url, null);
        }
    }

    private FragmentManager getFragmentManager() {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    private BrowserUi getUi() {
        return controller.getBrowserUi();
    }

    /**
     * Shows the web view and hides the new-tab page, so the page's onHiddenChanged fires when it
     * comes back.
     */
    private void showWebPage() {
        if (pageInfo.nativePage) {
            pageInfo.nativePage = false;
            viewFlipper.setDisplayedChild(1);
            if (homeFragment != null) {
                getFragmentManager().beginTransaction().hide(homeFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the tab's new-tab page, adding its HomeFragment the first time the tab is in front.
     */
    private void showHomePage() {
        pageInfo.nativePage = true;
        pageInfo.errorPage = false;
        viewFlipper.setDisplayedChild(0);
        if (homeFragment == null) {
            if (active) {
                homeFragment = HomeFragment.newInstance(controller, this);
                getFragmentManager().beginTransaction()
                        .add(homeContainer.getId(), homeFragment, "home" + hashCode()).commitAllowingStateLoss();
            }
        } else if (homeFragment.isHidden()) {
            getFragmentManager().beginTransaction().show(homeFragment).commitAllowingStateLoss();
        }
    }

    private boolean showContextMenu() {
        WebView.HitTestResult result = webView.getHitTestResult();
        int type = result.getType();
        String extra = result.getExtra();
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
            getUi().showContextMenu(webView, null, extra, type);
            return true;
        } else if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            getUi().showContextMenu(webView, extra, null, type);
            return true;
        }
        return false;
    }

    /**
     * Brings the tab to the screen: the UI shows its flipper once the web fragment has its view
     * (before that, BrowserUi.initialize shows the current tab).
     */
    public void putInForeground(HomeFragment home) {
        active = true;
        if (home != null) {
            homeFragment = home;
        }
        if (getUi().getWebFragment().getView() != null) {
            getUi().onTabSelected(this);
        }
        if (pageInfo.nativePage) {
            showHomePage();
        }
        webView.onResume();
    }

    public void putInBackground(HomeFragment home) {
        active = false;
        if (home != null) {
            homeFragment = home;
        }
        webView.onPause();
    }

    public void destroy(Fragment home) {
        if (home == null) {
            home = homeFragment;
        }
        if (home != null) {
            getFragmentManager().beginTransaction().remove(home).commitAllowingStateLoss();
        }
        viewFlipper.removeAllViews();
        webView.destroy();
        tabCount--;
    }

    public void setHomeFragment(Fragment home) {
        homeFragment = home;
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (videoMode) {
            // The page's play URL goes to the app's player (BrowserHost.playPageVideo), not into the page.
            videoMode = false;
            Bundle video = new Bundle();
            video.putString("videoUrl", url);
            video.putBoolean("autoPlay", true);
            controller.playPageVideo(video);
            return;
        }
        showWebPage();
        browserTab.url = url;
        if (browserTab.originalUrl == null) {
            browserTab.originalUrl = url;
        }
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    public void reload() {
        if (!pageInfo.nativePage) {
            webView.reload();
        }
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /**
     * Back in the page's history, or from the first page to the tab's new-tab page.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (!pageInfo.nativePage) {
            webView.stopLoading();
            showHomePage();
        }
    }

    /**
     * Forward in the page's history, or from the new-tab page back to the page it left.
     */
    public void goForward() {
        if (pageInfo.nativePage && browserTab.url != null) {
            showWebPage();
        } else if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void prepareNewTab() {
        showHomePage();
    }

    public void resume() {
        webView.onResume();
    }

    public void pauseWebView() {
        webView.onPause();
    }

    public void applyFontSize(int size) {
        webView.getSettings().setTextZoom(size);
    }

    public void applyNightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.getSettings().setForceDark(BrowserApplication.nightMode ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }

    public void clearCache() {
        webView.clearCache(true);
    }

    public void resetDownloadState() {
        downloadUrl = null;
    }

    /**
     * Saves the tab list, so the tabs come back at the next start.
     */
    public void saveState() {
        controller.saveTabUrls();
    }

    /**
     * 1 gives the tab's web view the desktop user agent (the one Controller.onResume uses), 0 the default one
     * (WebVideoPrefs.reloadForUaSwitch).
     */
    public void setUaType(int type) {
        webView.getSettings().setUserAgentString(type == 1 ? "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:25.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36" : null);
    }

    public void setTabMode(boolean tabMode) {
        this.tabMode = tabMode;
    }

    public void setBarsHidden(Boolean hidden) {
        barsHidden = hidden;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isIncognito() {
        return browserTab.incognito;
    }

    public boolean isPrivateMode() {
        return privateMode;
    }

    public boolean isNewTabPage() {
        return pageInfo.nativePage;
    }

    /** The page's URL, null while the new-tab page shows. */
    public String getUrl() {
        return pageInfo.nativePage ? null : browserTab.url;
    }

    /** The page's URL, "" while the new-tab page shows. */
    public String getPageUrl() {
        return pageInfo.nativePage || browserTab.url == null ? "" : browserTab.url;
    }

    public String getTitle() {
        return browserTab.title;
    }

    public int getProgress() {
        return browserTab.progress;
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /** The page state: url, title, progress, loading, history. */
    public BrowserTab getBrowserTab() {
        return browserTab;
    }

    /** The novel this tab shows in the reader, null outside reader mode. */
    public FictionBean getCurrentFiction() {
        return currentFiction;
    }

    public void saveFiction(FictionBean fiction) {
        currentFiction = fiction;
    }

    public void resetFiction() {
        currentFiction = null;
    }

    public boolean isNovelMode() {
        return currentFiction != null;
    }

    /** The chapter the reader shows, "" outside reader mode. */
    public String getNovelUrl() {
        return currentFiction == null ? "" : currentFiction.getCurrentUrl();
    }

    /** The reader's page view inside this tab's web view. */
    public PageView getPageView() {
        controller.attachReaderPageView();
        return controller.getPageView();
    }

    /**
     * Loads a chapter of the open novel; when its page has loaded, the reader shows it
     * (Controller.onPageFinished).
     */
    public void openChapter(ChapterEntity chapter) {
        if (currentFiction != null) {
            currentFiction.setCurrentUrl(chapter.getLink());
        }
        loadUrl(chapter.getLink(), null);
    }

    /**
     * Hands the loaded page to the reader when it holds a chapter: in reader mode the reader shows
     * it; elsewhere the reader opens by itself where the site allows it, or the read-mode banner
     * offers it.
     */
    public void refreshPages() {
        final String url = webView.getUrl();
        if (url == null) {
            return;
        }
        NovelTranscoder.transcode(webView, fiction -> {
            if (fiction == null) {
                return;
            }
            if (isNovelMode()) {
                currentFiction = fiction;
                getUi().getWebFragment().openFiction(fiction, null, this);
            } else if (NovelTranscoder.isAutoTranscode(url)) {
                openReader(fiction);
            } else {
                getUi().getWebFragment().setMenuClickListener(() -> openReader(fiction));
            }
        });
    }

    private void openReader(FictionBean fiction) {
        currentFiction = fiction;
        WebFragment reader = getUi().getWebFragment();
        reader.openFiction(fiction, null, this);
        reader.initReader(true);
    }

    public void reloadNextChapter() {
        reload();
    }

    public ValueCallback<Uri> getFileCallback() {
        return fileCallback;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    public Intent getFileChooserIntent() {
        return fileChooserIntent;
    }

    public String getAcceptType() {
        return acceptType;
    }

    /**
     * 5003 answers the page's location request once the user has decided.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 5003 && geolocationCallback != null) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            geolocationCallback.invoke(geolocationOrigin, granted, false);
            geolocationCallback = null;
        }
    }

    private class TabWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            browserTab.url = url;
            browserTab.loading = true;
            browserTab.favicon = favicon;
            pageInfo.errorPage = false;
            controller.onPageStarted(Tab.this, view, favicon);
            getUi().openTab(Tab.this, false);
            if (active) {
                getUi().loadUrlInView(url);
                getUi().getWebFragment().hideCatalogue();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            browserTab.loading = false;
            browserTab.url = url;
            browserTab.canGoBack = view.canGoBack();
            browserTab.canGoForward = view.canGoForward();
            getUi().onTabLoaded(Tab.this);
            controller.refreshTab(Tab.this);
            if (active) {
                getUi().updateProgress();
                controller.onPageFinished();
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // A video the page loads goes to the app's player, as the video tool button's does.
            String path = Uri.parse(url).getPath();
            if (active && path != null && (path.endsWith(".mp4") || path.endsWith(".m3u8"))
                    && !AppState.videoPlaying && ConfigPrefs.isOurVideoPlayer(activity)) {
                videoMode = true;
                loadUrl(url, null);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                pageInfo.errorPage = true;
                if (active) {
                    getUi().showStatus(String.valueOf(error.getDescription()), error.getErrorCode());
                }
            }
        }
    }

    private class TabChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            browserTab.progress = newProgress;
            if (active) {
                controller.setProgress(newProgress);
            }
            controller.onTabProgressChanged(Tab.this);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            browserTab.title = title;
            controller.onTitleChanged(Tab.this, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            controller.setCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            controller.showFindBar();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                callback.invoke(origin, true, false);
            } else {
                geolocationOrigin = origin;
                geolocationCallback = callback;
                activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 5003);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
            filePathCallback = callback;
            fileChooserIntent = params.createIntent();
            acceptType = null;
            activity.startActivityForResult(fileChooserIntent, 111);
            return true;
        }

        /** The file chooser of web views before API 21. */
        public void openFileChooser(ValueCallback<Uri> callback, String type, String capture) {
            fileCallback = callback;
            fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type);
            activity.startActivityForResult(fileChooserIntent, 111);
        }
    }
}
