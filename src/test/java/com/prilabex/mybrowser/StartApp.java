/*
 * Serves the other tests as a shared helper and also runs as a check of the main screen. start
 * follows the launcher intent one activity at a time, building each with Robolectric and taking
 * the next intent it starts, until it reaches a BrowserActivity. Before that it starts
 * StandInServer, adds an external storage directory and binds DownloadService. field, home and
 * await give tests private fields, the home fragment and later results. run walks the visible view
 * tree for texts, renders the screen to a PNG and can type an address.
 */
package com.prilabex.mybrowser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilabex.mybrowser.fragment.HomeFragment;
import com.tc.lib.core.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (not part of `mvn test`): starts the app from its launcher as Android would, prints the texts of
 * the main screen and writes it as a PNG (-Dshot, default screen.png); with -Durl=... it types that address into the
 * title bar, presses Enter and prints the URL the current tab's WebView was handed.
 * mvn -q -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Durl=...] [-Dshot=file.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
@SuppressWarnings("unchecked")
public class StartApp {

    /** Runs the main looper until the condition holds (a minute at most), then asserts it. */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 3000 passes of 20 ms make the one-minute limit; unlike the tests' own idle loops, this
        // one fails the test if the condition still does not hold.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    public static BrowserActivity launch() throws Exception {
        return start().get();
    }

    /** The launcher activity from the manifest, followed through the activities it starts to BrowserActivity. */
    public static ActivityController<BrowserActivity> start() throws Exception {
        StandInServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        // bindService calls for DownloadService's component get the binder of a service built by
        // Robolectric, so the app reaches a running service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = null;
        // Ends once the activity just built is a BrowserActivity, or when an activity starts
        // nothing, returning whatever was built last.
        while (intent != null && !(controller != null && controller.get() instanceof BrowserActivity)) {
            // The class is loaded from the intent's component name, so each intent followed must
            // name its component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        return (ActivityController<BrowserActivity>) controller;
    }

    /** The home page fragment of the started app. */
    public static HomeFragment home(BrowserActivity activity) {
        // Searches only the activity's top-level fragments; null when no HomeFragment is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) return (HomeFragment) fragment;
        }
        return null;
    }

    /** A field of the app's object (BrowserActivity's mController / mController2 ...). */
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not its superclasses; the
        // unchecked cast yields whatever type the caller assigns to.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    static void collect(View view, StringBuilder texts, WebView[] web) {
        // Hidden subtrees are skipped whole; each non-empty TextView (buttons and edit fields
        // included) adds a line, and the last visible WebView in tree order ends up in web[0].
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            web[0] = (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, web);
            }
        }
    }

    @Test
    public void run() throws Exception {
        BrowserActivity activity = launch();
        View screen = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        WebView[] web = new WebView[1];
        collect(screen, texts, web);
        System.out.println("== " + activity.getClass().getSimpleName() + ", texts on the screen:\n" + texts);
        // Only the latest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder dialogTexts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogTexts, new WebView[1]);
            System.out.println("== open dialog:\n" + dialogTexts);
        }
        // The decor view draws itself into an ARGB bitmap of its own size; native graphics mode
        // gives real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String shot = System.getProperty("shot", "screen.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + new java.io.File(shot).getAbsolutePath());

        String url = System.getProperty("url", "");
        // An empty or absent url property skips typing; otherwise Enter goes to the title bar
        // field, and the main looper is drained before the current tab is read.
        if (!url.isEmpty()) {
            EditText input = screen.findViewById(R.id.url);
            input.setText(url);
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            shadowOf(activity.getMainLooper()).idle();
            com.prilabex.mybrowser.core.controller.Controller controller = field(activity, "mController");
            System.out.println("== the current tab's WebView was handed: " + shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
        }
    }
}
