package com.prilabex.mybrowser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.prilabex.mybrowser.R;

/**
 * Asks the user to grant a permission in the app's settings: "去设置" confirms, "拒绝" refuses, and
 * Back cancels. type is the callers' kind of request; every kind looks the same.
 */
public class CameraPermissionDialog extends Dialog {

    public interface CameraDialogListener {
        void onRefuse();

        void onConfirm();

        void onCancel();
    }

    private final TextView messageView;

    public CameraPermissionDialog(Context context, CameraDialogListener listener, int type) {
        super(context, R.style.Transparent);
        setContentView(R.layout.dialog_confirm);
        TextView title = findViewById(R.id.tv_dialog_title);
        title.setText("权限申请");
        title.setVisibility(TextView.VISIBLE);
        messageView = findViewById(R.id.tv_dialog_message);
        TextView refuse = findViewById(R.id.tv_dialog_cancel);
        TextView confirm = findViewById(R.id.tv_dialog_confirm);
        refuse.setText("拒绝");
        confirm.setText("去设置");
        refuse.setOnClickListener(v -> {
            dismiss();
            listener.onRefuse();
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        setOnCancelListener(d -> listener.onCancel());
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
