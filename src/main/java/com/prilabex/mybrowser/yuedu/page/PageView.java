/*
 * Draws the reader's page from three cached pictures and turns pages in response to drags, taps
 * and auto-read ticks. The PageController paints pages into those pictures through
 * setCurrentOffset and refresh. The view calls back into it to move the reading position with
 * nextPage and prevPage, and to report when a turn starts and ends. offset holds a horizontal turn
 * in progress and scroll the vertical shift in SCROLL, and onDraw reads whichever the current mode
 * uses. The pictures exist only after onSizeChanged gives a non-zero size, so nothing is rendered
 * or drawn before that.
 */
package com.prilabex.mybrowser.yuedu.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prilabex.mybrowser.reader.ReaderSettings;
import com.prilabex.mybrowser.yuedu.page.animation.PageAnimation;
import com.tormetra.publiccode.noveltranscode.FictionBean;

/**
 * The reader's page. It keeps the previous, current and next page as pictures and turns pages by
 * a drag, or a tap on the left or right third (the middle third opens the menu), with the page
 * animation the controller holds. SCROLL moves the pages vertically; auto-reading moves on by one
 * line per tick.
 */
public class PageView extends View {

    public interface TouchListener {
        void onPageTouched();
    }

    private PageController controller;
    private TouchListener touchListener;
    // Pictures of the pages at offset -1, 0 and 1.
    private final Bitmap[] pages = new Bitmap[3];
    private final PageAnimation animation = new PageAnimation();
    private final int touchSlop;
    private float downX, downY, lastY;
    private boolean dragging;
    // Horizontal turn in progress (px; < 0 towards the next page) and the vertical scroll of SCROLL.
    private float offset, scroll;
    private float autoProgress;
    private ValueAnimator animator;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Creates a new controller bound to this view. Its constructor reads the reader settings and
     * may call callback.onShowHint at once, so the callback must be ready before this call.
     */
    public PageController bindPageController(FictionBean fiction, PageController.Callback callback, TouchListener listener) {
        controller = new PageController(this, fiction, callback);
        touchListener = listener;
        return controller;
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    // Renders the page `offset` pages away (-1, 0, 1) into its picture.
    public void setCurrentOffset(int offset) {
        // offset + 1 maps -1, 0 and 1 to indices 0, 1 and 2, so offset must be one of those three.
        Bitmap bitmap = pages[offset + 1];
        // Before onSizeChanged the pictures are null, so nothing is rendered.
        if (controller == null || bitmap == null) {
            return;
        }
        bitmap.eraseColor(ReaderSettings.getInstance().getStatusBarColor());
        // drawPage fills the background itself; when no page exists at that offset it returns
        // false and the picture keeps only the background colour.
        controller.drawPage(new Canvas(bitmap), offset);
    }

    void refresh() {
        // All three pictures are redrawn, because a change of position or style changes the
        // neighbouring pages too.
        setCurrentOffset(0);
        setCurrentOffset(-1);
        setCurrentOffset(1);
        invalidate();
    }

    /**
     * One auto-read tick: the reading moves on by one line (in SCROLL the page moves up), and at
     * the end of the page the next one comes. speed is the tick interval in ms; a faster tick
     * moves the same line in less time.
     */
    public void setSpeed(int speed) {
        if (controller == null || getHeight() == 0) {
            return;
        }
        // Height of one text line in px, by the same formula split uses for lineHeight: font size
        // 18 at scaledDensity 2 with line spacing 2 gives 18 * 2 * 2 = 72.
        float line = ReaderSettings.getInstance().getFontSize() * getResources().getDisplayMetrics().scaledDensity
                * (1 + ReaderSettings.getInstance().getLineSpacing() / 2);
        if (controller.getPageMode() == PageAnimation.Mode.SCROLL) {
            scrollBy(line);
        } else {
            // In the paged modes the progress is counted without moving anything: with a 1920 px
            // view and 72 px lines, the 27th tick reaches 1944 >= 1920 and turns.
            autoProgress += line;
            if (autoProgress >= getHeight()) {
                autoProgress = 0;
                turn(-1);
            }
        }
    }

    void stopTurn() {
        if (animator != null) {
            animator.cancel();
        }
        // Resets the turn even when no animator ran, so a half-dragged page snaps back.
        offset = 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects a zero width or height, so the old pictures are kept.
        if (w == 0 || h == 0) {
            return;
        }
        for (int i = 0; i < pages.length; i++) {
            // After the new pictures are made, the layout is split again because the page width
            // and height changed.
            pages[i] = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        if (controller != null) {
            controller.refreshLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pages[1] == null) {
            return;
        }
        if (controller != null && controller.getPageMode() == PageAnimation.Mode.SCROLL) {
            // The current page moves up by scroll, and the next page follows below it or the
            // previous one shows above it. With height 1000 and scroll 300, the current page
            // starts at -300 and the next at 700.
            canvas.drawBitmap(pages[1], 0, -scroll, null);
            if (scroll > 0) {
                canvas.drawBitmap(pages[2], 0, getHeight() - scroll, null);
            } else if (scroll < 0) {
                canvas.drawBitmap(pages[0], 0, -getHeight() - scroll, null);
            }
        } else if (offset != 0) {
            // A negative offset pairs the current page with the next picture, a positive one with
            // the previous picture.
            animation.draw(canvas, controller.getPageMode(), pages[1], offset < 0 ? pages[2] : pages[0], offset);
        } else {
            canvas.drawBitmap(pages[1], 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (controller == null) {
            return false;
        }
        boolean scrollMode = controller.getPageMode() == PageAnimation.Mode.SCROLL;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onPageTouched();
                }
                // A running turn is finished first: end() runs onAnimationEnd, which commits the
                // turn before the new touch begins.
                if (animator != null && animator.isRunning()) {
                    animator.end();
                }
                stopTurn();
                downX = event.getX();
                // lastY follows each move for SCROLL's step-by-step scrolling, while downX and
                // downY stay at the gesture's origin.
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A drag starts only once the finger passes the touch slop along the axis the mode
                // uses, so small jitter still counts as a tap.
                if (!dragging && Math.abs(scrollMode ? dy : dx) > touchSlop) {
                    dragging = true;
                    controller.onTurnStart();
                }
                if (dragging) {
                    if (scrollMode) {
                        scrollBy(lastY - event.getY());
                    } else if (controller.hasPage(dx < 0 ? 1 : -1) && controller.getPageMode() != PageAnimation.Mode.NONE) {
                        offset = dx;
                        invalidate();
                    }
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    // A cancelled touch that never dragged does nothing, not even a tap.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        break;
                    }
                    float x = event.getX();
                    // The left third goes back and the right third goes forward: on a 1080 px
                    // view, x = 200 goes back and x = 800 goes forward.
                    if (x < getWidth() / 3f) {
                        turn(1);
                    } else if (x > getWidth() * 2 / 3f) {
                        turn(-1);
                    } else {
                        controller.onCenterTap();
                    }
                } else if (!scrollMode) {
                    float dxUp = event.getX() - downX;
                    // A drag longer than a fifth of the width completes the turn, for example more
                    // than 216 px on a 1080 px view; a shorter drag animates back to 0.
                    if (Math.abs(dxUp) > getWidth() / 5f) {
                        turn(dxUp < 0 ? -1 : 1);
                    } else {
                        animateTo(0, 0);
                    }
                } else {
                    controller.onTurnEnd();
                }
                break;
        }
        return true;
    }

    // Moves the SCROLL pages by dy; whole pages that leave the view become the next or previous one.
    private void scrollBy(float dy) {
        scroll += dy;
        // Scrolling down stops at the last page, but nextPage is still called so the controller
        // reports that the next chapter is missing and sets autoFlipPending.
        if (scroll > 0 && !controller.hasPage(1)) {
            scroll = 0;
            controller.nextPage();
        } else if (scroll >= getHeight()) {
            // A whole page has passed and the remainder carries over: with height 1000, a scroll
            // of 1050 leaves 50 on the new page.
            scroll -= getHeight();
            if (!controller.nextPage()) {
                scroll = 0;
            }
        } else if (scroll < 0 && !controller.hasPage(-1)) {
            scroll = 0;
        } else if (scroll <= -getHeight()) {
            scroll += getHeight();
            controller.prevPage();
        }
        invalidate();
    }

    // Turns to the next (-1) or previous (1) page with the chosen animation.
    private void turn(int direction) {
        // -direction is the page offset, so direction -1 (next) checks hasPage(1). Without that
        // page, a forward turn still calls nextPage so the controller can signal it is blocked,
        // and the drag snaps back.
        if (!controller.hasPage(-direction)) {
            if (direction < 0) {
                controller.nextPage();
            }
            animateTo(0, 0);
            return;
        }
        // These modes have no horizontal animation, so the position changes at once.
        if (controller.getPageMode() == PageAnimation.Mode.NONE || controller.getPageMode() == PageAnimation.Mode.SCROLL) {
            commit(direction);
            return;
        }
        // offset is animated to a full width: -width for the next page, +width for the previous
        // one.
        animateTo(direction * getWidth(), direction);
    }

    private void animateTo(float target, int direction) {
        // The animation starts from the current offset, so a release in the middle of a drag goes
        // on from where the finger left the page.
        animator = ValueAnimator.ofFloat(offset, target).setDuration(250);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // On Android, a cancel is followed by onAnimationEnd; this flag keeps a cancelled turn
            // from being committed.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                // A direction of 0 is the snap-back, which ends the turn without moving.
                if (!cancelled && direction != 0) {
                    commit(direction);
                } else {
                    offset = 0;
                    controller.onTurnEnd();
                }
            }
        });
        animator.start();
    }

    private void commit(int direction) {
        offset = 0;
        // A negative direction means the next page, the same sign as offset.
        if (direction < 0) {
            controller.nextPage();
        } else {
            controller.prevPage();
        }
        controller.onTurnEnd();
    }
}
