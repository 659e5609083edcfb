/*
 * Each onDraw paints the spokes and the text, advances step, and schedules the next draw after
 * delay ms. The animation therefore keeps running as long as the view keeps being drawn. The
 * spinner is centred 24 dp below the top, and the text sits 40 dp below that centre.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinner of twelve spokes, one step every delay ms, with a text under it.
 */
public class LoadingView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read on every frame, so a new value takes effect from the next frame.
     */
    private int delay = 100;
    private int step;
    private String loadingText = "";

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setLoadingText(String text) {
        loadingText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = 24 * density;
        paint.setStrokeWidth(3 * density);
        for (int i = 0; i < 12; i++) {
            paint.setColor(0xFF888888);
            // Spoke i gets alpha 255*((i+12-step)%12+1)/12. At step 0, spoke 11 is fully opaque
            // (255) and spoke 0 gets 21. Each frame the brightest spoke moves one place clockwise.
            paint.setAlpha(255 * ((i + 12 - step) % 12 + 1) / 12);
            canvas.save();
            canvas.rotate(i * 30, cx, cy);
            canvas.drawLine(cx, cy - 18 * density, cx, cy - 10 * density, paint);
            canvas.restore();
        }
        paint.setAlpha(255);
        paint.setColor(0xFF666666);
        paint.setTextSize(14 * density);
        canvas.drawText(loadingText, cx, cy + 40 * density, paint);
        // step wraps at 12, so the cycle repeats every twelve frames.
        step = (step + 1) % 12;
        postInvalidateDelayed(delay);
    }
}
