package com.prilabex.mybrowser.view;

/**
 * A point on the screen, in pixels. z is a free third value carried along with the point.
 */
public class ScreenPoint {
    public int x;
    public int y;
    public int z;

    public ScreenPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
