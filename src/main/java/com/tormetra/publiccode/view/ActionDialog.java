package com.tormetra.publiccode.view;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * A question with a yes and a no button; yes runs the callback. type 1: did the video of this page
 * play badly?
 */
public class ActionDialog {
    public interface ActionCallback {
        void onAction();
    }

    public static void show(Activity activity, String url, int type, final ActionCallback callback) {
        final BaseDialog dialog = new BaseDialog(activity, R.style.dialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.public_action_dialog);
        TextView message = dialog.findViewById(R.id.action_message);
        message.setText(type == 1 ? activity.getString(R.string.public_action_video, url) : url);
        dialog.findViewById(R.id.action_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.action_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onAction();
        });
        dialog.show();
    }
}
