/*
 * Shows a list of drawable ids as a seemingly endless ViewPager of images: the count reports
 * Integer.MAX_VALUE, each position maps back to a picture by its remainder, and each page view is
 * built on demand and removed when the pager drops it.
 */
package com.tormetra.publiccode.noveltranscode.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures (drawable ids) in an endless loop of pages.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<Integer> images = new ArrayList<>();

    public BannerPagerAdapter(List<Integer> images, Context context) {
        this.context = context;
        this.images.addAll(images);
    }

    public void setImages(List<Integer> list) {
        images.clear();
        images.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives no pages, which also keeps instantiateItem from taking a remainder
        // by zero.
        return images.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // For example, position 7 with three images shows images.get(1).
        view.setImageResource(images.get(position % images.size()));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager rebuild its pages after setImages, as no page view is reused.
        return POSITION_NONE;
    }
}
