package com.tormetra.publiccode.view;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * The questions that lead to feedback: the novel error report form, and "did it work badly?"
 * with a button to the feedback page.
 */
public class FeedbackDialogs {

    public interface Callback {
        void onFeedback();
    }

    /** The error report form for the novel page at url. */
    public static void showCorrection(Activity activity, String url) {
        OpenFileDialog.Builder builder = new OpenFileDialog.Builder(activity);
        builder.setType(5);
        builder.setUrl(url);
        builder.create().show();
    }

    /** type 1: the video of the page at url; 4: the novel reader. Yes runs the callback. */
    public static void showFeedback(Activity activity, String url, int type, final Callback callback) {
        final BaseDialog dialog = new BaseDialog(activity, R.style.dialogTransparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.public_action_dialog);
        TextView message = dialog.findViewById(R.id.action_message);
        message.setText(activity.getString(type == 1 ? R.string.public_action_video : R.string.public_action_novel, url));
        dialog.findViewById(R.id.action_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.action_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onFeedback();
        });
        dialog.show();
    }
}
