/*
 * Declares the browser controller contract: attaching and detaching a Context, setup and release,
 * creating, selecting and closing tabs through a TabManager, loading URLs, back and reload,
 * toolbar and desktop-mode changes, saving the session, stopping media and giving access to the
 * BrowserUi.
 */
package com.prilabex.mybrowser.core.controller;

import android.content.Context;

public interface BrowserController3 {

    void attachContext(Context context);

    void detachContext(Context context);

    void initialize();

    void release();

    //=== 多标签页管理 ===
    Tab createTab(boolean activate, boolean privateMode, boolean incognito);

    void selectTab(Tab tab);

    void closeCurrentTab();

    void closeTab(Tab tab);

    TabManager getTabManager();

    Tab getCurrentTab();

    //=== 导航功能 ===
    void loadUrlInTab(Tab tab, String url);

    void goBack();

    void reloadPage();

    //=== UI交互 ===
    void showToolbar(); // 显示工具栏
    void setDesktopMode(boolean desktop); // 桌面模式切换

    //=== 数据持久化 ===
    void saveSession(); // 保存标签页状态
    void quitBrowser(); // closes the tabs and finishes the activity

    void stopMedia();

    BrowserUi getBrowserUi();
}
