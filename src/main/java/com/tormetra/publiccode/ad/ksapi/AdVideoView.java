/*
 * A VideoView with the same touch handling as the image view: down and up coordinates go to an
 * optional VideoTouchListener, and onClick fires when the up comes within 500 ms of the last down.
 * Playback changes go to a separate PlayPauseListener. pause() always reports onPause when that
 * listener is set. start() reports onPlay only while the one-shot resumeOnStart flag is true, then
 * clears it. progressRunnable, once posted, reports the current position and reposts itself every
 * second until isStopped becomes true.
 */
package com.tormetra.publiccode.ad.ksapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

import java.util.Calendar;

public class AdVideoView extends VideoView {
    private Context context;
    public boolean isMuted = false;
    /**
     * Public and read by progressRunnable before each tick; setting it true ends the repost chain
     * after the current pass.
     */
    public boolean isStopped = false;
    /**
     * One-shot flag: start() clears it the first time it fires onPlay, so later start() calls stay
     * silent until it is set again.
     */
    private boolean resumeOnStart = false;
    private long downTime,upTime;

    public interface VideoTouchListener {
        void onTouchDown(float x, float y, float rawx, float rawy);
        void onTouchUp(float x, float y, float rawx, float rawy);
        void onClick();
    }
    private VideoTouchListener touchListener;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
                // Same threshold as the image view: 499 ms between down and up counts as a click,
                // 500 ms does not.
                if(upTime-downTime < 500) {
                    touchListener.onClick();
                }
            }
        }
        return true;
    }

    @Override
    public void start() {
        // super.start() runs first, so playback has already been asked to begin when onPlay is
        // delivered.
        super.start();
        if(playPauseListener != null && resumeOnStart) {
            resumeOnStart = false;
            playPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        // The superclass pause runs before the listener hears onPause, matching the order used in
        // start().
        super.pause();
        if(playPauseListener != null) {
            playPauseListener.onPause();
        }
    }
    public void setOnTouchScreenListener(VideoTouchListener listener) {
        touchListener = listener;
    }

    private PlayPauseListener playPauseListener;
    public void setPlayPauseListener(PlayPauseListener listener) {
        playPauseListener = listener;
    }
    /**
     * Package-private, so only classes in this package can implement it; onProgress receives
     * getCurrentPosition(), which VideoView reports in milliseconds.
     */
    interface PlayPauseListener {
        void onPlay();
        void onPause();
        void onProgress(int progress);
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if(!isStopped) {
                int progress = getCurrentPosition();
                int duration = getDuration();
                playPauseListener.onProgress(progress);
                // postDelayed queues this same runnable on the view's message queue, so ticks fall
                // at about 0, 1000 and 2000 ms, each reporting the position at that moment.
                postDelayed(this, 1000);
                String progressInfo = "视频4444:::: " + progress;
            }
        }
    };

    public AdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public AdVideoView(Context context) {
        super(context);
        this.context = context;
    }

    public AdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
}
