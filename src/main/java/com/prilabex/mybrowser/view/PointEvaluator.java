package com.prilabex.mybrowser.view;

import android.animation.TypeEvaluator;

/**
 * Moves a point along the quadratic Bezier curve from start to end that bends toward the control
 * point.
 */
public class PointEvaluator implements TypeEvaluator<ScreenPoint> {
    private final ScreenPoint control;

    public PointEvaluator(ScreenPoint control) {
        this.control = control;
    }

    @Override
    public ScreenPoint evaluate(float t, ScreenPoint start, ScreenPoint end) {
        float u = 1 - t;
        int x = (int) (u * u * start.x + 2 * t * u * control.x + t * t * end.x);
        int y = (int) (u * u * start.y + 2 * t * u * control.y + t * t * end.y);
        return new ScreenPoint(x, y);
    }
}
