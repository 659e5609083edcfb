/*
 * Bottom menu panel that slides its menu container up or down while fading a separate backdrop
 * view in or out. The inflated layout supplies the container, which starts fully transparent. The
 * backdrop arrives later through setAlphaView and must be set before any toggle; otherwise the
 * animation throws and the error is only logged. The expanded flag records the state the panel is
 * moving toward, and every show or hide goes through animateToggle, which flips it.
 */
package com.prilabex.mybrowser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.utils.LogUtils;

public class BaseMoreMenuBar extends RelativeLayout {

    private final String tag = BaseMoreMenuBar.class.getSimpleName();

    /**
     * Default animation length for showing and hiding, in milliseconds.
     */
    private final int duration = 300;

    protected Context context;

    protected View contentView;
    private View alphaView;
    protected boolean expanded = false;

    public BaseMoreMenuBar(Context context) {
        super(context);
        initView(context);
    }

    public BaseMoreMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseMoreMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.base_more_menu_bar, this);

        contentView = findViewById(R.id.menu_container);
        // The container stays invisible until showWithAlpha makes it opaque.
        contentView.setAlpha(0f);
    }

    private void initView(Context context) {
        this.context = context;
        inflateLayout();
    }

    public void hideMenu() {
        if (expanded) {
            animateToggle(duration, null);
        }
    }

    /**
     * Runs the collapse with a 1 ms duration so it is effectively instant. The bar only becomes
     * GONE when that animation ends, not at this point.
     */
    public void hideImmediately() {
        if (expanded) {
            animateToggle(1, null);
            expanded = false;
        }
    }

    /**
     * Makes the container opaque before toggling, so that the slide-in can be seen.
     */
    protected void showWithAlpha(int alpha) {
        contentView.setAlpha(1f);
        animateToggle(duration, null);
    }

    protected void animateToggle(int duration, AnimatorListenerAdapter animatorListener) {
        // A GONE bar is made visible and then expands. A VISIBLE bar that is collapsed returns
        // here, so expanding starts only from GONE, or from INVISIBLE, which falls through both
        // branches.
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        } else if (getVisibility() == View.VISIBLE) {
            if (!expanded) {
                return;
            }
        }

        try {
            ObjectAnimator transAnimator;
            ObjectAnimator alphaAnimator;

            alphaView.setVisibility(VISIBLE);

            AnimatorSet createNewTabAnimSet = new AnimatorSet();

            // The expanded flag is flipped before the animation starts, so a second call made
            // mid-animation already sees the new state and reverses it.
            if (expanded) {//收起
                // Slides down by the container's measured height. Before layout that height is 0,
                // so the slide covers no distance.
                transAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0, contentView.getHeight());
                alphaAnimator = ObjectAnimator.ofFloat(alphaView, "alpha", 1, 0);
                expanded = false;

                // Visibility becomes GONE only after the slide finishes. That lets the next toggle
                // pass the GONE check above and expand.
                transAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        BaseMoreMenuBar.this.setVisibility(GONE);
                    }
                });
            }else{//展开
                transAnimator = ObjectAnimator.ofFloat(contentView, "translationY", contentView.getHeight(),0);
                alphaAnimator = ObjectAnimator.ofFloat(alphaView, "alpha", 0, 1);
                expanded = true;
            }

            // An optional caller listener is attached to the whole set rather than to a single
            // animator.
            if (animatorListener != null) {
                createNewTabAnimSet.addListener(animatorListener);
            }
            createNewTabAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
            createNewTabAnimSet.setDuration(duration);
            createNewTabAnimSet.playTogether(transAnimator, alphaAnimator);
            createNewTabAnimSet.start();

        } catch (Exception ex) {
            LogUtils.error(tag, ex.toString());
        }
    }

    public void setAlphaView(View alphaView) {
        this.alphaView = alphaView;
        alphaView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the backdrop while the menu is expanded collapses it and consumes the
                // touch. Otherwise the method returns false so the event reaches the views
                // beneath.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (expanded) {
                        animateToggle(duration, null);
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
