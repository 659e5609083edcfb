/*
 * Keeps the browser's open tabs in an ordered list capped at the controller's tab limit, plus the
 * index of the selected tab, with -1 meaning none. Adding appends without selecting; switching
 * backgrounds the old tab and foregrounds the new one, handing each the HomeFragment registered
 * under "home" plus its hashCode; removal clears the tab's NovelInfo entry, fixes up the current
 * index and destroys the tab.
 */
package com.prilabex.mybrowser.core.controller;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.prilabex.mybrowser.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class TabManager {

    private final Controller controller;
    private ArrayList<Tab> tabs;
    private int maxTabCount;
    private int currentIndex = -1;
    private FragmentManager fragmentManager;

    public TabManager(Controller controller) {
        this.controller = controller;
        // Read once here, so later limit changes do not affect this manager.
        this.maxTabCount = controller.getTabLimit();
        this.tabs = new ArrayList<>(maxTabCount);
        // Needs the controller's activity to be a FragmentActivity, or this cast throws
        // ClassCastException.
        fragmentManager = ((FragmentActivity)controller.getActivity()).getSupportFragmentManager();
    }


    private Tab createEmptyTab() {
        if (!canAddTab()) return null;
        Tab tab = new Tab(controller,null,true);
        tabs.add(tab);
        return tab;
    }

    private boolean switchTab(Tab tab, boolean force) {
        Tab oldTab = getTab(currentIndex);
        Tab newTab = tab;
        // Reselecting the current tab is a no-op unless forced; every caller here passes false.
        if (oldTab == newTab && !force) {
            return true;
        }
        if (oldTab != null) {
            oldTab.putInBackground((HomeFragment) fragmentManager.findFragmentByTag("home" + oldTab.hashCode()));
            currentIndex = -1;
        }
        // A null target leaves no tab selected, since the old one was already backgrounded.
        if (newTab == null) {
            return false;
        }
        currentIndex = tabs.indexOf(newTab);
        newTab.putInForeground((HomeFragment) fragmentManager.findFragmentByTag("home" + newTab.hashCode()));

        return true;
    }

    public boolean canAddTab() {
        return maxTabCount > tabs.size();
    }

    public Tab addTab(String url, boolean privateMode) {
        // Never make more tabs than we are allowed
        if (!canAddTab()) return null;

        Tab t = new Tab(controller,url,privateMode);

        tabs.add(t);

        return t;
    }


    public int getCurrentIndex() {
        return currentIndex;
    }

    public Tab getCurrentTab() {
        return getTab(currentIndex);
    }

    public Tab getTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int indexOfTab(Tab tab) {
        if (tab == null) return -1;
        return tabs.indexOf(tab);
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public boolean removeTab(Tab tab) {
        if (tab == null) {
            return false;
        }
        Tab oldTab = getCurrentTab();
        // Uses the index before removal, since indexOf returns -1 once the tab is gone.
        controller.getBrowserUi().getWebFragment().removeNovelInfo(tabs.indexOf(tab));
        tabs.remove(tab);

        // Removing the current tab leaves none selected; otherwise the index is recomputed, e.g.
        // with tabs A, B, C and C current at 2, removing A moves C to 1.
        if (oldTab == tab)
        {
            tab.putInBackground((HomeFragment) fragmentManager.findFragmentByTag("home" + tab.hashCode()));
            currentIndex = -1;
        } else {
            // The current tab has shifted it's index, so update it
            currentIndex = indexOfTab(oldTab);
        }
        tab.destroy(fragmentManager.findFragmentByTag("home" + tab.hashCode()));
        return true;
    }

    public boolean switchTabAt(int position) {
        Tab tab = getTab(position);
        if (tab == null) {
            return false;
        }
        return switchToTab(tab);
    }

    public boolean switchToTab(Tab tab) {
        return switchTab(tab, false);
    }

    Tab newTab(boolean hasUrl) {
        return createEmptyTab();
    }

    void addTabWithUrl(String url) {
        // Does nothing when full, whereas addTab returns null.
        if (!canAddTab()) return;
        Tab t = new Tab(controller,url,true);
        tabs.add(t);
    }
}
