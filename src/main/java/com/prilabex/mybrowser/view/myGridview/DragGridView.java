/*
 * Turns hold-and-move on a grid cell into a drag. A touch down on an item schedules startDrag
 * after LONG_PRESS_MS, and moving past the touch slop before then cancels it. Once the drag
 * starts, a bitmap copy of the cell sits in the drag layer and follows the finger. As the finger
 * crosses other cells, the adapter (through DragListener) is told to reorder its items and which
 * cell to hide. Lifting the finger removes the copy and shows all cells again. Dragging needs both
 * a drag layer and a DragListener adapter.
 */
package com.prilabex.mybrowser.view.myGridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

/**
 * Grid whose items can be dragged to a new place: hold an item still for half a second, then move
 * it; the others make room as it passes. While it is dragged, a picture of it follows the finger
 * in the layout given by setRelativeLayout.
 */
public class DragGridView extends GridView {
    private static final long LONG_PRESS_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private RelativeLayout dragLayer;
    private DragListener dragListener;
    private ImageView dragImage;
    private int dragPosition = INVALID_POSITION;
    private float downX, downY, offsetX, offsetY;
    /**
     * One Runnable is kept in a field so removeCallbacks cancels the same object that postDelayed
     * scheduled.
     */
    private final Runnable startDrag = this::startDrag;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRelativeLayout(RelativeLayout layout) {
        dragLayer = layout;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement DragListener leaves the listener null, which stops
        // drags from being scheduled on ACTION_DOWN.
        dragListener = adapter instanceof DragListener ? (DragListener) adapter : null;
    }

    public void removeItem(int position) {
        dragListener.deletInfo(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A touch that misses every item gives INVALID_POSITION, so no drag is scheduled.
                dragPosition = pointToPosition((int) downX, (int) downY);
                if (dragPosition != INVALID_POSITION && dragLayer != null && dragListener != null) {
                    handler.postDelayed(startDrag, LONG_PRESS_MS);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragImage != null) {
                    moveDrag(ev.getX(), ev.getY());
                    // While dragging, moves are consumed here and never reach GridView, so the
                    // grid does not also scroll under the finger.
                    return true;
                }
                // Movement beyond the slop on either axis before the half second counts as a
                // scroll, and the pending drag is dropped. Smaller jitter keeps it.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    handler.removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startDrag);
                if (dragImage != null) {
                    dragLayer.removeView(dragImage);
                    dragImage = null;
                    // -1 tells the adapter to show every cell again.
                    dragListener.setHideItem(-1);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        // Children are indexed from the first visible item: position 12 with first visible
        // position 8 is child 4.
        View item = getChildAt(dragPosition - getFirstVisiblePosition());
        // If the cell has scrolled away or has no size yet, no drag starts.
        if (item == null || item.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bitmap);
        dragImage.setAlpha(0.8f);
        dragLayer.addView(dragImage, new RelativeLayout.LayoutParams(item.getWidth(), item.getHeight()));
        // Keeps the finger's offset inside the cell, so the copy does not jump to put its corner
        // under the finger.
        offsetX = downX - item.getLeft();
        offsetY = downY - item.getTop();
        moveDrag(downX, downY);
        dragListener.setHideItem(dragPosition);
    }

    private void moveDrag(float x, float y) {
        // Touch coordinates are relative to the grid, but the copy is placed in the drag layer.
        // Adding the difference of their window positions converts between them. Example: grid at
        // window (0, 200), layer at (0, 0), finger at (50, 30) and offset (10, 10) put the copy at
        // (40, 220).
        int[] grid = new int[2], layer = new int[2];
        getLocationInWindow(grid);
        dragLayer.getLocationInWindow(layer);
        dragImage.setX(grid[0] - layer[0] + x - offsetX);
        dragImage.setY(grid[1] - layer[1] + y - offsetY);
        int position = pointToPosition((int) x, (int) y);
        if (position != INVALID_POSITION && position != dragPosition) {
            // The adapter moves the data first, then hides the cell at the new place. dragPosition
            // follows it, so the next crossing reorders from there.
            dragListener.reorderItems(dragPosition, position);
            dragListener.setHideItem(position);
            dragPosition = position;
        }
    }
}
