/*
 * A small floating window that the user drags around the screen through WindowManager. setParams
 * must supply the window's layout params before any touch, because moving and releasing write into
 * them. A release within 8 px of the press counts as a tap and broadcasts the package's quitFull
 * action. Every release then snaps the window to the left or right edge and saves its position in
 * preferences.
 */
package com.prilabex.mybrowser.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.utils.PrefUtils;

/**
 * 浮窗视图
 */
public class FloatWindowSmallView extends LinearLayout {
    /**
     * 记录小悬浮窗的高度
     */
    public static int viewHeight;

    /**
     * 记录小悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 用于更新小悬浮窗的位置
     */
    private WindowManager windowManager;

    /**
     * 小悬浮窗的参数
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * 记录当前手指位置在屏幕上的横坐标值
     */
    private float touchRawX;

    /**
     * 记录按下时候的屏幕横坐标的值，用于判断手指滑动
     */
    private float downRawX;

    /**
     * 记录当前手指位置在屏幕上的纵坐标值
     */
    private float touchRawY;

    /**
     * 记录按下时候的屏幕纵坐标的值，用于判断手指滑动
     */
    private float downRawY;

    /**
     * 记录手指按下时在小悬浮窗的View上的横坐标的值
     */
    private float touchOffsetX;

    /**
     * 记录手指按下时在小悬浮窗的View上的纵坐标的值
     */
    private float touchOffsetY;
    /**
     * 上下文对象
     */
    private Context context;
    private ImageView iconView;

    /**
     * Inflates the layout and stores its declared size in the static fields, so the last view
     * built sets the size for all of them.
     */
    public FloatWindowSmallView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.float_window_small2, this);
        View view = findViewById(R.id.small_window_layout);
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        iconView = findViewById(R.id.icon_view);
    }

    /**
     * Places the window so that the point grabbed on ACTION_DOWN stays under the finger. Example:
     * grabbed at (20, 30) and moved to raw (500, 800), the window goes to (480, 770). A failed
     * update is printed and skipped.
     */
    private void updateWindowPosition() {
        try {
            layoutParams.x = (int) (touchRawX - touchOffsetX);
            layoutParams.y = (int) (touchRawY - touchOffsetY);
            windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 手指移动的时候更新小悬浮窗的位置
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                iconView.setBackgroundResource(R.drawable.float_button_enter);
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchRawX = event.getRawX();
                touchRawY = event.getRawY();
                // 更新浮动窗口位置
                updateWindowPosition();
                break;
            case MotionEvent.ACTION_UP:
                iconView.setBackgroundResource(R.drawable.float_button_normal);
                // 几乎未移动时视为点击，发送退出全屏广播；之后自动靠边
                if (Math.abs(downRawX - touchRawX) < 8 && Math.abs(downRawY - touchRawY) < 8) {
                    String packageName = context.getPackageName();
                    Intent intent = new Intent();
                    intent.setAction(packageName + ".quitFull");
                    context.sendBroadcast(intent);
                }
                // The finger's final x chooses the nearer half of the display. The window then
                // keeps its current y, goes to x 0 or the display width, and that position is
                // saved.
                if (touchRawX < windowManager.getDefaultDisplay().getWidth() / 2) {
                    layoutParams.x = 0;
                    layoutParams.y = (int) (touchRawY - touchOffsetY);
                    windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);
                    PrefUtils.setFullX(context, layoutParams.x);
                    PrefUtils.setFullY(context, layoutParams.y);
                } else {
                    layoutParams.x = windowManager.getDefaultDisplay().getWidth();
                    layoutParams.y = (int) (touchRawY - touchOffsetY);
                    windowManager.updateViewLayout(FloatWindowSmallView.this, layoutParams);
                    PrefUtils.setFullX(context, layoutParams.x);
                    PrefUtils.setFullY(context, layoutParams.y);
                }
                break;
        }

        // Every touch is consumed, so press, move and release all reach this view.
        return true;
    }

    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }
}
