/*
 * Keeps full-screen state in static fields shared across the process and applies it through one
 * helper that sets or clears the window's FLAG_FULLSCREEN. Lock and unlock, start, stop and
 * resume, and clear each change their own flags and then the window. Every public method that
 * turns full screen on or off goes through setFullscreen, so flagSet follows the last request.
 */
package com.prilabex.mybrowser;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Full-screen window state of the browser: whether the window's FLAG_FULLSCREEN is set, whether the
 * menu locked it, and whether the full-screen session runs or is paused.
 */
public class BrowserSettings {

    private static boolean flagSet;
    private static boolean locked;
    private static boolean running;
    private static boolean paused;

    private static void setFullscreen(Context context, boolean on) {
        if (context instanceof Activity) {
            if (on) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        // flagSet records the request even when the context is not an Activity and no window was
        // touched.
        flagSet = on;
    }

    public static void applyFullscreenFlags(Activity activity) {
        setFullscreen(activity, true);
    }

    public static void clearFullscreenFlags(Activity activity) {
        setFullscreen(activity, false);
    }

    public static boolean isFullscreenFlagSet() {
        return flagSet;
    }

    public static void applySettings(Context context) {
        setFullscreen(context, true);
    }

    public static void enterReaderSettings(Context context) {
        setFullscreen(context, true);
    }

    public static void exitReaderSettings(Context context) {
        setFullscreen(context, false);
    }

    public static void lock(Activity activity) {
        locked = true;
        setFullscreen(activity, true);
    }

    /**
     * Unlock without an earlier lock does nothing, so it cannot clear full screen set by start or
     * by the reader settings.
     */
    public static void unlock(Activity activity) {
        if (locked) {
            locked = false;
            setFullscreen(activity, false);
        }
    }

    public static boolean isSettingsLocked() {
        return locked;
    }

    public static void start(Activity activity) {
        running = true;
        setFullscreen(activity, true);
    }

    public static void stop(Activity activity) {
        running = false;
        // Stop marks the session paused as well as not running; resume clears paused, then
        // restarts through start.
        paused = true;
        setFullscreen(activity, false);
    }

    public static void resume(Activity activity) {
        paused = false;
        start(activity);
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void clear(Activity activity) {
        // Resets all three state flags, then clears the window flag.
        locked = running = paused = false;
        setFullscreen(activity, false);
    }
}
