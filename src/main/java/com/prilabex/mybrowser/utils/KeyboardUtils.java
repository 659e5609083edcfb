package com.prilabex.mybrowser.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard for a view. While hideBlocked is set, callers leave the keyboard open.
 */
public class KeyboardUtils {
    public static boolean hideBlocked;

    public static void showKeyboard(Context context, View view, boolean forced) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, forced ? InputMethodManager.SHOW_FORCED : InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view, boolean clearFocus) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (clearFocus) {
            view.clearFocus();
        }
    }
}
