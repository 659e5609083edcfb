/*
 * Declares the UI layer of the browser: tab display and switching, the URL, title, progress and
 * favicon, fullscreen and custom views, the video player, menus, dialogs, the find bar, keyboard
 * and key events, theme and toolbar colour, plus Activity-style hooks for configuration changes,
 * pause and resume. It works on Tab objects and exposes the WebFragment and the MyJzvdStd player.
 */
package com.prilabex.mybrowser.core.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.tormetra.publiccode.interfaces.WebFindListener;
import com.prilabex.mybrowser.event.DownloadEvent;
import com.prilabex.mybrowser.fragment.WebFragment;
import com.prilabex.mybrowser.webViewVideo.MyJzvdStd;

public interface BrowserUi {

    WebFragment getWebFragment();

    void showPermissionDialog(boolean b, String message);

    void bindWebView(WebView webView);

    void clearHistory();

    /**
     * An overload at the end takes a tab index plus flags for keeping the navigation screen and
     * resetting desktop mode.
     */
    void selectTab(Tab tab);

    void exitFullscreen();

    void showLoading();

    void hideLoading();

    void pauseVideo();

    void updateTitle();

    void moveTab(Tab tab, int indexOf);

    void showWelcome();

    void removeHistoryView();

    void updateProgress();

    void restoreTabs();

    void recreateView();

    void setFavicon(String url);

    void setUrlBar(String url);

    void hideFindBar();

    MyJzvdStd getVideoPlayer();

    /**
     * An overload further down also takes a WebFindListener.
     */
    void showFindBar();

    void setProgress(int i);

    void setFullscreen(boolean b);

    void showTabProgress(Tab tab);

    void hideKeyboard();

    void showMenu();

    void moveContentToTop(boolean toTop);

    void setTitle(String newTitle);

    void clearCache();

    void setCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void dismissDialogs();

    void showBookmarks();

    void refreshTab(Tab tab);

    void loadUrlInView(String url);

    void playPageVideo(Bundle video);

    boolean onKeyEvent(int keyCode, KeyEvent event);

    void openTab(Tab tab, boolean focus);

    void setToolbarColor(int currentBgColor);


    void showStatus(String s, int type);

    void onTabSelected(Tab tab);

    void updateNavigation();

    void goBack();

    void showCustomView(View view);

    void dismissMenu();

    void setMenuState(int state);

    void showTabSwitcher();

    void closeTab(Tab tab);

    void showAddBookmark();

    void showExitPrompt();

    void hideToolbar();

    void showNewTabPage();

    void reload();

    void toggleMenu();

    void showTabsGrid();

    void updateFullScreenIcon();

    void showHomePage();

    void hideTitleBar();

    void showFullscreenVideo();

    void hideNavigationBar();

    void hideSearchBar();

    /**
     * Receives the pressed view, the image and link URLs, and a hit type as an int.
     */
    void showContextMenu(View view, String imgUrl, String linkUrl, int lastHitType);

    void showSoftInput(EditText findInput);

    void showFindBar(WebFindListener webFindListener);

    void handleSettingsChange(DownloadEvent event);

    void setCurrentTabIndex(int currentTabIndex);

    /**
     * This, onPause and onResume share the names of the Activity callbacks, so an activity can
     * forward them directly.
     */
    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();

    void initialize();

    void refreshTabCount();

    void onTabLoaded(Tab tab);

    void detachTabFlipper(Tab tab);

    /**
     * Unlike closeTab, it receives the Controller as an argument.
     */
    void closeCurrentTab(Controller controller);

    void toggleDesktopMode();

    void setRefreshing(boolean refreshing);

    void initDownloadStore();

    void clearWebViews();

    void releaseVideo();

    void refreshTheme();

    /**
     * Takes the same flag as setFullscreen under a separate name.
     */
    void setFullscreen2(boolean fullscreen);

    void onMenuKey();

    void showSearchText(String text);

    void handleVolumeKey(int keyCode);

    void selectTab(int index, boolean keepNavScreen, boolean resetDesktopMode);
}
