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
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    /**
     * 解密字符串
     */
    public static String unscrambleText(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        // 分两次调用applySwapPairs交换字符
        String scrambledText = text;
        scrambledText = applySwapPairs(scrambledText, 1, 8, 3, 5, 4, 13);
        scrambledText = applySwapPairs(scrambledText, 9, 12, 7, 17, 18, 20);
        return scrambledText;
    }

    // 交换字符串中的字符
    private static String swapChars(String str, int index1, int index2) {
        char char1 = str.charAt(index1);
        char char2 = str.charAt(index2);
        StringBuilder sb = new StringBuilder(str);
        sb.setCharAt(index1, char2);
        sb.setCharAt(index2, char1);
        return sb.toString();
    }

    // 对字符串应用一系列交换操作
    private static String applySwapPairs(String str, int... swapPairs) {
        try {
            String scrambledText = ByteTransformUtils.bytesToString(str.getBytes(),0,
                    str.getBytes().length);
            for (int i = 0; i < swapPairs.length; i += 2) {
                int index1 = swapPairs[i] - 1; // 减1转换为0-based索引
                int index2 = swapPairs[i + 1] - 1; // 减1转换为0-based索引
                scrambledText = swapChars(scrambledText, index1, index2);
            }
            return scrambledText;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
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
