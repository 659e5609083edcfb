/*
 * Shows the clipboard's current text in a bar with two buttons. Either button reports its own
 * label joined to that text, then hides the bar. The text is read once when the bar is built and
 * again by hasCopyText, so callers can check for text just before showing the bar.
 */
package com.prilabex.mybrowser.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.R;

/**
 * Bar that offers the copied text: "访问" opens it, "搜索" searches it. The listener gets the
 * button label and the text as "label:text".
 */
public class TopCopyView extends RelativeLayout {

    public interface OnCopyButtonClickListener {
        void onCopyButtonClick(String selectedText);
    }

    private OnCopyButtonClickListener listener;
    private final TextView copyText;

    public TopCopyView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_top_copy, this);
        copyText = findViewById(R.id.tv_copy_text);
        // Empty when the clipboard holds no text; see readClipboard.
        copyText.setText(readClipboard());
        OnClickListener click = v -> {
            if (listener != null) {
                // With the "搜索" button and clipboard text "abc", the listener gets "搜索:abc".
                listener.onCopyButtonClick(((TextView) v).getText() + ":" + copyText.getText());
            }
            // The bar hides on every click, even when no listener is set.
            dismiss();
        };
        findViewById(R.id.tv_copy_visit).setOnClickListener(click);
        findViewById(R.id.tv_copy_search).setOnClickListener(click);
    }

    private String readClipboard() {
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        // Returns "" when there is no clipboard service, no clip, no items, or a first item
        // without text. Only the first item is read, and it is trimmed.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString().trim();
    }

    /** Reads the clipboard again, so text copied since the bar was built is offered. */
    public boolean hasCopyText() {
        copyText.setText(readClipboard());
        return copyText.getText().length() > 0;
    }

    public void setOnButtonClickListener(OnCopyButtonClickListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
