package com.prilabex.mybrowser.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.core.controller.BrowserController;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.BrowserController3;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.utils.BrowserUtils;

/**
 * Bottom tool bar of the main screen: back, forward, menu, tabs (with the tab count) and home. It
 * puts itself at the bottom of the container it is given.
 */
public class BottomBar extends FrameLayout implements View.OnClickListener {
    private final BrowserController3 browserContext;
    private final BrowserController controller;
    private BrowserController2 phoneUI;
    private final View backButton, forwardButton, tabsButton, menuBadge;
    private final TextView tabCount;
    /** Shown while the current page loads; a tap stops the load. */
    public View stopButton;
    /** Set while the page shows a video in the app's player. */
    public boolean hasVideo;

    public BottomBar(Activity activity, BrowserController3 browserContext, BrowserController controller, FrameLayout container) {
        super(activity);
        this.browserContext = browserContext;
        this.controller = controller;
        LayoutInflater.from(activity).inflate(R.layout.view_bottom_bar, this);
        backButton = findViewById(R.id.bottom_back);
        forwardButton = findViewById(R.id.bottom_forward);
        tabsButton = findViewById(R.id.bottom_tabs);
        tabCount = findViewById(R.id.bottom_tab_count);
        menuBadge = findViewById(R.id.bottom_menu_badge);
        stopButton = findViewById(R.id.bottom_stop);
        for (int id : new int[]{R.id.bottom_back, R.id.bottom_forward, R.id.bottom_menu, R.id.bottom_tabs, R.id.bottom_home, R.id.bottom_stop}) {
            findViewById(id).setOnClickListener(this);
        }
        container.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, BrowserUtils.dpToPx(48), Gravity.BOTTOM));
        applyTheme();
    }

    public void setPhoneUI(BrowserController2 phoneUI) {
        this.phoneUI = phoneUI;
    }

    @Override
    public void onClick(View v) {
        Tab tab = browserContext.getCurrentTab();
        int id = v.getId();
        if (id == R.id.bottom_back) {
            if (tab != null) tab.goBack();
        } else if (id == R.id.bottom_forward) {
            controller.goForward();
        } else if (id == R.id.bottom_menu) {
            phoneUI.onMenuKey();
        } else if (id == R.id.bottom_tabs) {
            phoneUI.showTabSwitcher();
        } else if (id == R.id.bottom_home) {
            if (tab != null) tab.prepareNewTab();
        } else if (id == R.id.bottom_stop) {
            if (tab != null) tab.stopLoading();
            stopButton.setVisibility(View.GONE);
        }
    }

    /** Enables back and forward after the page's history, and shows stop while it loads. */
    public void updateTab(Tab tab, boolean newTab) {
        if (tab == null || tab.getBrowserTab() == null) {
            return;
        }
        backButton.setEnabled(tab.getBrowserTab().canGoBack || !tab.isNewTabPage());
        forwardButton.setEnabled(tab.getBrowserTab().canGoForward);
        stopButton.setVisibility(tab.getBrowserTab().loading ? View.VISIBLE : View.GONE);
    }

    public void setTabCount(int count) {
        tabCount.setText(String.valueOf(count));
    }

    /** Pulses the tab counter when a tab was opened in the background. */
    public void onTabAdded() {
        tabsButton.setScaleX(1.3f);
        tabsButton.setScaleY(1.3f);
        tabsButton.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    /** The red dot on the menu key (a finished download or saved image to look at). */
    public void setBackVisible(boolean visible) {
        menuBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Left of the tabs key in the bar, where a tab opened in the background flies to. */
    public int getAnimotionLastLeftPlace() {
        return tabsButton.getLeft();
    }

    public int getAnimotionLastTopPlace() {
        return tabsButton.getTop();
    }

    public void resume() {
        setTabCount(browserContext.getTabManager().getTabCount());
        applyTheme();
    }

    public void applyTheme() {
        setBackgroundResource(BrowserApplication.nightMode ? R.color.bar_background_night : R.color.bar_background);
    }
}
