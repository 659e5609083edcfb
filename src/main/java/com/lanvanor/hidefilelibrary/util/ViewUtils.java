/*
 * Small static view helpers that convert dp to pixels with the display density, read the screen
 * width in pixels from the default display metrics, append a capped count to a label and show a
 * short toast from a string resource.
 */
package com.lanvanor.hidefilelibrary.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * view 工具类
 *
 */
public class ViewUtils {

    //将dp转换为与之相等的px
    public static int dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 1 dp at density 2.75 is 2.75,
        // plus 0.5 gives 3.25, which truncates to 3.
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Activity activity) {
        try {
            // 读取状态栏高度，结果未使用
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm); // 获取系统提供的屏幕参数
        int screenWidth = dm.widthPixels; // 设备屏幕的宽度
        return screenWidth;
    }

    public static void setTextWithCount(TextView textView, String text, int count) {
        if (textView != null) {
            // Counts above 99 add "(99+)", counts from 1 to 99 add the number in brackets, as in
            // "Photos(5)", and zero or below leave the text bare.
            if (count > 99){
                text += "(99+)";
            } else if (count > 0) {
                text += "(" + count + ")";
            }
            textView.setText(text);
        }
    }

    public static void noOp(Activity context) {}

    public static void showToast(Context context, int resResId) {
        Toast.makeText(context, resResId, Toast.LENGTH_SHORT).show();
    }
}
