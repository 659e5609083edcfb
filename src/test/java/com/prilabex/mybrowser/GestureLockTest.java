/*
 * Tests the gesture lock through Robolectric, from the first-run offer to the check on a pushed
 * address. On the first launch a confirm dialog leads to GestureEditActivity, where one pattern
 * drawn twice becomes the stored gesture password. A cold start through SplashActivity with a
 * "url" extra must then load that address and also start GestureVerifyActivity with type 5. That
 * screen stays open on a wrong pattern and finishes on the right one. The draw helper turns cell
 * numbers into touch events, and hint reads the text shown after a try.
 */
package com.prilabex.mybrowser;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock is offered on the first run and asked for before a pushed address opens. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /** Drags a finger over the given points (0-8, row by row) of the activity's lock view. */
    private static void draw(RootActivity activity, int... points) {
        // The lock view is the first child of the gesture container; a cell is a third of its
        // shorter side, so the grid is taken as square from the top-left corner.
        View lock = ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        // Runs one step past the last point: step 0 presses, the extra final step lifts the finger
        // on the last point again, so 0, 1, 2, 5 gives DOWN at 0, MOVE at 1, 2 and 5, and UP at 5.
        for (int i = 0; i <= points.length; i++) {
            int point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each point lands in the centre of its cell: point 5 is column 5 % 3 = 2 and row 5 /
            // 3 = 1, so on a 300-pixel view (cell 100) it is at (250, 150).
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (point % 3 + 0.5f) * cell, (point / 3 + 0.5f) * cell, 0));
        }
    }

    private static String hint(RootActivity activity) {
        return ((TextView) activity.findViewById(R.id.gesture_hint)).getText().toString();
    }

    /** The first run offers the lock; with a pattern set, an address pushed to a cold start asks for it (type 5). */
    @Test
    public void firstRunSetsThePatternAndAPushedAddressAsksForIt() throws Exception {
        BrowserActivity browser = StartApp.launch();
        // The dialog is a private field of BrowserActivity, read by reflection, and must already
        // be showing right after launch.
        ConfirmDialog prompt = StartApp.field(browser, "gestureDialog");
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent started = shadowOf(browser).getNextStartedActivity();
        assertEquals(GestureEditActivity.class.getName(), started.getComponent().getClassName());
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class, started).setup().get();
        // The same pattern is drawn twice; the stored password is the point numbers in drawing
        // order, and the editor then finishes.
        draw(edit, 0, 1, 2, 5);
        draw(edit, 0, 1, 2, 5);
        assertEquals("0125", ServerConfig.getInstance().getGesturePassword());
        assertTrue(edit.isFinishing());

        Intent push = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("url", "http://www.example.com/pushed");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, push).setup().get();
        BrowserActivity opened = Robolectric.buildActivity(BrowserActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The browser must both load the pushed address in its current tab and start the verify
        // screen with type 5.
        Intent verifyIntent = shadowOf(opened).getNextStartedActivity();
        assertEquals(GestureVerifyActivity.class.getName(), verifyIntent.getComponent().getClassName());
        assertEquals(5, verifyIntent.getIntExtra("type", 0));
        Controller controller = StartApp.field(opened, "mController");
        assertEquals("http://www.example.com/pushed", shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class, verifyIntent).setup().get();
        // Point 4 in place of 5 is a wrong pattern: the screen stays open and shows the redraw
        // hint.
        draw(verify, 0, 1, 2, 4);
        assertFalse(verify.isFinishing());
        assertEquals("图案错误，请重新绘制", hint(verify));
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
    }
}
