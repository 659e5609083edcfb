/*
 * Turns touch drags on a layout into a progress value called rate, and snaps the layout between
 * modes 3, 4 and 5. The touch handlers call checkDragStart, which picks a drag direction (5
 * horizontal, 6 vertical) and a target mode. Each move then turns the summed offset into rate and
 * passes it to DragStateListener. On release, decideTargetMode chooses the final mode, settleRate
 * animates rate to -1 or 0, and commitMode stores the mode and clears the drag state. rateEnabled,
 * dragDirection and targetMode are shared by all of these and gate what setRate and computeScroll
 * do.
 */
package com.prilabex.mybrowser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomRootView extends RelativeLayout {
    /**
     * Called in list order for drag start, finger movement, rate changes and settling.
     */
    private List<DragStateListener> dragListeners = new ArrayList<>();
    /**
     * The committed mode; it starts at 4 and changes only in commitMode, which copies targetMode
     * into it.
     */
    private int mode = 4;
    /**
     * The mode the current gesture settles toward; decideTargetMode writes it, and getPositiveRate
     * and updateOrientation read it.
     */
    private int targetMode = 4;
    /**
     * 0 while idle; checkDragStart sets 5 for a horizontal drag or 6 for a vertical one, and
     * resetDragState sets it back to 0.
     */
    private int dragDirection;
    protected float verticalOffset;
    private float horizontalOffset;
    private int verticalRange;
    private int horizontalRange;
    /**
     * Offset divided by width or height along the drag direction; a settled value is -1 for modes
     * 3 and 5, or 0 for mode 4.
     */
    private float rate;
    private OverScroller scroller;
    private Context context;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private float lastTouchX;
    private float lastTouchY;
    private int activePointerId;
    private int animDuration;
    private Interpolator animInterpolator;
    private VelocityTracker velocityTracker;
    private boolean isDragging;
    private boolean reviewed;
    /**
     * While false, setRate ignores every call; notifyDragStarted turns it on, and notifySettled or
     * resetDragState turn it off.
     */
    private boolean rateEnabled = false;
    private float flingVelocity;
    private boolean hasPendingFlag = false;
    ContentVisibilityListener visibilityListener;
    ObjectAnimator rateAnimator;

    /**
     * Tells whether rate has reached the end value of targetMode: -1 for targets 5 or 3, and 0 (or
     * above) otherwise. With no drag direction it returns true, so idle states count as settled.
     */
    private boolean shouldCompleteTransition() {
        if (dragDirection == 5) {
            if (targetMode == 5) {
                return rate <= -1f;
            } else {
                return rate >= 0;
            }
        } else if (dragDirection == 6) {
            if (targetMode == 3) {
                return rate <= -1f;
            } else {
                return rate >= 0;
            }
        } else {
            return true;
        }
    }

    /**
     * Runs on release and again at the end of each settle animation. If the target is not reached
     * yet, it turns rateEnabled back on and animates toward it. The animation's end action calls
     * back here, and that call then commits.
     */
    private void onSettleComplete() {
        if (!isDragging) {
            return;
        }
        if (!shouldCompleteTransition()) {
            notifyDragStarted();
            settleRate();
        } else {
            commitMode();
        }

    }


    private void handleMove(MotionEvent ev) {
        checkDragStart(ev, reviewed ? 1f : 0.5f);
    }

    private void notifyDrag(float x, float y) {
        for (DragStateListener l : dragListeners) {
            l.onDragged(x, y);
        }
    }

    /**
     * Starts a drag only once the finger passes the slop from the last recorded point. The
     * vertical check runs first: in mode 5 any vertical move blocks both directions, and in mode 4
     * only an upward move starts a vertical drag. Moving the last-touch point here makes the
     * offset sums start from the point where the drag began.
     */
    private boolean checkDragStart(MotionEvent ev, float factor) {
        if (mode == 3) {
            return false;
        }
        if (dragDirection != 0) {
            return false;
        }
        final float y = ev.getY();
        final float x = ev.getX();
        final float diffY = y - lastTouchY;
        final float diffX = x - lastTouchX;
        final int absDiffY = (int) Math.abs(diffY);
        final int absDiffX = (int) Math.abs(diffX);
        // Example: a scaled slop of 16 px with factor 0.5 needs a move of more than 8 px.
        final int touchSlop2 = Math.round(touchSlop * factor);
        boolean moved = absDiffY > touchSlop2;
        String aa = "yDiff:" + absDiffY + ";touchSlop:" + touchSlop2 + "moved:" + moved;
        if (absDiffY > touchSlop2) {
            if (mode == 5) {
                return false;
            }
            if (mode == 4) {
                if (diffY > 0){
                    return false;
                }
                dragDirection = 6;
                isDragging = true;
                notifyDragStarted();
                decideTargetMode(false);
                lastTouchX = x;
                lastTouchY = y;
                return true;
            }
        }
        // Reached in mode 4 after a vertical move too small to pass the slop, where a rightward
        // move is refused. In mode 5 a horizontal move in either direction starts the drag.
        if (absDiffX > touchSlop2) {
            if (mode == 4) {
                if (diffX > 0){
                    return false;
                }
            }
            dragDirection = 5;
            isDragging = true;
            notifyDragStarted();
            decideTargetMode(false);
            lastTouchX = x;
            lastTouchY = y;
            return true;
        }
        return false;
    }

    private void applyRate() {
        notifyRateChanged(rate);
        invalidate();
    }

    /**
     * setRate has to run before notifySettled, because notifySettled clears rateEnabled and
     * setRate would then do nothing. The orientation request uses targetMode, which now equals
     * mode.
     */
    private void commitMode() {
        if (targetMode != 4) {
            visibilityListener.onVisibilityChanged(true);
            setRate(-1);
        } else {
            visibilityListener.onVisibilityChanged(false);
            setRate(0);
        }
        mode = targetMode;
        notifySettled();
        resetDragState();
        stopScroller();
        updateOrientation();
    }

    /**
     * Reads the scaled touch slop and fling limits for this display. The settle animation is 200
     * ms, and the reviewed preference picks the slop factor.
     */
    private void initConfig() {
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        maxFlingVelocity = config.getScaledMaximumFlingVelocity();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context);
        animDuration = 200;
        animInterpolator = AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
        this.reviewed = PrefUtils.isReviewed(context);
    }

    /**
     * Called on each ACTION_DOWN so that velocity samples from an earlier gesture cannot affect
     * this one.
     */
    private void resetVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
            return;
        }
        this.velocityTracker.clear();
    }

    private void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    public CustomRootView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also passes through here, so both constructors store the
     * context and load the configuration after the superclass setup.
     */
    public CustomRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initConfig();
    }


    public CustomRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /** A drag across the whole view is a rate of 1: the ranges are its width and height. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        horizontalRange = w;
        verticalRange = h;
    }

    /**
     * Runs during drawing. It first commits a drag that has reached its end rate. While the
     * scroller is still active, it copies the scroller position into the offset and rate along the
     * drag direction. When the scroller finishes short of the target, it animates the rest of the
     * way.
     */
    @Override
    public void computeScroll() {
        if (dragDirection != 0 && shouldCompleteTransition()) {
            commitMode();
        }
        if (scroller.computeScrollOffset()) {
            if (!shouldCompleteTransition()) {
                if (scroller.isFinished()) {
                    settleRate();
                } else {
                    if (dragDirection == 5) {
                        horizontalOffset = scroller.getCurrX();
                        rate = horizontalOffset / horizontalRange;
                        applyRate();
                    } else if (dragDirection == 6) {
                        verticalOffset = scroller.getCurrY();
                        rate = verticalOffset / verticalRange;
                        applyRate();
                    }
                }
            }
        }
        super.computeScroll();
    }

    /**
     * Takes over the gesture from the children once a drag is running or a settle animation is
     * playing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 0) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getAction();
        // The value is read before handleMove, so a drag that starts on this event is intercepted
        // from the next event onward.
        boolean intercept = isDragging;
        if (!isDragging && rateAnimator != null && rateAnimator.isRunning()) {
            intercept = true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                ensureVelocityTracker();
                velocityTracker.addMovement(ev);
                final int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    activePointerId = -1;
                    break;
                }
                handleMove(ev);
                break;
            }
            case MotionEvent.ACTION_DOWN:
                stopScroller();
                lastTouchY = ev.getY();
                lastTouchX = ev.getX();
                activePointerId = ev.getPointerId(0);
                resetVelocityTracker();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that ends while intercepted is settled here, because onTouchEvent will
                // not see it.
                if (intercept) {
                    decideTargetMode(true);
                    onSettleComplete();
                }
                break;
        }

        return intercept;
    }

    /**
     * Always consumes the event when the layout has children, so later events of the gesture
     * arrive here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() <= 0) {
            return super.onTouchEvent(event);
        }
        ensureVelocityTracker();
        final int action = event.getAction();
        final int pointerIndex;
        final int pointerId;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                stopScroller();
                lastTouchY = event.getY();
                lastTouchX = event.getX();
                activePointerId = event.getPointerId(0);
                resetVelocityTracker();
                velocityTracker.addMovement(event);
                break;
            // A newly pressed finger takes over as the tracked pointer, and the drag continues
            // from its position.
            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = event.getActionIndex();
                activePointerId = event.getPointerId(pointerIndex);
                lastTouchX = (int) event.getX(pointerIndex);
                lastTouchY = (int) event.getY(pointerIndex);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    break;
                }
                velocityTracker.addMovement(event);
                pointerIndex = event.findPointerIndex(activePointerId);
                final int mx = (int) event.getX(pointerIndex);
                final int my = (int) event.getY(pointerIndex);
                notifyDrag(mx, my);
                // The offset adds up the per-event deltas. Listeners get the new rate only while
                // the offset is negative (leftward or upward from the start), but rate itself is
                // updated in every case.
                if (isDragging) {
                    if (!shouldCompleteTransition()) {
                        if (dragDirection == 5) {
                            final float dx = mx - lastTouchX;
                            horizontalOffset += dx;
                            rate = horizontalOffset / horizontalRange;
                            if (horizontalOffset >= 0) {
                            } else {
                                applyRate();
                            }
                        } else if (dragDirection == 6) {
                            final float dy = my - lastTouchY;
                            verticalOffset += dy;
                            rate = verticalOffset / verticalRange;
                            if (verticalOffset >= 0) {
                            } else {
                                applyRate();
                            }
                        }

                    }
                    lastTouchY = my;
                    lastTouchX = mx;
                } else {
                    handleMove(event);
                }
                break;
            // When the tracked finger lifts, the other of the first two pointers takes over. The
            // velocity samples are cleared so the jump in position does not count as a fling.
            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = event.getActionIndex();
                pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastTouchX = (int) event.getX(newPointerIndex);
                    lastTouchY = (int) event.getY(newPointerIndex);
                    velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second, capped at the maximum fling speed. Only the
                // component along the drag direction is kept for decideTargetMode.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                if (dragDirection == 5) {
                    flingVelocity = (int) velocityTracker.getXVelocity(activePointerId);
                } else if (dragDirection == 6) {
                    flingVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                }
                decideTargetMode(true);
                onSettleComplete();
                break;
        }
        return true;
    }

    /**
     * Locks the activity to portrait when settling to mode 3 while the screen is in portrait;
     * otherwise it returns control of orientation to the user. The cast needs the context to be an
     * Activity, and any exception is only printed.
     */
    private void updateOrientation() {
        try {
            if (targetMode == 3 && BrowserUtils.isPortrait(context)) {
                Activity activity = (Activity) context;
                (activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                Activity activity = (Activity) context;
                (activity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a horizontal drag, a fling faster than the minimum decides the result by its sign:
     * negative goes to 5, positive to 4. Slower drags compare the offset with a multiple of the
     * width on release. Before release they pick 5 from mode 4 and 4 from other modes. A vertical
     * drag has no effect in mode 5 and only changes the target from mode 4.
     */
    private void decideTargetMode(boolean isRelease) {
        if (dragDirection == 5) {
            if (Math.abs(flingVelocity) > minFlingVelocity) {
                if (flingVelocity < 0) {
                    targetMode = 5;
                } else {
                    targetMode = 4;
                }
            } else {
                if (mode == 4) {
                    if (isRelease) {
                        if (Math.abs(horizontalOffset) > horizontalRange * 3f) {
                            targetMode = 5;
                        } else {
                            targetMode = 4;
                        }
                    } else {
                        targetMode = 5;
                    }
                } else {
                    if (isRelease) {
                        if (Math.abs(horizontalOffset) > horizontalRange * 0.8f) {
                            targetMode = 5;
                        } else {
                            targetMode = 4;
                        }
                    } else {
                        targetMode = 4;
                    }
                }
            }
        } else if (dragDirection == 6) {
            if (mode == 5) {
                return;
            }
            if (getRate() < 0) {
                if (mode == 4) {
                    // Example: with a height of 2000 px, an upward drag of 250 px gives rate
                    // -0.125. Since 250 is more than 200, the target is 3.
                    boolean isPullUp = Math.abs(verticalOffset) > verticalRange * 0.1f;
                    if (isPullUp) {
                        targetMode = 3;
                    } else {
                        targetMode = 4;
                    }
                }
            } else {
                if (mode == 4) {
                    if (isRelease) {
                        boolean isUp = Math.abs(verticalOffset) > verticalRange * 2.8f;
                        if (isUp) {
                            targetMode = 3;
                        } else {
                            targetMode = 4;
                        }
                    } else {
                        targetMode = 3;
                    }
                }
            }
        }
    }

    /**
     * The property animator drives rate through setRate, so the animation has no effect unless
     * rateEnabled is true. A running animation is cancelled first, so only one animation drives
     * rate at a time.
     */
    void animateRate(float from, float to, final Runnable endAction) {
        stopScroller();
        if (rateAnimator != null && rateAnimator.isRunning()) {
            rateAnimator.cancel();
        }
        rateAnimator = ObjectAnimator.ofFloat(CustomRootView.this, "rate", from, to);
        rateAnimator.setDuration(animDuration);
        rateAnimator.setInterpolator(animInterpolator);
        rateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRate((Float) animation.getAnimatedValue());
            }
        });
        rateAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
                // Removing the listeners after the end action keeps this animator from calling
                // back again.
                animation.removeAllListeners();
            }

        });
        rateAnimator.start();
    }

    /**
     * Re-enables setRate and reports the current drag direction to every listener.
     */
    private void notifyDragStarted() {
        rateEnabled = true;
        for (DragStateListener l : dragListeners) {
            l.onModeChanged(dragDirection);
        }
    }

    private void notifySettled() {
        rateEnabled = false;
        for (DragStateListener l : dragListeners) {
            l.onSettled();
        }
    }

    private void notifyRateChanged(float rate) {
        for (DragStateListener l : dragListeners) {
            l.onRateChanged(rate);
        }
    }

    private void recycleVelocityTracker() {
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    /**
     * Clears all per-gesture state and releases the velocity tracker; ensureVelocityTracker gets a
     * new one on the next event.
     */
    private void resetDragState() {
        isDragging = false;
        dragDirection = 0;
        flingVelocity = 0;
        rateEnabled = false;
        recycleVelocityTracker();
    }

    /**
     * Animates from the current rate to the end value of targetMode. Each time the animation ends,
     * onSettleComplete runs again. If the two values are already equal, nothing is started.
     */
    private void settleRate() {
        final float from = getRate();
        final float to = getPositiveRate();
        boolean isEqual = Float.compare(from, to) == 0;
        if (!isEqual) {
            animateRate(from, to, new Runnable() {
                @Override
                public void run() {
                    onSettleComplete();
                }
            });
            invalidate();
        }
    }

    /**
     * Forces an active scroller to stop, so computeScroll no longer copies its position into rate.
     */
    void stopScroller() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            scroller.abortAnimation();
        }
    }

    public int getMode() {
        return mode;
    }

    public float getRate() {
        return rate;
    }

    /**
     * Gives the resting rate of targetMode: -1 for 3 and 5, and 0 for 4 or any other value.
     */
    public float getPositiveRate() {
        if (targetMode == 3) {
            return -1;
        } else if (targetMode == 4) {
            return 0;
        } else if (targetMode == 5) {
            return -1;
        }
        return 0;
    }

    /**
     * Setter of the "rate" property animated in {@link #animateRate}.
     */
    public void setRate(float rate) {
        // Does nothing outside a drag or settle. Otherwise it converts rate back into the offset
        // along the drag direction. For example, rate -0.5 with a width of 1080 gives
        // horizontalOffset -540.
        if (!rateEnabled) {
            return;
        }
        if (dragDirection == 5) {
            horizontalOffset = rate * horizontalRange;
        } else if (dragDirection == 6) {
            verticalOffset = rate * verticalRange;
        }
        this.rate = rate;
        applyRate();
    }

    /**
     * Receives raw finger positions, drag-start direction, rate updates and the final settle from
     * this layout.
     */
    public interface DragStateListener {
        void onDragged(float x, float y);

        void onModeChanged(int dragDirection);

        void onSettled();

        void onRateChanged(float rate);
    }

    /**
     * Told true when a drag commits to a mode other than 4, and false when it returns to 4.
     */
    public interface ContentVisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
