package com.tormetra.publiccode.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A video seek bar that also marks the parts of the video already cached.
 */
public class CacheSeekBar extends SeekBar {
    /** Cached parts of the playing video, each {start, end} as fractions of its length. */
    public static List<float[]> cachedRanges = new ArrayList<>();
    private final Paint paint = new Paint();

    public CacheSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x66FFFFFF);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        float top = getHeight() / 2f - 2;
        for (float[] range : cachedRanges) {
            canvas.drawRect(left + range[0] * width, top, left + range[1] * width, top + 4, paint);
        }
        super.onDraw(canvas);
    }
}
