/*
 * Each helper checks the view for null first and does nothing when it is null, so callers can pass
 * views that a layout may lack.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Null-safe view helpers.
 */
public class ViewUtils {
    public static void setVisibility(View view, int visibility) {
        // Calls setVisibility only when the state differs, so an unchanged view, such as GONE set
        // to GONE, is not touched.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static boolean isViewVisible(View view) {
        // A null view counts as not visible. Only the view's own flag is checked, not its
        // parents'.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Plays an animated GIF drawable in the image view. */
    public static void loadGif(ImageView view, Context context, int resId) {
        if (view != null) {
            Glide.with(context).asGif().load(resId).into(view);
        }
    }

    public static void setImage(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }
}
