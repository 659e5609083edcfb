package com.prilabex.mybrowser.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Animations of the in-page video player and of the floating video button beside it.
 */
public class AnimationUtils2 {

    // Slides the button out over the right edge (hide) or back in.
    public static void animate(View button, boolean hide) {
        button.animate().translationX(hide ? button.getWidth() : 0).setDuration(300).start();
    }

    public static void showAnimated(View view) {
        view.setVisibility(View.VISIBLE);
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    /**
     * Shrinks the player's container into the button and hides it; the container gets its size
     * and place back, hidden, so it can be shown again.
     */
    public static void shrinkToButton(View player, final View container, View button, Animator.AnimatorListener listener) {
        int[] from = new int[2];
        int[] to = new int[2];
        container.getLocationOnScreen(from);
        button.getLocationOnScreen(to);
        float dx = to[0] + button.getWidth() / 2f - (from[0] + container.getWidth() / 2f);
        float dy = to[1] + button.getHeight() / 2f - (from[1] + container.getHeight() / 2f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(container, "translationX", 0, dx),
                ObjectAnimator.ofFloat(container, "translationY", 0, dy),
                ObjectAnimator.ofFloat(container, "scaleX", 1f, 0f),
                ObjectAnimator.ofFloat(container, "scaleY", 1f, 0f));
        set.setDuration(400);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.GONE);
                container.setTranslationX(0);
                container.setTranslationY(0);
                container.setScaleX(1f);
                container.setScaleY(1f);
            }
        });
        set.addListener(listener);
        set.start();
    }
}
