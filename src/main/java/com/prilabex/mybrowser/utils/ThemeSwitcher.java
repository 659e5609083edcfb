package com.prilabex.mybrowser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Night mode dims the whole window with a dark mask over the decor view; its alpha follows the
 * stored night brightness. Day mode takes the mask away.
 */
public class ThemeSwitcher {
    private final Activity activity;
    private View maskView;

    public ThemeSwitcher(Activity activity) {
        this.activity = activity;
    }

    public void setNightMode() {
        if (maskView == null) {
            maskView = new View(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(maskView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setMaskColor("#" + Integer.toHexString(153 - PrefUtils.getBrightness(activity) + 16) + "000000");
    }

    public void setDayMode() {
        if (maskView != null) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
            maskView = null;
        }
    }

    public void setMaskColor(String color) {
        if (maskView != null) {
            maskView.setBackgroundColor(Color.parseColor(color));
        }
    }
}
