/*
 * Application that keeps static handles to itself and its context, plus many static flags that
 * other browser code reads and writes. It counts started activities through its own lifecycle
 * callbacks. When the count drops to zero, none of the app's screens is visible, so the state and
 * the pause time are recorded then.
 */
package com.prilabex.mybrowser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prilabex.mybrowser.utils.PrefUtils;

/**
 * The application: the app-wide context and the browser's process-wide state flags. Going to the
 * background marks the next return (appState 2) and stores the pause time for Controller.onResume.
 */
public class BrowserApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static BrowserApplication instance;
    public static Context context;
    public Activity browserActivity;

    /** Storage root of the app's folders, set with AppConfig.rootDir. */
    public static String basePath = "";
    /** Colours of the built-in home shortcuts, one per tile in turn. */
    public static String[] tagColors = {"#4bb466", "#f5a623", "#4a90e2", "#e9573f", "#967adc", "#37bc9b"};
    /** 2 once the app has come back from the background. */
    public static int appState = 0;
    public static int launchMode = 0;
    public static float count = 100.0F;
    public static int gridTopY;
    public static int gridBottomY;

    public static boolean nightMode;
    public static boolean hasSetting;
    public static boolean forceFullScreen;
    public static boolean pendingFullScreen;
    public static boolean pendingNewTab;
    public static boolean progressSuppressed;
    public static boolean findMode;
    public static boolean incognitoMode;
    public static boolean searchScreenShowing;
    public static boolean urlBarUsed;
    public static boolean isMarkingElement;
    public static boolean isEditingShortcuts;
    public static boolean settingsPending;
    public static boolean bookmarkRequested;
    public static boolean storageInitialized;
    public static boolean keepReaderSettings;
    public static boolean skipExitDialog;
    public static boolean tabClosing;
    public static boolean showFeedbackBadge;
    public static boolean flagF;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagI;
    public static boolean flagT;
    public static boolean flagV;
    public static boolean flagW;

    /**
     * Number of activities between onStart and onStop; zero means no screen of the app is visible.
     */
    private int startedActivities;

    public static BrowserApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this runs, so instance and context are set first.
        instance = this;
        context = getApplicationContext();
        // Only a stored browser_model of "night" turns night mode on; a missing value, the default
        // "day" or anything else leaves it off.
        nightMode = "night".equals(PreferenceManager.getDefaultSharedPreferences(this).getString("browser_model", "day"));
        // Registered in onCreate so that every activity start and stop is counted from the first
        // screen on.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement: with two screens started, one stop leaves 1 and nothing happens, and the
        // second leaves 0 and marks the background. When moving between screens, Android starts
        // the new activity before stopping the old one, so the count does not reach 0.
        if (--startedActivities == 0) {
            appState = 2;
            PrefUtils.markPauseTime(this);
        }
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
