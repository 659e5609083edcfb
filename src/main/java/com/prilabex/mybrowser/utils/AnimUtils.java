package com.prilabex.mybrowser.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/**
 * Show/hide animations of the reader's menus.
 */
public class AnimUtils {

    public interface AnimListener {
        // 0..100 while a toggle animation runs.
        void onProgressChanged(int progress);
    }

    // Slides the view in from the bottom, or out and hides it.
    public static void animateVisibility(final View view, final boolean show) {
        if (show == (view.getVisibility() == View.VISIBLE) && !(show && view.getTranslationY() != 0)) {
            return;
        }
        float height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 3f;
        view.animate().setListener(null).cancel();
        if (show) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setTranslationY(height);
            }
            view.setVisibility(View.VISIBLE);
        }
        view.animate().translationY(show ? 0 : height).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationY(0);
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }).start();
    }

    // Fades the view in, or out and hides it.
    public static void fadeVisibility(final View view, final boolean show) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(show ? 1f : 0f).setDuration(250).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }).start();
    }

    // Slides the view in from the left edge, or back out, telling the listener how far it is.
    public static void animateToggle(Context context, final View view, final boolean show, final AnimListener listener) {
        view.setVisibility(View.VISIBLE);
        final float width = view.getWidth() > 0 ? view.getWidth() : context.getResources().getDisplayMetrics().widthPixels / 3f;
        ValueAnimator animator = ValueAnimator.ofInt(show ? 0 : 100, show ? 100 : 0).setDuration(250);
        animator.addUpdateListener(a -> {
            int progress = (int) a.getAnimatedValue();
            view.setTranslationX(-width * (100 - progress) / 100f);
            listener.onProgressChanged(progress);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        animator.start();
    }

    public static void animateAlpha(View view, boolean show) {
        view.animate().alpha(show ? 1f : 0f).setDuration(250).start();
    }
}
