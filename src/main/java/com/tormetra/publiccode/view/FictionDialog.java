/*
 * Builds its whole view in the constructor, coloured for day or night, and forwards the two button
 * taps to a listener set later. Taps made before setListener, or after setting null, do nothing.
 * Neither button closes the dialog, so the listener has to dismiss it.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * The reader's exit question: a message, a confirm button and an exit button.
 */
public class FictionDialog extends BaseDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final TextView message;
    private final TextView confirm;
    private Listener listener;

    public FictionDialog(Context context, boolean nightMode) {
        super(context, R.style.dialogTransparent);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.public_fiction_dialog);
        message = findViewById(R.id.fiction_message);
        confirm = findViewById(R.id.fiction_confirm);
        // Only the root, the message and the confirm button get night colours here; the exit
        // button keeps its layout styling.
        findViewById(R.id.fiction_root).setBackgroundColor(nightMode ? 0xFF1F2329 : 0xFFFFFFFF);
        message.setTextColor(nightMode ? 0xFF9A9A9A : 0xFF333333);
        confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
        });
        findViewById(R.id.fiction_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /** The confirm button's word, in the night colours when night is set. */
    public void setConfirmText(String text, boolean night) {
        confirm.setText(text);
        // This night flag is separate from the constructor's, so the confirm button can be
        // night-coloured while the rest of the dialog uses day colours.
        confirm.setBackgroundColor(night ? 0xFF2E4A66 : 0xFF2D8CF0);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
