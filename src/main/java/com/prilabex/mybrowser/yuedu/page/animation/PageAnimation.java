package com.prilabex.mybrowser.yuedu.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * How a page turn is drawn. offset is how far the turn has come, in pixels: below 0 the current
 * page leaves to the left for the next one, above 0 the previous page comes back over it. SCROLL
 * pages move vertically and are drawn by the page view itself; NONE turns at once.
 */
public class PageAnimation {

    public enum Mode {
        COVER, SIMULATION, SLIDE, SCROLL, NONE;

        public static Mode[] getAllPageMode() {
            return values();
        }

        // The index stored in the reader settings; an unknown one gives COVER.
        public static Mode getPageMode(int index) {
            Mode[] modes = values();
            return index >= 0 && index < modes.length ? modes[index] : COVER;
        }
    }

    private final Paint shadowPaint = new Paint();

    /**
     * Draws one frame of a turn between current and other (the next page when offset < 0, the
     * previous one when offset > 0).
     */
    public void draw(Canvas canvas, Mode mode, Bitmap current, Bitmap other, float offset) {
        int width = current.getWidth();
        if (mode == Mode.SLIDE) {
            canvas.drawBitmap(current, offset, 0, null);
            canvas.drawBitmap(other, offset < 0 ? offset + width : offset - width, 0, null);
            return;
        }
        // COVER and SIMULATION: the moving page lies over the other one and casts a shadow on it;
        // SIMULATION darkens the fold more, like a sheet being lifted.
        Bitmap moving = offset < 0 ? current : other;
        Bitmap under = offset < 0 ? other : current;
        float left = offset < 0 ? offset : offset - width;
        canvas.drawBitmap(under, 0, 0, null);
        canvas.drawBitmap(moving, left, 0, null);
        float edge = left + width;
        int shadow = mode == Mode.SIMULATION ? 0x88000000 : 0x44000000;
        shadowPaint.setShader(new LinearGradient(edge, 0, edge + 30, 0, shadow, 0x00000000, Shader.TileMode.CLAMP));
        canvas.drawRect(edge, 0, edge + 30, current.getHeight(), shadowPaint);
    }
}
