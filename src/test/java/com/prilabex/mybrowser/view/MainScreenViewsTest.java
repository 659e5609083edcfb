/*
 * Robolectric tests that launch BrowserActivity and drive the main screen through its decor view.
 * They cover the long-press popup's mark-ad entry with the adblock cancel button, the
 * set-as-default prompt, and the address bar's search screen. start stores the activity, its
 * BrowserController2 and the decor view in fields, so each test calls it first. click and idle run
 * the main looper five times after each action, and field reads private fields by walking the
 * class chain.
 */
package com.prilabex.mybrowser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.SetDefaultActivity;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.Tab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

/** The views of the main screen as BrowserActivity joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenViewsTest {
    private BrowserActivity activity;
    private BrowserController2 ui;
    private View root;

    private void start() throws Exception {
        activity = StartApp.launch();
        idle();
        ui = StartApp.field(activity, "mController2");
        root = activity.getWindow().getDecorView();
    }

    private static void idle() {
        // Five rounds of idle let work posted while earlier work runs also settle before the next
        // check.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private String tabCount() {
        return ((TextView) root.findViewById(R.id.bottom_tab_count)).getText().toString();
    }

    @Test
    public void longPressMenuMarksAnElementForBlocking() throws Exception {
        start();
        Tab tab = ui.getCurrentTab();
        // The shadow hit test result makes the long press land on an image at this address, so the
        // image actions appear in the popup.
        shadowOf(tab.getWebView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://img.vendor-cdn.example/a.png"));
        shadowOf(tab.getWebView()).getOnLongClickListener().onLongClick(tab.getWebView());
        idle();
        ((PopupWindow) field(ui, "actionPopup")).getContentView().findViewById(R.id.tv_popup_mark_ad).performClick();
        idle();
        // isMarkingElement is a static flag on BrowserApplication. The mark entry sets it, and the
        // cancel button must clear it.
        assertTrue(BrowserApplication.isMarkingElement);
        click(R.id.tv_adblock_cancel);
        assertFalse(BrowserApplication.isMarkingElement);
        // Loading a page once the panel is closed gives back a page to return from.
        tab.loadUrl("http://www.example.com/a", null);
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(tab.isNewTabPage()); // Back goes back again once the panel is closed
    }

    @Test
    public void defaultBrowserPromptShowsOnTheThirdLaunchAndOpensTheSettingScreen() throws Exception {
        // Clearing AppConfig.initialized makes the launch read the config again. The loop raises
        // the launch count to the next value that is 2 modulo 3, so 4 becomes 5, matching the
        // third-launch case.
        com.prilabex.mybrowser.utils.AppConfig.initialized = false;
        while (ServerConfig.getInstance().getLaunchCount() % 3 != 2) {
            ServerConfig.getInstance().incrementLaunchCount();
        }
        // Before launch, another activity with a browsable, default http VIEW filter at priority
        // 100 is registered in the package manager.
        ComponentName otherBrowser = new ComponentName("com.other.browser", "com.other.browser.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(otherBrowser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.setPriority(100);
        packages.addIntentFilterForActivity(otherBrowser, web);
        start();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_set_default).getVisibility());
        assertTrue(root.findViewById(R.id.tv_set_default).isShown());
        // Non-zero widths show the prompt and its close button were laid out, not only marked
        // visible.
        assertTrue(root.findViewById(R.id.tv_set_default).getWidth() > 0 && root.findViewById(R.id.iv_close_default).getWidth() > 0);
        click(R.id.tv_set_default);
        // Clicking the prompt must start SetDefaultActivity and hide the prompt.
        assertEquals(SetDefaultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(root.findViewById(R.id.tv_set_default).isShown());
    }

    @Test
    public void addressBarOpensTheSearchScreenAndLoadsATypedAddressOrSearch() throws Exception {
        start();
        // Focusing url2 opens the search screen, where the editable url field takes the typed
        // text.
        root.findViewById(R.id.url2).requestFocus();
        idle();
        assertTrue(ui.isSearchShowing());
        android.widget.EditText url = root.findViewById(R.id.url);
        url.setText("https://example.com/page");
        // ENTER on the field submits the address. The tab must load exactly the typed address, and
        // the search screen must close.
        url.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        idle();
        assertEquals("https://example.com/page", shadowOf(ui.getCurrentTab().getWebView()).getLastLoadedUrl());
        assertFalse(ui.isSearchShowing());

    }

    private static Object field(Object o, String name) throws Exception {
        // Walks up from the runtime class because getDeclaredField sees only fields declared by
        // that one class. Returns null when no class in the chain declares the name.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
