/*
 * A refresh-layout header that is only a centred text. Its wording changes as the layout reports
 * state changes during a pull.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.tormetra.publiccode.R;

/**
 * The pull header of the catalogue list: says what pulling, releasing and loading do.
 */
public class RefreshHeader extends SimpleComponent implements com.scwang.smart.refresh.layout.api.RefreshHeader {
    private final TextView text;

    public RefreshHeader(Context context) {
        super(context, null, 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        // The padding values are pixels, not dp, so the header's height varies with screen
        // density.
        text.setPadding(0, 40, 0, 40);
        addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        text.setText(R.string.public_refresh_pull);
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Any other state, such as finishing a refresh, leaves the last text in place.
        if (newState == RefreshState.ReleaseToRefresh) {
            text.setText(R.string.public_refresh_release);
        } else if (newState == RefreshState.Refreshing) {
            text.setText(R.string.public_refresh_loading);
        } else if (newState == RefreshState.PullDownToRefresh) {
            text.setText(R.string.public_refresh_pull);
        }
    }
}
