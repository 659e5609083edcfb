/*
 * Switches the status bar between dark and light icon modes and sets its colour, picking a
 * mechanism by the ROM type that RomDetector reports. setStatusBarDarkMode dispatches to one of
 * three paths. One uses reflection to call a setExtraFlags method on the window, another uses
 * reflection to edit a meizuFlags field in the window attributes, and the third sets system UI
 * visibility flags on the DecorView. setStatusBarColorWithMode clears translucency, applies the
 * mode through that dispatch and then paints the bar colour. Reflection failures are caught and
 * turned into false results, which the dispatch does not read.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 按ROM类型设置状态栏深色模式（MIUI、Flyme 及其他系统）
 */
public class ImmersiveStatusBar {
	
	/**
     * 设置小米 MIUI 的状态栏为黑色调
     * @param activity 窗口对象
     * @param dark     是否应用深色状态栏
     * @return 设置成功返回 true
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                // On a ROM without this class, Class.forName throws and the catch returns false
                // before the second step runs, so nothing is changed.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so getInt ignores its argument; the class object only fills
                // the slot.
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask. Dark passes the flag as both, which sets
                // that bit; light passes 0 under the same mask, which clears it.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏显示黑色字符
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //状态栏显示白色字符
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                // The result reflects only the extra-flag call; the decor view step below cannot
                // change it.
                result = true;
            } catch (Exception e) {
                return false;
            }
            try {
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. When RomDetector reports a
                // new MIUI version, these flags are applied as well, and any exception from them
                // is swallowed.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (RomDetector.isNewMiuiVersion()) {
                        if (dark) {
                            activity
                                    .getWindow()
                                    .getDecorView()
                                    .setSystemUiVisibility(
                                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            activity.getWindow().getDecorView()
                                    .setSystemUiVisibility(
                                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }
    
    /**
     * 通过 DecorView 设置状态栏为黑色调
     *
     * @param activity 窗口对象
     * @param dark     是否应用深色状态栏
     */
    private static void setDecorViewLightStatusBar(Activity activity, boolean dark) {
        View view = activity.getWindow().getDecorView();
        if (dark) {
            // setSystemUiVisibility replaces the whole flag set, so other visibility flags set
            // earlier on this view are dropped. LIGHT_STATUS_BAR asks for dark icons, and
            // LAYOUT_FULLSCREEN lets content draw under the bar.
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    

    private static boolean setMeizuStatusBarDark(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit constant is static and read with a null instance, while meizuFlags is
                // read from this window's own attributes.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // For example, with value 0b0100 and bit 0b0001, dark gives 0b0101 and light
                    // gives back 0b0100; other bits are untouched.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited attributes take effect only once they are set back on the window.
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }
    
    /**
     * 设置状态栏图标为深色
     *
     * @param activity 需要设置的窗口
     * @param dark     是否把状态栏文字及图标颜色设置为深色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // 沉浸式状态栏
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            // Type 1 goes to the setExtraFlags path, 2 to the meizuFlags path and 3 to the
            // DecorView flags. Any other value leaves the bar as it is, and the setters' boolean
            // results are discarded.
            switch (RomDetector.getRomType()) {
                case 1:
                    setMiuiStatusBarDarkMode(activity, dark);
                    break;
                case 2:
                    setMeizuStatusBarDark(activity, dark);
                    break;
                case 3:
                    setDecorViewLightStatusBar(activity, dark);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 设置设置状态栏背景
     *
     * @param activity 活动
     * @param color 颜色
     * @param isDark 模式
     */
    public static void setStatusBarColorWithMode(Activity activity, int color, boolean isDark) {
        // Below API 23 nothing is changed, neither the colour nor the icon mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //取消状态栏透明
            Window window = activity.getWindow();
            // setStatusBarColor has a visible effect only once translucency is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, which is why both flag changes surround
            // the mode call.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏
            setStatusBarDarkMode(activity, isDark);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(color);
        }
    }
}
