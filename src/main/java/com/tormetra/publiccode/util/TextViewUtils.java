/*
 * Null-tolerant helpers for reading and writing text views: each returns early or substitutes an
 * empty string when the view or text is null, and treats the literal text "null" as no value.
 */
package com.tormetra.publiccode.util;

import android.widget.EditText;
import android.widget.TextView;

public class TextViewUtils {
    public static String getTextOrEmpty(EditText editText) {
        if (editText == null) return "";

        return editText.getText().toString().trim();
    }

    public static boolean isEditTextEmpty(EditText editText) {
        if (editText == null) return true;

        String text = editText.getText().toString();
        return isBlankOrNull(text);
    }

    /**
     * Compares "null" and the "请选择" placeholder case-insensitively and without trimming. So "NULL"
     * counts as blank here, while nullToEmpty below blanks only the exact lowercase "null".
     */
    public static boolean isBlankOrNull(String text) {
        return text == null ||
                text.trim().length() == 0 ||
                text.equalsIgnoreCase("null") ||
                text.equalsIgnoreCase("请选择");
    }

    public static void setTextOrEmpty(TextView textView, String text) {
        if (textView == null) return;
        textView.setText(nullToEmpty(text));
    }

    public static String nullToEmpty(String input) {
        if (input == null) return "";

        if ("null".equals(input)) return "";

        return input;
    }

    public static void setTextColorSafe(TextView textView, int i) {
        if (textView == null) return;

        textView.setTextColor(i);
    }
}
