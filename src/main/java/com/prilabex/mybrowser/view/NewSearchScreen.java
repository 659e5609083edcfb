/*
 * Inflates the search layout, fills its ViewPager from a SearchFragmentPagerAdapter and ties a
 * PagerSlidingTabStrip to the pager. The adapter's fragments receive phoneUI::openUrlFromSearch as
 * the way to open a picked URL. The activity must be a FragmentActivity, since it is cast to one
 * to get the fragment manager.
 */
package com.prilabex.mybrowser.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.adapter.SearchFragmentPagerAdapter;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.BrowserController3;

/**
 * Screen under the address bar while the user types: pages of bookmarks and history. Picking an
 * entry opens its URL in the current tab.
 */
public class NewSearchScreen extends FrameLayout {
    private final ViewPager viewPager;
    private final SearchFragmentPagerAdapter pagerAdapter;

    public NewSearchScreen(Activity activity, BrowserController3 browserContext, BrowserController2 phoneUI, int page) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.screen_search, this);
        PagerSlidingTabStrip tabStrip = findViewById(R.id.tab_view);
        viewPager = findViewById(R.id.vp_pager);
        pagerAdapter = new SearchFragmentPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager(), phoneUI::openUrlFromSearch);
        viewPager.setAdapter(pagerAdapter);
        // These setters must run before setViewPager, which builds the title views and reads
        // shouldExpand and the text colour at that moment; the indicator and underline colours are
        // read only when drawing.
        tabStrip.setShouldExpand(true);
        tabStrip.setTextColorResource(R.drawable.pager_tab_text);
        tabStrip.setIndicatorColorResource(R.color.primary_color);
        tabStrip.setUnderlineColorResource(R.color.gray);
        tabStrip.setViewPager(viewPager);
        // Opens on the page the caller asked for.
        setVpSelectItem(page);
    }

    public void setVpSelectItem(int page) {
        viewPager.setCurrentItem(page);
    }

    public void refresh() {
        pagerAdapter.refresh();
    }

    public void reset() {
        // The false argument jumps to the first page without the swipe animation.
        viewPager.setCurrentItem(0, false);
    }

    /** value holds the theme's primary colour. */
    public void applyTheme(TypedValue value) {
        setBackgroundColor(value.data);
    }
}
