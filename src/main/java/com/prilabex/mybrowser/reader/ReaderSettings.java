/*
 * Reads each setting straight from SharedPreferences, so every getter returns the saved value or
 * its default and nothing is cached here. Setters use apply, which writes to disk in the
 * background. The status bar, background and text colors are derived from the theme index and the
 * night flag.
 */
package com.prilabex.mybrowser.reader;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.prilabex.mybrowser.BrowserApplication;

/**
 * The reader's settings, kept in the preferences "reader": font size (sp), read-aloud speed
 * (10 = normal), background theme 1-4, line and paragraph spacing and the page-turn animation
 * (PageAnimation.Mode index). Night mode uses one dark background for every theme.
 */
public class ReaderSettings {
    private static final int[] THEME_COLORS = {0xFFFBF6EC, 0xFFE3EDCD, 0xFFDCE8F2, 0xFFF3E3E3};
    private static final int NIGHT_COLOR = 0xFF0F1217;
    /**
     * Created by the first getInstance call from BrowserApplication.context, which must already be
     * set.
     */
    private static ReaderSettings instance;
    private final SharedPreferences prefs;

    private ReaderSettings(Context context) {
        prefs = context.getSharedPreferences("reader", Context.MODE_PRIVATE);
    }

    public static synchronized ReaderSettings getInstance() {
        if (instance == null) {
            instance = new ReaderSettings(BrowserApplication.context);
        }
        return instance;
    }

    public int getFontSize() {
        // Each getter's default holds until its setter runs: font 20, speed 10, theme 1, line
        // spacing 1.2, paragraph spacing 2, animation 0.
        return prefs.getInt("font_size", 20);
    }

    public void setFontSize(int size) {
        prefs.edit().putInt("font_size", size).apply();
    }

    public int getReadSpeed() {
        return prefs.getInt("read_speed", 10);
    }

    public void setReadSpeed(int speed) {
        prefs.edit().putInt("read_speed", speed).apply();
    }

    public int getThemeIndex() {
        return prefs.getInt("theme_index", 1);
    }

    public void setThemeIndex(int index) {
        prefs.edit().putInt("theme_index", index).apply();
    }

    public float getLineSpacing() {
        return prefs.getFloat("line_spacing", 1.2f);
    }

    public void setLineSpacing(float spacing) {
        prefs.edit().putFloat("line_spacing", spacing).apply();
    }

    public float getParagraphSpacing() {
        return prefs.getFloat("paragraph_spacing", 2);
    }

    public void setParagraphSpacing(float spacing) {
        prefs.edit().putFloat("paragraph_spacing", spacing).apply();
    }

    public int getPageAnimation() {
        return prefs.getInt("page_animation", 0);
    }

    public void setPageAnimation(int mode) {
        prefs.edit().putInt("page_animation", mode).apply();
    }

    // Writes what is still pending to disk.
    public void save() {
        // Unlike the setters' apply, commit returns only after the write has finished, so it
        // blocks the calling thread.
        prefs.edit().commit();
    }

    public int getStatusBarColor() {
        if (BrowserApplication.nightMode) {
            return NIGHT_COLOR;
        }
        int index = getThemeIndex();
        // Themes 1 to 4 map to array positions 0 to 3, and any other value, such as 0 or 5, uses
        // the first color. Example: theme 3 reads THEME_COLORS[2].
        return THEME_COLORS[index >= 1 && index <= 4 ? index - 1 : 0];
    }

    public Drawable getBackgroundDrawable(Activity activity) {
        // Uses the status bar color, so the page and the bar match in every theme and in night
        // mode.
        return new ColorDrawable(getStatusBarColor());
    }

    public int getTextColor() {
        // The night text color is used for every theme, like NIGHT_COLOR for the background.
        return BrowserApplication.nightMode ? 0xFF6E7175 : 0xFF333333;
    }
}
