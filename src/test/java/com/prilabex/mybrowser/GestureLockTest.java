package com.prilabex.mybrowser;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.prilabex.mybrowser.config.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J14: the gesture lock is set in GestureEditActivity and asked for by GestureVerifyActivity. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Before
    public void clearPassword() {
        ServerConfig.getInstance().setGesturePassword("");
    }

    /** Drags a finger over the given points (0-8, row by row) of the activity's lock view. */
    private static void draw(RootActivity activity, int... points) {
        View lock = ((ViewGroup) activity.findViewById(R.id.gesture_container)).getChildAt(0);
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= points.length; i++) {
            int point = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (point % 3 + 0.5f) * cell, (point / 3 + 0.5f) * cell, 0));
        }
    }

    private static String hint(RootActivity activity) {
        return ((TextView) activity.findViewById(R.id.gesture_hint)).getText().toString();
    }

    @Test
    public void patternSetTwiceThenVerified() {
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        draw(edit, 0, 1, 2, 5);
        draw(edit, 0, 1, 2, 5);
        assertEquals("0125", ServerConfig.getInstance().getGesturePassword());
        assertTrue(edit.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureVerifyActivity.class).putExtra("type", 5);
        GestureVerifyActivity verify = Robolectric.buildActivity(GestureVerifyActivity.class, intent).setup().get();
        draw(verify, 0, 1, 2, 4);
        assertFalse(verify.isFinishing());
        assertEquals("图案错误，请重新绘制", hint(verify));
        draw(verify, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void shortOrDifferentPatternIsNotStored() {
        GestureEditActivity edit = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        draw(edit, 0, 1, 2);
        assertEquals("至少连接4个点，请重新绘制", hint(edit));
        draw(edit, 0, 1, 2, 5);
        draw(edit, 0, 1, 2, 4);
        assertEquals("与上次绘制不一致，请重新绘制", hint(edit));
        draw(edit, 0, 1, 2, 4);
        assertEquals("", ServerConfig.getInstance().getGesturePassword());
        assertFalse(edit.isFinishing());
    }
}
