/*
 * An ImageView that passes touch-down and touch-up coordinates to an optional ImageTouchListener
 * and calls onClick when the up event comes less than 500 ms after the last down. onTouchEvent
 * stores downTime on each down and reads it on the next up, so the click test assumes events
 * arrive down then up. The listener is set through setOnTouchScreenListener; while it is null, no
 * callbacks fire but downTime is still recorded.
 */
package com.tormetra.publiccode.ad.ksapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Calendar;

public class AdImageView extends ImageView {
    private Context context;
    /**
     * Wall-clock milliseconds from Calendar: downTime is written on ACTION_DOWN and compared
     * against upTime on ACTION_UP.
     */
    private long downTime,upTime;

    /**
     * x and y are relative to this view; rawx and rawy are screen coordinates, as MotionEvent
     * defines them.
     */
    public interface ImageTouchListener {
        void onTouchDown(float x, float y, float rawx, float rawy);
        void onTouchUp(float x, float y, float rawx, float rawy);
        void onClick();
    }
    private ImageTouchListener touchListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is compared whole, so moves, cancels and secondary-pointer events match
        // neither branch and produce no callback.
        if(event.getAction()== MotionEvent.ACTION_DOWN) {
            if(touchListener != null) {
                touchListener.onTouchDown(event.getX(), event.getY(), event.getRawX(), event.getRawY());
            }
            downTime = Calendar.getInstance().getTimeInMillis();
        }
        if(event.getAction()==MotionEvent.ACTION_UP) {
            if(touchListener != null) {
                touchListener.onTouchUp(event.getX(), event.getY(), event.getRawX(), event.getRawY());
            }
            if(touchListener!=null) {
                upTime = Calendar.getInstance().getTimeInMillis();
                // Example: down at 1000 ms and up at 1400 ms gives 400 < 500, so onClick fires; up
                // at 1500 ms gives exactly 500 and no click.
                if(upTime-downTime < 500) {
                    touchListener.onClick();
                }
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view; without it the ACTION_UP would never arrive here.
        return true;
    }
    public void setOnTouchScreenListener(ImageTouchListener listener) {
        touchListener = listener;
    }
    public AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public AdImageView(Context context) {
        super(context);
        this.context = context;
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
