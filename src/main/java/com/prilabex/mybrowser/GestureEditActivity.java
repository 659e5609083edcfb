/*
 * Collects a new lock pattern. A LockView turns each drag over a 3 x 3 grid into a digit string
 * and hands it to onPattern. onPattern needs at least four points, keeps the first valid draw in
 * firstPattern, and saves to ServerConfig only when a second draw equals it. A mismatch drops the
 * first draw, so the user starts again with two draws. LockView keeps the touched points in path
 * from press to lift and redraws itself after every touch event.
 */
package com.prilabex.mybrowser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilabex.mybrowser.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the gesture lock: the pattern is drawn twice and, when both match, stored as the gesture
 * password that GestureVerifyActivity asks for before a pushed address opens.
 */
public class GestureEditActivity extends RootActivity {

    private TextView hintText;
    /**
     * Null until a valid first draw, and set back to null after a second draw that does not match.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText("手势密码");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        hintText = findViewById(R.id.gesture_hint);
        hintText.setText("绘制解锁图案");
        LockView lockView = new LockView(this);
        lockView.setOnPatternListener(this::onPattern);
        ((FrameLayout) findViewById(R.id.gesture_container)).addView(lockView);
    }

    private void onPattern(String pattern) {
        // Each point is one digit, so the length is the number of points; e.g. "012" (three
        // points) is refused and does not count as the first draw.
        if (pattern.length() < 4) {
            hintText.setText("至少连接4个点，请重新绘制");
        } else if (firstPattern == null) {
            firstPattern = pattern;
            hintText.setText("再次绘制解锁图案");
        } else if (firstPattern.equals(pattern)) {
            ServerConfig.getInstance().setGesturePassword(pattern);
            Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            firstPattern = null;
            hintText.setText("与上次绘制不一致，请重新绘制");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture;
    }

    /**
     * Nine points in a 3 x 3 grid; a drag joins the points it passes. When the finger lifts, the
     * listener gets the joined points' numbers (0-8, row by row) as a string, e.g. "0125".
     */
    public static class LockView extends View {

        public interface OnPatternListener {
            void onPattern(String pattern);
        }

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<Integer> path = new ArrayList<>();
        private OnPatternListener listener;
        private float touchX, touchY;

        public LockView(Context context) {
            super(context);
            paint.setStrokeWidth(8);
        }

        public void setOnPatternListener(OnPatternListener listener) {
            this.listener = listener;
        }

        /**
         * Side of one grid square, taken from the shorter view side so the grid stays square; e.g.
         * a 300 x 500 view gives 100, with centres at 50, 150 and 250 along each axis.
         */
        private float cell() {
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float centerX(int point) {
            return (point % 3 + 0.5f) * cell();
        }

        private float centerY(int point) {
            return (point / 3 + 0.5f) * cell();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < 9; i++) {
                paint.setColor(path.contains(i) ? Color.parseColor("#027AFF") : Color.parseColor("#BBBBBB"));
                canvas.drawCircle(centerX(i), centerY(i), cell() / 6, paint);
            }
            paint.setColor(Color.parseColor("#027AFF"));
            for (int i = 1; i < path.size(); i++) {
                canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), paint);
            }
            // Line from the last joined point to the finger, drawn only while a path exists.
            if (!path.isEmpty()) {
                int last = path.get(path.size() - 1);
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            touchX = event.getX();
            touchY = event.getY();
            // A new press starts an empty path, discarding anything left from an interrupted
            // gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.clear();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                StringBuilder pattern = new StringBuilder();
                for (int point : path) {
                    pattern.append(point);
                }
                // Cleared before the callback so the grid shows no joined points after the lift; a
                // lift with no point touched reports nothing.
                path.clear();
                if (pattern.length() > 0 && listener != null) {
                    listener.onPattern(pattern.toString());
                }
            } else {
                for (int i = 0; i < 9; i++) {
                    // A point joins when the finger comes within a quarter cell of its centre;
                    // with a cell of 100 that is 25 px, wider than the 16.7 px drawn circle.
                    // Points already joined are skipped, so the string never repeats a digit.
                    if (!path.contains(i) && Math.hypot(touchX - centerX(i), touchY - centerY(i)) < cell() / 4) {
                        path.add(i);
                    }
                }
            }
            invalidate();
            // Consumes every event so the view keeps receiving the moves and the lift of a drag.
            return true;
        }
    }
}
