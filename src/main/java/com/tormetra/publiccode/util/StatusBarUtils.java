/*
 * Adjusts an Activity window's system bars: the status bar icon mode, chosen per ROM type from
 * RomDetector, and the status and navigation bar colours; it also reads the status bar height and
 * colour. setStatusBarDarkMode routes to one of three mechanisms. Two use reflection, either a
 * window setExtraFlags method or a meizuFlags field in the window attributes, and the third uses
 * DecorView visibility flags. setStatusBarColorWithMode calls that routing between clearing
 * translucency and setting the colour. Reflection failures are caught, so on an unsupported ROM
 * the bar is left unchanged instead of an exception being thrown.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tormetra.publiccode.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status-bar logic, the same as ImmersiveStatusBar (which stays out of the build).
 * Keep the two in step when changing either.
 */
public class StatusBarUtils {
	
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
            // getMethod searches the runtime window class, so setExtraFlags must be public there
            // or inherited for the lookup to succeed.
            Class clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                // Throws on ROMs that lack this class; the catch then returns false at once and
                // skips the decor view step.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the argument passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Through setExtraFlags(value, mask), dark sets the flag bit, and light writes 0
                // under the same mask, clearing only that bit.
                if (dark) {
                    //状态栏显示黑色字符
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //状态栏显示白色字符
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
                return false;
            }
            try {
                // The returned result is already fixed at this point. On API 23 and up, with
                // RomDetector reporting a new MIUI version, the DecorView flags are also set, and
                // failures there are ignored without changing the result.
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
            // setSystemUiVisibility overwrites every flag on the view, not just these. The light
            // status bar flag, which asks for dark icons, has an effect only from API 23.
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
                int bit = darkFlag.getInt(null);
                // meizuFlags is an instance field read from this window's current attributes,
                // while the bit constant is static.
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // For example, with bit 0b0001 and value 0b0100, dark yields 0b0101 and light
                    // yields 0b0100 again, leaving other bits alone.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Writing the attributes back is what makes the window apply the edited flags. Any
                // reflection error before this point leaves the result false.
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
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            // RomDetector's type picks the path: 1 uses setExtraFlags, 2 uses meizuFlags, 3 uses
            // the DecorView flags, and any other value changes nothing. The setters' boolean
            // results are not used.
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
     * 导航栏底色
     * @param activity 活动
     * @param white 为 true 时导航栏设为黑色，否则设为白色
     */
    public static void setNavigationBarDark(Activity activity, boolean white){
		//这个是加给导航栏设置底色的
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Window window = activity.getWindow();
				// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setNavigationBarColor to take
				// effect. Clearing FLAG_TRANSLUCENT_STATUS changes how the status bar is drawn as
				// well, not only the navigation bar.
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// Colours are ARGB with full alpha, so the bar is fully opaque black or white.
				if(white) {
					// 黑色
					window.setNavigationBarColor(0xff000000);
				}else{
					// 白色
					window.setNavigationBarColor(0xffffffff);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
    }
    

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // Looks up the framework's status_bar_height dimension by name. An id of 0 means it
            // was not found, and the height then stays 0, as it also does on any exception.
            int resourceId = context.getResources().
                    getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 获取状态栏背景颜色
     */
    public static int getStatusBarColor2(Activity activity) {
        // R.color.black is the fallback below API 23. From API 23 on, the window's current status
        // bar colour is read instead.
        int statusBarColor = activity.getResources().getColor(R.color.black);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarColor = activity.getWindow().getStatusBarColor();
        }
        return statusBarColor;
    }
    
    
    /**
     * 设置设置状态栏背景
     *
     * @param activity 活动
     * @param color 颜色
     * @param isDark 模式
     */
    public static void setStatusBarColorWithMode(Activity activity, int color, boolean isDark) {
        // Does nothing below API 23. Translucency is cleared first, then the icon mode is applied,
        // then FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, which setStatusBarColor needs in order
        // to show the colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //取消状态栏透明
            Window window = activity.getWindow();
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
