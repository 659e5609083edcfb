/*
 * show() unwraps the dialog's context to reach its activity before showing. dismiss() swallows
 * IllegalArgumentException and prints its trace instead of letting it escape.
 */
package com.tormetra.publiccode.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Dialog whose show and dismiss do nothing once its activity is finishing, instead of throwing.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Walks down through base contexts until it finds an Activity. A context with no activity
     * beneath it counts as not gone, so the dialog still shows.
     */
    private boolean hostGone() {
        Context c = getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && ((Activity) c).isFinishing();
    }

    @Override
    public void show() {
        if (!hostGone()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // An IllegalArgumentException raised while dismissing is printed and ignored, so callers
        // never see it.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
