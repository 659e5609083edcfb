package com.prilabex.mybrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

/**
 * Holds the bars and the page. It watches the vertical scrolls its nested child (the web view)
 * offers and reports a change of direction: 1 when the page is pushed up (hide the bars), 0 when
 * it is pulled down (show them). It consumes nothing, so the page still scrolls.
 */
public class MyNestedScrollParent extends LinearLayout implements NestedScrollingParent {

    public interface OnShowHideAnimationCallback {
        void onShowHideAnimation(int state);
    }

    private final NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private final int touchSlop;
    private OnShowHideAnimationCallback callback;
    private boolean hidden;

    public MyNestedScrollParent(Context context) {
        this(context, null);
    }

    public MyNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnShowHideAnimationCallback(OnShowHideAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (dy > touchSlop && !hidden) {
            hidden = true;
            notifyState(1);
        } else if (dy < -touchSlop && hidden) {
            hidden = false;
            notifyState(0);
        }
    }

    private void notifyState(int state) {
        if (callback != null) {
            callback.onShowHideAnimation(state);
        }
    }
}
