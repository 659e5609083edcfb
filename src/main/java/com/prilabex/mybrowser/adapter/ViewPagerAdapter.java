/*
 * Pager adapter over a list of prebuilt views, where each page is the view at its index.
 * instantiateItem adds the view to the container and returns it as the page key, which
 * isViewFromObject matches by identity and destroyItem removes; a null list gives zero pages.
 */
package com.prilabex.mybrowser.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * viewPager适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(views.get(position));

    }

    @Override
    public int getCount() {

        return views == null ? 0 : views.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(views.get(position));
        return (views.get(position));

    }
}
