package com.prilabex.mybrowser.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.prilabex.mybrowser.core.controller.Tab;

/**
 * Moves the title bar area of the browser: the nested-scroll parent scrolls its first child (the
 * header) out of sight or back, and the page container below takes the room that is left.
 */
public class ViewAnimUtils {

    public static void setTopOffset(View view, int dp) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = dpToPx(view, dp);
        view.requestLayout();
    }

    public static void setBottomOffset(View view, int dp) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin = dpToPx(view, dp);
        view.requestLayout();
    }

    public static void scrollIn(View parent, View content, int duration) {
        animateScroll(parent, content, duration, null, true);
    }

    // visible shows the header of the tab's page, otherwise it scrolls away.
    public static void animateScroll(View parent, View content, int duration, Tab tab, boolean visible) {
        int headerHeight = ((ViewGroup) parent).getChildAt(0).getHeight();
        ObjectAnimator.ofInt(parent, "scrollY", visible ? 0 : headerHeight).setDuration(duration).start();
        // Under the header the page fills the rest; without it, the whole parent.
        content.getLayoutParams().height = visible || parent.getHeight() == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : parent.getHeight();
        content.requestLayout();
    }

    private static int dpToPx(View view, int dp) {
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
