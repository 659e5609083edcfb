/*
 * Builds a dialog through DialogBuilder. The setters only store the type, night flag and listener.
 * build() reads them once, so setter calls made after build() do not affect that dialog. build()
 * fills the content only for type 1, then stretches the window to full width at the bottom of the
 * screen. The caller shows the dialog itself.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.view.BaseDialog;

/**
 * A bottom sheet of choices; every choice goes to the builder's click listener. Type 1: the
 * no-image mode (no images / images on Wi-Fi only / cancel).
 */
public class CustomDialog extends BaseDialog {

    /**
     * Private, so every dialog comes from DialogBuilder.build(), which applies the transparent
     * dialog style.
     */
    private CustomDialog(Context context) {
        super(context, R.style.dialogTransparent);
    }

    public static class DialogBuilder {
        private final Context context;
        private int dialogType;
        private boolean nightMode;
        private View.OnClickListener clickListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public void setDialogType(int dialogType) {
            this.dialogType = dialogType;
        }

        public void setNightMode(boolean nightMode) {
            this.nightMode = nightMode;
        }

        public void setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public CustomDialog build() {
            CustomDialog dialog = new CustomDialog(context);
            // Must run before setContentView, because requesting a window feature after content is
            // set throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Any other dialogType sets no content view, so the dialog opens empty.
            if (dialogType == 1) {
                dialog.setContentView(R.layout.public_no_image_dialog);
                int[] ids = {R.id.tv_bottom_image_no, R.id.tv_bottom_image_4g, R.id.tv_no_image_canle};
                for (int id : ids) {
                    TextView item = dialog.findViewById(id);
                    // Night mode gives a dark background with grey text, day mode white with dark
                    // text. If no listener was set, the items take taps but nothing happens.
                    item.setBackgroundColor(nightMode ? 0xFF1F2329 : 0xFFFFFFFF);
                    item.setTextColor(nightMode ? 0xFF9A9A9A : 0xFF333333);
                    // All three items share one listener, so it must tell them apart by the
                    // clicked view's id.
                    item.setOnClickListener(clickListener);
                }
            }
            // The layout params are changed after the content is set so the window spans the full
            // width and sits at the bottom.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            return dialog;
        }
    }
}
