package com.prilabex.mybrowser.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.R;

/**
 * Row of quick-input keys ("www.", ".com", ...) shown above the soft keyboard. A key hands its
 * text to the listener. The rest of the view is see-through and lets touches pass.
 */
public class InputQuickView extends RelativeLayout {

    public interface OnQuickButtonClickListener {
        void onQuickButtonClick(String text);
    }

    private OnQuickButtonClickListener listener;

    public InputQuickView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_input_quick, this);
        ViewGroup bar = findViewById(R.id.quick_input_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View key = bar.getChildAt(i);
            key.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onQuickButtonClick(((TextView) v).getText().toString());
                }
            });
        }
    }

    public void setOnButtonClickListener(OnQuickButtonClickListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        setVisibility(View.GONE);
    }
}
