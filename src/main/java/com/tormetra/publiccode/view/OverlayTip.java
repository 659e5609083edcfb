/*
 * Shows a tip as a full-screen overlay added straight to the WindowManager rather than through a
 * Dialog, and takes it down again. show() inflates one of two layouts by type, wraps it in a new
 * LinearLayout and adds that wrapper to the window manager. remove() reaches the wrapper through
 * the view's parent and removes it. The shown view, a cached window manager and the night-mode
 * flag live in static fields, so remove() reaches only the most recently shown overlay.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.Analytics;
import com.tormetra.publiccode.util.ClipboardUtils;
import com.tormetra.publiccode.util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public class OverlayTip {
    /**
     * Cleared at the start of each show() and again after removal, so it refers only to the latest
     * overlay.
     */
    static View overlayView;
    /**
     * Taken from the first context passed to show() and reused for every later call.
     */
    private static WindowManager windowManager;
    private static boolean nightMode;

    public interface OverlayCallback {
        void onConfirm();
    }

    public static void show(Context context, int type, OverlayCallback callback) {
        try {
            WindowManager wm = getWindowManager(context);
            overlayView = null;
            nightMode = ClipboardUtils.isNightMode(context);
            if (type == 1) {
                overlayView = View.inflate(context, R.layout.tip_close_videoplayer_dialog, null);
                TextView cancel_close = overlayView.findViewById(R.id.cancel_close);
                TextView ensure_close = overlayView.findViewById(R.id.ensure_close);
                // Cancel removes the overlay without a callback; the confirm buttons call
                // callback.onConfirm before removal, so callback must be non-null for types 1 and
                // 2.
                cancel_close.setOnClickListener((view1) -> {
                    remove(context);
                });
                ensure_close.setOnClickListener((view1) -> {
                    callback.onConfirm();
                    remove(context);
                });

            } else if (type == 2) {
                overlayView = View.inflate(context, R.layout.resource_faile_tip, null);

                RelativeLayout tips_background = overlayView.findViewById(R.id.tips_background);
                TextView fixed_tip_no_resource = overlayView.findViewById(R.id.fixed_tip_no_resource);
                fixed_tip_no_resource.setTextColor(context.getResources().getColor(nightMode ? R.color.tv_night : R.color.tv_title_color));
                tips_background.setBackgroundResource(nightMode ? R.drawable.resource_no_tips_night : R.drawable.resource_no_tips);

                TextView sure_no_resource = overlayView.findViewById(R.id.sure_no_resource);
                sure_no_resource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Posted as a sticky EventBus event, so a subscriber that registers later
                        // still receives the string; it is posted before the callback runs.
                        EventBus.getDefault().postSticky("gson_SystemUI");
                        callback.onConfirm();
                        remove(context);
                    }
                });
            }
            final DisplayMetrics dm;
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);


            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // The window type depends on whether the device runs Android O or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = 2038;
            } else {
                params.type = 2002;
            }

            params.format = 1;
            params.flags = 1320;


            params.gravity = 17;
            params.width = -1;
            params.height = -1;
            params.x = 0;
            // The overlay is offset downward by the status bar height.
            params.y = StatusBarUtils.getStatusBarHeight(context);
            // This wrapper, not overlayView itself, is what gets added to the window; remove()
            // depends on overlayView's parent being this LinearLayout.
            final LinearLayout ll = new LinearLayout(context);
            ll.addView(overlayView, -1, -1);
            wm.addView(ll, params);
        } catch (Throwable throwable) {
            // Any Throwable from inflation or adding the window is passed to Analytics.reportError
            // instead of leaving show().
            Analytics.reportError(context, throwable);
        }
    }

    private static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Does nothing when no overlay was shown. overlayView is cleared once the wrapper has been
     * removed, so a repeat call does nothing.
     */
    public static void remove(Context mContext) {
        try {
            if (overlayView != null) {
                // The cast relies on show() having wrapped overlayView in a LinearLayout; the
                // window manager here comes from mContext rather than from the cached field.
                LinearLayout ll = (LinearLayout) overlayView.getParent();
                ll.removeAllViews();
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(ll);
                overlayView = null;
            }

        } catch (Exception e) {

        }
    }
}
