/*
 * Declares the host side of the browser that tabs and web views report to and draw on. It takes
 * page events such as start, finish, title and progress changes, manages fullscreen and custom
 * views, tabs, menus and the find bar, and exposes the reader pieces (PageView, FictionBean,
 * NovelInfo shortcuts) along with the Activity, Context, WebFragment and TabManager.
 */
package com.prilabex.mybrowser.core.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.prilabex.mybrowser.entity.NovelInfo;
import com.prilabex.mybrowser.fragment.WebFragment;
import com.prilabex.mybrowser.share.WebViewSupplier;
import com.prilabex.mybrowser.yuedu.page.PageView;

import java.util.List;

public interface BrowserHost {

    void bindWebView(WebView newWebView);

    void setProgress(int newProgress);

    PageView getPageView();

    void setFullscreen(boolean b);

    void onTabProgressChanged(Tab tab);

    FictionBean getFictionBean();

    void hideKeyboard();

    void onPageStarted(Tab tab, WebView webView, Bitmap favicon);

    void onPageFinished();

    boolean canGoBack();

    void showMenu();

    void onTitleChanged(Tab tab, String title);

    WebViewSupplier getReaderConfig();

    List<NovelInfo> reloadShortcuts();

    void showMessage(boolean b, String s);

    void release();

    void closeTab(Tab close);

    void moveContentToTop(boolean toTop);

    void selectTab2(Tab tab);

    void setTitle(String title);

    /**
     * The callback is the one WebChromeClient hands to onShowCustomView; calling its
     * onCustomViewHidden tells the WebView the custom view has been dismissed.
     */
    void setCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);

    void hideCustomView();

    void dismissDialogs();

    void showHome();

    void setDesktopMode(boolean mDesktopMode);

    void showBookmarks();

    WebFragment getWebFragment();

    TabManager getTabManager();

    void exitFullscreen();

    void clearHistory();

    void handleBack();

    void playPageVideo(Bundle video);

    void attachReaderPageView();

    void recreateView();

    void moveTab(Tab fromTab, int toIndex);

    List<NovelInfo> getShortcuts();

    void updateUi();

    void showTab(Tab tab);

    void hideFindBar();

    void showFindBar();

    void toggleMenu();

    void refreshTab(Tab tab);

    Activity getActivity();

    Context getContext();

    // 下载回调
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

}
