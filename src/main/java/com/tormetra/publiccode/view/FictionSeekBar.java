package com.tormetra.publiccode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The reader's speed bar: 0 to 100, which the auto-read dialog snaps to five stops.
 */
public class FictionSeekBar extends SeekBar {
    public FictionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }
}
