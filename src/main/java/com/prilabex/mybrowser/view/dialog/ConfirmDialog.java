/*
 * Builds a dialog from one layout holding a title, a message and two buttons. Callers set the
 * texts, then call show() and adjustWindow(). Both buttons share one click handler, which closes
 * the dialog and then tells the listener which button was pressed.
 */
package com.prilabex.mybrowser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilabex.mybrowser.R;

/**
 * Two-button dialog with an optional title and a message. Either button closes it and tells the
 * listener; setButtonText leaves only the confirm button.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private final ConfirmListener listener;
    /**
     * The title view stays as the layout sets it until setTitleText or setTitle makes it visible.
     */
    private final TextView titleView, messageView, cancelView, confirmView;

    public ConfirmDialog(Context context, ConfirmListener listener, int theme) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        cancelView = findViewById(R.id.tv_dialog_cancel);
        confirmView = findViewById(R.id.tv_dialog_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dismiss comes before the callback, so the dialog is already closing when the
        // listener runs.
        dismiss();
        if (v == confirmView) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the platform's setTitle through setTitleText so the title view is also made
        // visible. A null title becomes the text "null" through String.valueOf.
        setTitleText(String.valueOf(title));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void showContent() {
        messageView.setVisibility(View.VISIBLE);
    }

    public void hideContent() {
        messageView.setVisibility(View.GONE);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    /** One-button form: the confirm button gets the text and the cancel button goes. */
    public void setButtonText(String text) {
        confirmView.setText(text);
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        cancelView.setVisibility(View.GONE);
    }

    /** Call after show(): the dialog takes 80 % of the screen width. */
    public void adjustWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // On a screen 1080 px wide, 1080 * 4 / 5 = 864 px. Multiplying before the integer division
        // keeps the result exact to the pixel.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        window.setAttributes(params);
    }
}
