/*
 * Tabbed screen that pages through a BookmarkHistoryFragmentPagerAdapter in a ViewPager, with a
 * tab strip above it. Queries from the adapter's search listener are passed straight to the
 * ResultListener supplied by the host. The context must be a BookmarkHistoryActivity, because its
 * fragment manager backs the adapter; any other context fails with a ClassCastException during
 * construction.
 */
package com.prilabex.mybrowser.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.prilabex.mybrowser.BookmarkHistoryActivity;
import com.prilabex.mybrowser.adapter.BookmarkHistoryFragmentPagerAdapter;
import com.prilabex.mybrowser.adapter.SearchFragmentPagerAdapter;
import com.prilabex.mybrowser.utils.BrowserUtils;

import com.prilabex.mybrowser.R;

public class BookmarkHistoryScreen extends FrameLayout {

    private Context context;
    private BookmarkHistoryFragmentPagerAdapter pagerAdapter;
    private BookmarkHistoryActivity.ResultListener searchListener;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private int initialPage;
    private boolean bookmarkMode;

    public BookmarkHistoryScreen(Context context, BookmarkHistoryActivity.ResultListener listener, int initialPage, boolean bookmarkMode) {
        super(context);
        this.context = context;
        this.searchListener = listener;
        this.initialPage = initialPage;
        this.bookmarkMode = bookmarkMode;
        // All views and the adapter are built here, so the fields above must be assigned first.
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(context).inflate(com.prilabex.mybrowser.R.layout.screen_search, this);

        tabStrip = findViewById(com.prilabex.mybrowser.R.id.tab_view);
        viewPager = findViewById(com.prilabex.mybrowser.R.id.vp_pager);

        // Tabs are stretched to share the full width. Text, indicator and underline sizes are
        // converted from sp and dp to pixels through BrowserUtils.
        tabStrip.setShouldExpand(true);
        tabStrip.setTextColorResource(2131231438);
        tabStrip.setTextSize(BrowserUtils.spToPx(16));
        tabStrip.setIndicatorColorResource(com.prilabex.mybrowser.R.color.primary_color);
        tabStrip.setIndicatorHeight(BrowserUtils.dpToPx(3));
        tabStrip.setIndicatorInteval(BrowserUtils.dpToPx(5));
        tabStrip.setUnderlineHeight(BrowserUtils.dpToPx(1));
        tabStrip.setUnderlineColorResource(R.color.gray);

        // A 4 dp gap between pages, converted to pixels for the current display density.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        pagerAdapter = new BookmarkHistoryFragmentPagerAdapter(
                ((BookmarkHistoryActivity) context).getSupportFragmentManager(), context, bookmarkMode);
        // searchListener is dereferenced on every query, so the listener given to the constructor
        // must be non-null once searches can happen.
        pagerAdapter.setOnSearchListener(new SearchFragmentPagerAdapter.OnSearchListener() {
            @Override
            public void onSearch(String query) {
                searchListener.onResult(query);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // Only scrolling is forwarded: the adapter is told on every scroll callback, while page
        // selection and scroll-state changes are ignored.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pagerAdapter.onPageScrolled();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Page 0 is already ViewPager's default, so the jump is made only for other pages.
        if (initialPage != 0){
            viewPager.setCurrentItem(initialPage);
        }
    }

    /**
     * Delegates to the adapter's clear. The null check covers a call made before the adapter
     * exists.
     */
    public void clearAdapter(){
        if (pagerAdapter != null){
            pagerAdapter.clear();
        }
    }
}
