/*
 * Image view that works as a check box: it shows selectRes when checked and nomalRes otherwise, a
 * click flips the state, and the listener hears only real changes.
 */
package com.lanvanor.hidefilelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A check box drawn with two images; a tap toggles it and every change is reported.
 */
public class MyCheckView extends ImageView {
    private int nomalRes;
    private int selectRes;
    private boolean checked;
    private OnCheckChangeListener listener;

    public MyCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> toggle());
    }

    public void setNomalRes(int res) {
        nomalRes = res;
        // Redraws only when the image being set is the one now showing.
        if (!checked) setImageResource(res);
    }

    public void setSelectRes(int res) {
        selectRes = res;
        if (checked) setImageResource(res);
    }

    public void setCheckedBo(boolean checked) {
        // Setting the same state again still redraws the image but does not call the listener.
        boolean changed = this.checked != checked;
        this.checked = checked;
        setImageResource(checked ? selectRes : nomalRes);
        if (changed && listener != null) {
            listener.onCheckChanged(checked);
        }
    }

    public void toggle() {
        setCheckedBo(!checked);
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean isChecked);
    }
}
