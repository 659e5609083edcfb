/*
 * Builds one TextView per pager page in setViewPager and registers itself as the pager's
 * page-change listener, forwarding each callback to an optional delegate. onPageScrolled stores
 * the current page and swipe fraction, and onDraw draws the full-width underline, then the
 * indicator placed between the current title and the next. The style setters only store values:
 * text size, text colour and shouldExpand take effect at the next setViewPager, and the rest at
 * the next draw.
 */
package com.prilabex.mybrowser.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of page titles over a ViewPager, with a line under the current title that follows the
 * swipe. setIndicatorInteval insets that line from both sides of its title.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private boolean shouldExpand;
    private ColorStateList textColor;
    /**
     * Sizes are in pixels (applied with COMPLEX_UNIT_PX), so the default 16 means 16 px, not sp.
     */
    private int textSize = 16;
    private int indicatorColor, indicatorHeight = 6, indicatorInteval;
    private int underlineColor, underlineHeight = 2;
    private int position;
    private float offset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this is cleared, and the lines are drawn there.
        setWillNotDraw(false);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColorStateList(resId);
    }

    public void setTextSize(int px) {
        textSize = px;
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
    }

    public void setIndicatorInteval(int px) {
        indicatorInteval = px;
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        removeAllViews();
        // Needs the pager's adapter set beforehand; titles follow the adapter's count at this
        // call, so pages added later get no title until setViewPager runs again.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (textColor != null) tab.setTextColor(textColor);
            int index = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(index));
            // With shouldExpand, each title gets width 0 and weight 1, sharing the width equally:
            // three titles in 900 px get 300 px each.
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the current page's title as selected and, while offset is 0, puts the indicator
        // under it before any swipe.
        onPageSelected(pager.getCurrentItem());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, h - underlineHeight, getWidth(), h, paint);
        View tab = getChildAt(position);
        // With no titles yet, only the underline is drawn.
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = getChildAt(position + 1);
        // Slides both edges toward the next title: a current title at 0..300, the next at 300..600
        // and an offset of 0.5 give 150..450.
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        paint.setColor(indicatorColor);
        // indicatorInteval trims both ends, so 20 px turns 150..450 into 170..430.
        canvas.drawRect(left + indicatorInteval, h - indicatorHeight, right - indicatorInteval, h, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
        if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
        // During a swipe the offset is non-zero and onPageScrolled keeps the position; otherwise
        // the indicator snaps to the selected page.
        if (offset == 0) {
            position = selected;
            invalidate();
        }
        if (delegate != null) delegate.onPageSelected(selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (delegate != null) delegate.onPageScrollStateChanged(state);
    }
}
