/*
 * Keeps one clamped progress value and paints a primary-colour rectangle from the left edge across
 * that share of the width; each change invalidates, so onDraw repaints.
 */
package com.prilabex.mybrowser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prilabex.mybrowser.R;

/**
 * Thin page-load bar: fills progress percent (0..100) of its width from the left.
 */
public class PageProgressView extends View {
    private final Paint paint = new Paint();
    private int progress;

    public PageProgressView(Context context) {
        this(context, null);
    }

    public PageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.primary_color));
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void reset() {
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 100f makes the division floating point: a width of 720 at progress 37 gives 26640 /
        // 100f = 266.4 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
