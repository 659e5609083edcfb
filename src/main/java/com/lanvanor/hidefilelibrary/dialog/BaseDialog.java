/*
 * Base class for dialogs whose subclasses supply a layout id, view setup and optional show and
 * dismiss animations. onCreate inflates the layout, stores display metrics, then calls initView.
 * show and safeDismiss act only while the stored context is an Activity that is not finishing.
 * dismiss first plays the subclass's dismiss animator, if it returns one.
 */
package com.lanvanor.hidefilelibrary.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.lanvanor.hidefilelibrary.R;

public abstract class BaseDialog extends Dialog {


    protected float scale = 1.0f;
    protected Context context;
    protected DisplayMetrics metrics;
    protected AnimatorSet showAnimator;
    protected AnimatorSet dismissAnimator;

    public BaseDialog(Context context) {
        // With no theme argument, the dialog uses R.style.DialogTransparent.
        super(context, R.style.DialogTransparent);
        this.context = context;
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 加载布局文件
     *
     * @return 返回布局文件资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化参数和控件
     */
    protected abstract void initView();

    @Override
    public void dismiss() {
        // A null animator dismisses at once. Otherwise the real dismiss runs when the animation
        // ends or is cancelled, so the window stays up for the whole animation.
        dismissAnimator = createDismissAnimator();
        if (dismissAnimator == null) {
            safeDismiss();
        } else {
            dismissAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    safeDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    safeDismiss();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            dismissAnimator.start();
        }
    }

    public void safeDismiss() {
        try {
            // The cast requires an Activity context. Any other context throws ClassCastException,
            // which is caught and printed, so the dialog is simply not closed.
            if (isShowing() && context != null && !((Activity) context).isFinishing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract AnimatorSet createShowAnimator();

    protected abstract AnimatorSet createDismissAnimator();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The show animator is created fresh on each attach. If it is cancelled, the dialog closes
        // instead of staying half-animated.
        showAnimator = createShowAnimator();
        if (showAnimator != null) {
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    safeDismiss();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            showAnimator.start();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId must return a positive resource id. Zero or a negative value aborts creation
        // with a RuntimeException.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        } else {
            throw new RuntimeException("layout resId undefind");
        }
        metrics = context.getResources().getDisplayMetrics();
        initView();
    }


    @Override
    public void show() {
        try {
            if (!isShowing() && context != null && !((Activity) context).isFinishing()) {
                super.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
