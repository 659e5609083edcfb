/*
 * Lists the open tabs through an inner adapter that reads its count and items straight from the
 * TabManager. The list is therefore only as current as its last redraw or notifyDataSetChanged.
 * Tapping a row selects that tab on the browser and then on the phone UI. The new-window key
 * creates a tab if the manager allows one and otherwise goes back. A row's close key closes its
 * tab and refreshes both the count and the list.
 */
package com.prilabex.mybrowser.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.BrowserController3;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.core.controller.TabManager;

/**
 * Tab switcher: lists the open tabs. A tap selects a tab and closes the screen, "×" closes a tab,
 * "新建窗口" opens a new one (up to the tab limit) and "返回" goes back to the current tab.
 */
public class NavScreen extends FrameLayout {
    private final BrowserController3 browserContext;
    private final BrowserController2 phoneUI;
    private final TabManager tabs;
    private final TabListAdapter adapter = new TabListAdapter();

    public NavScreen(Activity activity, BrowserController3 browserContext, BrowserController2 phoneUI) {
        super(activity);
        this.browserContext = browserContext;
        this.phoneUI = phoneUI;
        this.tabs = browserContext.getTabManager();
        LayoutInflater.from(activity).inflate(R.layout.screen_nav, this);
        ListView list = findViewById(R.id.lv_nav_tabs);
        list.setAdapter(adapter);
        // The position is the tab's index in the TabManager, because the adapter maps positions to
        // tabs one to one.
        list.setOnItemClickListener((parent, view, position, id) -> {
            browserContext.selectTab(tabs.getTab(position));
            phoneUI.selectTab(position, false, true);
        });
        findViewById(R.id.tv_nav_new).setOnClickListener(v -> {
            // At the tab limit no tab is created, and phoneUI.goBack runs instead.
            if (tabs.canAddTab()) {
                browserContext.createTab(false, true, false);
                phoneUI.refreshTabCount();
                // The count is refreshed before selectTab runs with -1, the same value the back
                // key passes.
                phoneUI.selectTab(-1, false, true);
            } else {
                phoneUI.goBack();
            }
        });
        findViewById(R.id.tv_nav_back).setOnClickListener(v -> phoneUI.selectTab(-1, false, true));
    }

    private class TabListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tabs.getTabCount();
        }

        @Override
        public Object getItem(int position) {
            return tabs.getTab(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field, the close listener included, is set again
            // for this position; a reused row never closes the tab it showed before.
            View item = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_nav_tab, parent, false);
            Tab tab = tabs.getTab(position);
            TextView title = item.findViewById(R.id.tv_nav_tab_title);
            // A tab with an empty title, such as one still loading, shows its URL instead.
            title.setText(TextUtils.isEmpty(tab.getTitle()) ? tab.getUrl() : tab.getTitle());
            // Marks the current tab by comparing references, not URLs.
            title.setSelected(tab == tabs.getCurrentTab());
            item.findViewById(R.id.iv_nav_tab_close).setOnClickListener(v -> {
                browserContext.closeTab(tab);
                phoneUI.refreshTabCount();
                // Makes the ListView ask getCount again, so the closed tab's row disappears.
                notifyDataSetChanged();
            });
            return item;
        }
    }
}
