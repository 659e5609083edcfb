/*
 * Holds one bookmark fragment and one history fragment for the life of the adapter. Both are wired
 * to the listener at construction, so a tap on either reaches the search screen.
 */
package com.prilabex.mybrowser.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prilabex.mybrowser.fragment.BookmarkFragment;
import com.prilabex.mybrowser.fragment.HistoryFragment;

/**
 * Pages of the search screen: bookmarks and history. A tap on an entry reaches the listener with
 * its URL.
 */
public class SearchFragmentPagerAdapter extends FragmentPagerAdapter {

    public interface OnSearchListener {
        void onSearch(String url);
    }

    private static final String[] TITLES = {"书签", "历史"};
    private final BookmarkFragment bookmarkFragment = BookmarkFragment.newInstance(0);
    /**
     * The indexes passed to newInstance match each page's position in getItem and TITLES.
     */
    private final HistoryFragment historyFragment = HistoryFragment.newInstance(1);

    public SearchFragmentPagerAdapter(FragmentManager fm, OnSearchListener listener) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        bookmarkFragment.setPagerAdapter(listener);
        historyFragment.setPagerAdapter(listener);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 returns the history page; getCount limits positions to 0 and
        // 1.
        return position == 0 ? bookmarkFragment : historyFragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    /** Reloads the lists of the pages already shown. */
    public void refresh() {
        // The isAdded guards skip a fragment the pager has not attached yet.
        if (bookmarkFragment.isAdded()) bookmarkFragment.refreshList();
        if (historyFragment.isAdded()) historyFragment.refreshList();
    }
}
