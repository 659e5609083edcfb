/*
 * Slows a ViewPager's page changes: attachTo puts this scroller into the pager's private scroller
 * field by reflection, and from then on each scroll the pager starts runs for 800 ms.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A slower page change for a ViewPager (the reader's guide banner), swapped in for its own scroller.
 */
public class ViewPagerScroller extends Scroller {
    private static final int DURATION = 800;

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager asks for is ignored, so every page change takes DURATION.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    public void attachTo(ViewPager pager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, this);
        } catch (Exception e) {
            // If the field can't be found or set, the pager keeps its own scroller and speed.
            e.printStackTrace();
        }
    }
}
