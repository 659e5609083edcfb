package com.prilabex.mybrowser.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.SetDefaultActivity;

/**
 * Prompt bar at the bottom of the main screen that offers to make this the default browser. Both
 * buttons close the bar by hiding the container it sits in.
 */
public class BottomDialog extends LinearLayout {

    public BottomDialog(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(R.layout.view_bottom_dialog, this);
        findViewById(R.id.tv_set_default).setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, SetDefaultActivity.class));
            close();
        });
        findViewById(R.id.iv_close_default).setOnClickListener(v -> close());
    }

    private void close() {
        View container = (View) getParent();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
