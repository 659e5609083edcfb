package com.prilabex.mybrowser.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prilabex.mybrowser.fragment.BaseFragment;
import com.prilabex.mybrowser.fragment.BookmarkFragment;
import com.prilabex.mybrowser.fragment.FictionBookmarkFragment;
import com.prilabex.mybrowser.fragment.HistoryFragment;

/**
 * Pages of the bookmarks and history screen: bookmarks, novel bookmarks (the reader opens page 1)
 * and history; in choose mode (picking an address for another screen) only the first two.
 */
public class BookmarkHistoryFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"书签", "小说", "历史"};
    private final BookmarkFragment bookmarkFragment = BookmarkFragment.newInstance(0);
    private final HistoryFragment historyFragment = HistoryFragment.newInstance(2);
    private final FictionBookmarkFragment fictionFragment = FictionBookmarkFragment.newInstance(1);
    private final boolean chooseMode;

    public BookmarkHistoryFragmentPagerAdapter(FragmentManager fm, Context context, boolean chooseMode) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.chooseMode = chooseMode;
    }

    public void setOnSearchListener(SearchFragmentPagerAdapter.OnSearchListener listener) {
        bookmarkFragment.setPagerAdapter(listener);
        historyFragment.setPagerAdapter(listener);
        fictionFragment.setPagerAdapter(listener);
    }

    @Override
    public Fragment getItem(int position) {
        return pages()[position];
    }

    @Override
    public int getCount() {
        return chooseMode ? 2 : 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    private BaseFragment[] pages() {
        return new BaseFragment[]{bookmarkFragment, fictionFragment, historyFragment};
    }

    /** A swipe to another page ends the edit mode of the pages. */
    public void onPageScrolled() {
        for (BaseFragment page : pages()) {
            if (page.isAdded()) page.exitEditMode();
        }
    }

    /** Reloads every shown page from the database (after the databases were opened anew). */
    public void clear() {
        for (BaseFragment page : pages()) {
            if (page.isAdded()) page.refreshList();
        }
    }
}
