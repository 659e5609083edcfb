/*
 * Runs the main browser screen's jobs under Robolectric, each test from a fresh BrowserActivity
 * that StartApp.start() builds in the @Before method. Tests type into the address field, click
 * real views, feed WebViewClient and WebChromeClient callbacks by hand, and read results from
 * shadows. Those results are the URL the current tab's WebView was last asked to load, the next
 * started activity, and the latest dialog, toast or popup window. The helpers type, menu,
 * longPressImage and openFromHome wrap repeated sequences. Work that leaves the main thread, such
 * as image saves and server fetches, is awaited with bounded sleep-and-poll loops.
 */
package com.prilabex.mybrowser.core.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.DownloadManagerActivity;
import com.prilabex.mybrowser.FeedBackActivity;
import com.prilabex.mybrowser.PhotoActivity;
import com.prilabex.mybrowser.ZxingResultActivity;
import com.prilabex.mybrowser.SetDefaultActivity;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.BottomMoreMenuBar;
import com.prilabex.mybrowser.view.dialog.AdBlockdBottom;
import com.prilabex.mybrowser.view.dialog.BottomDialog;
import com.prilabex.mybrowser.view.dialog.MenuDialog;
import com.tormetra.publiccode.entity.UrlEntity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.config.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.robolectric.util.ReflectionHelpers;
import com.prilabex.mybrowser.view.HistoryView;
import java.util.stream.Collectors;
import standin.Request;
import standin.StandInServer;

/** The browsing jobs of the main screen, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingJobsTest {

    /**
     * The activity controller is kept so tests can call saveInstanceState and newIntent on the
     * same running activity.
     */
    private ActivityController<BrowserActivity> started;
    private BrowserActivity activity;
    private Controller controller;

    @Before
    public void start() throws Exception {
        started = StartApp.start();
        activity = started.get();
        // mController is private, so StartApp.field reads it by reflection. Tests use it to reach
        // the current tab, its WebView and the tab manager.
        controller = StartApp.field(activity, "mController");
    }

    /**
     * Sets the address text, sends an Enter key-down and runs the main looper so the load is
     * issued. It returns the address the current tab's WebView was last asked to load.
     */
    private String type(String text) {
        EditText url = activity.findViewById(R.id.url);
        url.setText(text);
        url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        return shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl();
    }

    /** An address loads in the current tab; words search with the engine picked in the chooser. */
    @Test
    public void addressBarLoadsAddressOrSearchesWithChosenEngine() {
        assertEquals("http://www.example.com/a", type("www.example.com/a"));
        activity.findViewById(R.id.imgEntry).performClick();
        // The row picked in the engine chooser becomes the engine for typed words. The search
        // address is that engine's prefix followed by the URI-encoded words.
        ShadowDialog.getLatestDialog().findViewById(R.id.sogou_row).performClick();
        assertEquals(ServerConfig.getInstance().getSogouUrl(activity) + Uri.encode("天气"), type("天气"));
    }

    /** An error page shows the error view whose retry reloads; Back leaves the page for the tab's home page, then offers to quit. */
    @Test
    public void errorViewRetryAndBackKeyCascade() throws Exception {
        type("www.example.com/a");
        WebView web = controller.getCurrentTab().getWebView();
        // A request marked as the main frame, together with a host-lookup error code, stands for
        // the page itself failing to load.
        shadowOf(web).getWebViewClient().onReceivedError(web, new MainFrameRequest(), new LoadError());
        ViewGroup error = activity.findViewById(R.id.core_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The error view's second child is its retry key, and one click calls reload on the
        // WebView exactly once.
        error.getChildAt(1).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Back presses go straight to the activity's onKeyDown, not through any view's key
        // dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.getCurrentTab().isNewTabPage());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A minimal request for onReceivedError: it carries the failing page's address and the
     * main-frame flag, and its headers are null.
     */
    private static class MainFrameRequest implements WebResourceRequest {
        public Uri getUrl() { return Uri.parse("http://www.example.com/a"); }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return null; }
    }

    /**
     * Supplies the error code and description through overrides.
     */
    private static class LoadError extends WebResourceError {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    }

    /** The switcher opens a new tab (the bottom bar counts 2) and closes it; past the limit it says so; the tabs come back at the next start. */
    @Test
    public void tabsOpenCloseLimitAndRestore() throws Exception {
        // The first tab gets a page before the second one opens. Closing the second tab later then
        // leaves a known address to check.
        type("www.example.com/first");
        activity.findViewById(R.id.bottom_tabs).performClick();
        activity.findViewById(R.id.tv_nav_new).performClick();
        TextView count = activity.findViewById(R.id.bottom_tab_count);
        assertEquals("2", count.getText().toString());
        assertTrue(controller.getCurrentTab().isNewTabPage());
        type("www.example.com/second");
        // The state saved here holds two tabs, with the second current on its page. The later
        // launch restores exactly this, despite the closes and adds that follow.
        started.saveInstanceState(new Bundle());

        activity.findViewById(R.id.bottom_tabs).performClick();
        ListView list = activity.findViewById(R.id.lv_nav_tabs);
        // The list adapter builds row 1's view directly, without a layout pass, just to reach that
        // row's close key.
        list.getAdapter().getView(1, null, list).findViewById(R.id.iv_nav_tab_close).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals("http://www.example.com/first", controller.getCurrentTab().getUrl());

        TabManager tabs = controller.getTabManager();
        // Fills the tab manager up to its limit, so the switcher's new-tab key then meets the
        // limit and shows the toast.
        while (tabs.canAddTab()) {
            tabs.addTab(null, true);
        }
        activity.findViewById(R.id.bottom_tabs).performClick();
        activity.findViewById(R.id.tv_nav_new).performClick();
        assertEquals(activity.getString(R.string.toast_tab_limit), ShadowToast.getTextOfLatestToast());

        // A fresh launch restores the tabs from the saved state: two tabs, with the second page
        // current.
        Controller restarted = StartApp.field(StartApp.launch(), "mController");
        assertEquals(2, restarted.getTabManager().getTabCount());
        assertEquals("http://www.example.com/second", restarted.getCurrentTab().getUrl());
    }

    /** The intents BrowserActivity is handed: an address, a scan result, and the ones that open other screens. */
    @Test
    public void intentsOpenAddressesAndScreens() throws Exception {
        WebView web = controller.getCurrentTab().getWebView();
        // Each newIntent reaches the running activity in turn, and each assertion reads its effect
        // before the next intent is sent.
        started.newIntent(new Intent().putExtra("url", "http://www.example.com/pushed"));
        assertEquals("http://www.example.com/pushed", shadowOf(web).getLastLoadedUrl());
        started.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/viewed")));
        assertEquals("https://www.example.com/viewed", shadowOf(web).getLastLoadedUrl());
        // A scan result is searched with the default engine, its text URI-encoded.
        started.newIntent(new Intent().putExtra("zxing_result", "二维码"));
        assertEquals(ServerConfig.getInstance().getSearchEngineUrl(activity) + Uri.encode("二维码"), shadowOf(web).getLastLoadedUrl());
        started.newIntent(new Intent().putExtra("defaulturl", "1"));
        assertEquals(SetDefaultActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        started.newIntent(new Intent().putExtra("godownload", true));
        assertEquals(DownloadManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A language change ends this activity and starts BrowserActivity again.
        started.newIntent(new Intent().putExtra("changeLanguage", true));
        assertTrue(activity.isFinishing());
        assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Closing a tab saves its page in the history. */
    @Test
    public void closingTabSavesItsPageInHistory() {
        type("www.example.com/read");
        WebView web = controller.getCurrentTab().getWebView();
        // The title arrives through the chrome client's callback, as a real load would deliver it.
        // Closing the tab then stores the address and title as the newest history row.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Example page");
        controller.closeCurrentTab();
        List<UrlEntity> history = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), activity).getHistories();
        assertEquals("http://www.example.com/read", history.get(0).getUrl());
        assertEquals("Example page", history.get(0).getTitle());
    }

    /** A long press on a link offers it: "open" shows it in a new tab, "background" opens it behind the current one. */
    @Test
    public void longPressOnLinkOpensItInNewOrBackgroundTab() {
        type("www.example.com/links");
        Tab first = controller.getCurrentTab();
        // This hit-test result tells the long-click handler that the press landed on a link to
        // this address.
        shadowOf(first.getWebView()).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.example.com/b"));
        shadowOf(first.getWebView()).getOnLongClickListener().onLongClick(first.getWebView());
        // The link menu is a PopupWindow, reached through the application shadow's latest popup.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_background).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, controller.getTabManager().getTabCount());
        // "Background" adds a second tab with the link and keeps the first tab current.
        assertEquals(first, controller.getCurrentTab());
        assertEquals("http://www.example.com/b", shadowOf(controller.getTabManager().getTab(1).getWebView()).getLastLoadedUrl());

        shadowOf(first.getWebView()).getOnLongClickListener().onLongClick(first.getWebView());
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_popup_open).performClick();
        ShadowLooper.idleMainLooper();
        // "Open" adds a third tab and makes it current, showing the link.
        assertEquals(3, controller.getTabManager().getTabCount());
        assertEquals("http://www.example.com/b", controller.getCurrentTab().getUrl());
    }

    /**
     * Long-presses as if on an image at the given address, clicks the given popup item and runs
     * the main looper.
     */
    private void longPressImage(WebView web, String image, int item) {
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A long press on an image saves it from its server into the download folder; a QR code the page shows opens the scan result screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressOnImageSavesItAndReadsItsQrCode() throws Exception {
        // External storage is reported as mounted, so the save can write to the download folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        type("www.example.com/pictures");
        WebView web = controller.getCurrentTab().getWebView();
        longPressImage(web, "http://files.example/img/cat.png", R.id.tv_popup_save_image);
        // The save finishes off the main thread. The loop polls up to 100 times at 50 ms each,
        // about five seconds, for the "saved" toast.
        for (int i = 0; i < 100 && !activity.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The saved PNG is compared byte for byte with what the same address serves.
        File[] saved = new File(AppConfig.downloadDir).listFiles((dir, name) -> name.endsWith(".png"));
        try (java.io.InputStream served = new java.net.URL("http://files.example/img/cat.png").openStream()) {
            assertArrayEquals(served.readAllBytes(), java.nio.file.Files.readAllBytes(saved[0].toPath()));
        }

        // Draws a 200 by 200 QR code for "scanned text" into a bitmap, black where the matrix bit
        // is set and white elsewhere.
        BitMatrix code = new QRCodeWriter().encode("scanned text", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
        BitmapDrawable shown = new BitmapDrawable(activity.getResources(), picture);
        shown.setGravity(Gravity.CENTER);
        // The QR bitmap, centred, becomes the WebView's background, so it is part of what the page
        // area draws.
        web.setBackground(shown);
        web.scrollTo(0, 300); // the page scrolled down and back to the top, where the title bar shows again
        web.scrollTo(0, 0);
        // A second of looper time lets the title bar settle after the scroll down and back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View page = (View) web.getParent();
        ReflectionHelpers.setField(web, "mRight", page.getWidth()); // the page area's size, which a WebView under Robolectric never takes
        ReflectionHelpers.setField(web, "mBottom", page.getHeight());
        longPressImage(web, "http://files.example/img/code.png", R.id.tv_popup_qr);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZxingResultActivity.class.getName(), result.getComponent().getClassName());
        // The decoded text reaches the scan result screen in the qrcode_result extra.
        assertEquals("scanned text", result.getStringExtra("qrcode_result"));
    }

    /** The more menu's full-screen, no-image and no-trace keys switch their modes on and off; no-trace keeps closed pages out of the history. */
    @Test
    public void moreMenuTogglesFullScreenNoImageAndNoTrace() {
        menu(R.id.menu_item_full_layout);
        // Full screen sets FLAG_FULLSCREEN on the window's attributes, and the second click clears
        // it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        menu(R.id.menu_item_full_layout);
        assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        menu(R.id.menu_item_noimg_layout);
        // Picking "no image" in the bottom dialog stores image type "2". Clicking the key again
        // resets the type to "-1".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_image_no).performClick();
        assertEquals("2", com.tormetra.publiccode.util.AppConfig.getImageShowType(activity));
        menu(R.id.menu_item_noimg_layout);
        assertEquals("-1", com.tormetra.publiccode.util.AppConfig.getImageShowType(activity));

        menu(R.id.menu_item_notrace_browser);
        // noTraceOpen is a static flag on BottomMoreMenuBar, so it outlives this activity. The
        // test turns it back off at the end.
        assertTrue(BottomMoreMenuBar.noTraceOpen);
        type("www.example.com/secret");
        controller.closeCurrentTab();
        // With no-trace on, the page closed here must be missing from every history row.
        for (UrlEntity page : new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), activity).getHistories()) {
            assertFalse(page.getUrl().endsWith("/secret"));
        }
        menu(R.id.menu_item_notrace_browser);
        assertFalse(BottomMoreMenuBar.noTraceOpen);
    }

    /**
     * Opens the more menu from the bottom bar, clicks the given item and runs the main looper.
     */
    private void menu(int item) {
        activity.findViewById(R.id.bottom_menu).performClick();
        activity.findViewById(item).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the class name of the activity the menu item started.
     */
    private String menuOpens(int item) {
        menu(item);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Forward goes on in the page's history; downloads, saved pictures and feedback open their screens; "quit" shows the exit prompt when it is on, else ends the browser. */
    @Test
    public void moreMenuForwardScreensAndQuit() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        type("www.example.com/menu");
        WebView web = controller.getCurrentTab().getWebView();
        // Two history entries followed by goBack leave the WebView an entry to go forward to.
        shadowOf(web).pushEntryToHistory("http://www.example.com/menu");
        shadowOf(web).pushEntryToHistory("http://www.example.com/next");
        web.goBack();
        menu(R.id.menu_item_forward);
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertEquals(DownloadManagerActivity.class.getName(), menuOpens(R.id.menu_item_download_manager));
        assertEquals(PhotoActivity.class.getName(), menuOpens(R.id.menu_item_save_image));
        menu(R.id.menu_add);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen receives the current page's address in the recentlyurl extra.
        assertEquals("http://www.example.com/menu", feedback.getStringExtra("recentlyurl"));
        // With the exit prompt turned on, "quit" shows a MenuDialog. With it off, the same key
        // finishes the activity.
        PrefUtils.setExitPromptShown(activity, true);
        menu(R.id.menu_item_setting_tab);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MenuDialog && ShadowDialog.getLatestDialog().isShowing());
        PrefUtils.setExitPromptShown(activity, false);
        menu(R.id.menu_item_setting_tab);
        assertTrue(activity.isFinishing());
    }

    /** Below Android 12, night mode opens the brightness dialog; its bar sets the shown percentage, kept when the dialog is left. */
    @Test
    public void nightModeBrightnessDialog() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 30 so the brightness-dialog path taken below Android 12 runs. The
        // finally block restores the real value for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            menu(R.id.menu_item_night_layout);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((SeekBar) dialog.findViewById(R.id.core_brightness_seek)).setProgress(100);
            // The shown percentage is not the raw bar value: a progress of 100 reads as 65%.
            assertEquals("65%", ((TextView) dialog.findViewById(R.id.core_brightness_percent)).getText().toString());
            dialog.cancel();
            ShadowLooper.idleMainLooper();
            // Cancelling the dialog keeps the bar's value, 100, as the stored brightness.
            assertEquals(100, PrefUtils.getBrightness(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The more menu's night key switches the browser to night mode and back; a start in night mode shows the night screen. */
    @Test
    public void nightKeySwitchesDayAndNight() throws Exception {
        activity.findViewById(R.id.bottom_menu).performClick();
        View night = activity.findViewById(R.id.menu_item_night_layout);
        night.performClick();
        assertTrue(BrowserApplication.nightMode);
        // The mode is stored in the default shared preferences under "browser_model", with "day"
        // read when the key is absent.
        assertEquals("night", PreferenceManager.getDefaultSharedPreferences(activity).getString("browser_model", "day"));
        // A new launch reads the stored mode and paints the content view's background black.
        View restarted = StartApp.launch().findViewById(android.R.id.content);
        assertEquals(android.graphics.Color.BLACK, ((android.graphics.drawable.ColorDrawable) restarted.getBackground()).getColor());
        // The night key view kept from the first activity switches the mode back to day.
        night.performClick();
        assertFalse(BrowserApplication.nightMode);
    }

    /** The filter rules come from the server into the app's adblock folder; the element-blocking panel opens over the page. */
    @Test
    public void adblockRulesAreFetchedAndBlockPanelOpens() throws Exception {
        // The rules land in the app's private adblock directory. The fetch runs in the background,
        // so the loop polls for up to ten seconds.
        File rules = new File(activity.getDir("adblock", 0), "patterns.ini");
        for (int i = 0; i < 100 && !rules.exists(); i++) {
            Thread.sleep(100);
        }
        assertTrue(rules.exists());
        BrowserController2 ui = StartApp.field(activity, "mController2");
        // showAdBlockPanel makes the adblock container visible, with an AdBlockdBottom as its
        // first child.
        ui.showAdBlockPanel();
        ViewGroup panel = activity.findViewById(R.id.core_adblock_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.getChildAt(0) instanceof AdBlockdBottom);
    }

    /** On the launch counts 0, 3, 6, 9, while another browser opens web pages, the set-as-default sheet shows. */
    @Test
    public void defaultBrowserPromptOnThirdLaunch() throws Exception {
        // Before the extra launches, the install hint stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.core_install_hint).getVisibility());
        // Two more counts on top of the launches so far bring the next launch onto a count where
        // the prompt shows.
        ServerConfig.getInstance().incrementLaunchCount();
        ServerConfig.getInstance().incrementLaunchCount();
        // Registering another package for this browsable page intent means the app is not the only
        // handler for web pages.
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://browser.example/app/about/" + AppConfig.channelId + ".html"))
                .addCategory(Intent.CATEGORY_BROWSABLE).addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.other.browser";
        other.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, other);
        // The next launch shows the set-as-default sheet as a BottomDialog inside the install hint
        // container.
        ViewGroup hint = StartApp.launch().findViewById(R.id.core_install_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(hint.getChildAt(0) instanceof BottomDialog);
    }

    /** The find bar searches the page, steps through the matches and closes back to the bottom bar. */
    @Test
    public void findInPageBarOpensAndCloses() throws Exception {
        type("www.example.com/find");
        BrowserController2 ui = StartApp.field(activity, "mController2");
        // The find bar is opened on the UI controller directly, passing in the browser controller.
        ui.showFindBar(controller);
        ViewGroup bar = activity.findViewById(R.id.core_find_container);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) bar.findViewById(R.id.find_edit)).setText("example");
        bar.findViewById(R.id.find_next).performClick();
        bar.findViewById(R.id.find_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // findMode is a static flag on BrowserApplication, and it is cleared when the bar closes.
        assertFalse(BrowserApplication.findMode);
    }

    /** The more menu's keys reach the browser: refresh reloads the page, close-tab closes it. */
    @Test
    public void moreMenuRefreshAndCloseTab() {
        type("www.example.com/menu");
        WebView web = controller.getCurrentTab().getWebView();
        activity.findViewById(R.id.bottom_menu).performClick();
        // In this menu, the sync item reloads the page. The refresh item then closes the tab,
        // leaving a single tab on its home page.
        activity.findViewById(R.id.menu_item_sync_layout).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        activity.findViewById(R.id.menu_item_refresh).performClick();
        assertTrue(controller.getCurrentTab().isNewTabPage());
        assertEquals(1, controller.getTabManager().getTabCount());
    }

    /** The soft keyboard Robolectric lacks: while shown it takes its height off the window's visible frame. */
    @Implements(FrameLayout.class)
    public static class Keyboard extends ShadowViewGroup {
        /**
         * The keyboard height taken off the frame. It is static, so the input handler in the test
         * sets it for every FrameLayout this shadow covers.
         */
        static int height;

        @Implementation
        protected void getWindowVisibleDisplayFrame(Rect frame) {
            super.getWindowVisibleDisplayFrame(frame);
            // Raising the frame's bottom by the keyboard height makes the visible area shrink the
            // way it does while a keyboard is shown.
            frame.bottom -= height;
        }
    }

    /** Typing in the address bar, the quick keys insert their text and the bar of text copied after the start shows below the search screen and visits it. */
    @Test
    @Config(shadows = Keyboard.class)
    public void keyboardHelperBarsWhileTypingAddress() throws Exception {
        BrowserActivity next = StartApp.launch();
        next.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", "www.example.com/copied")); // copied after the start
        View root = next.findViewById(android.R.id.content);
        // When the address field shows or hides the keyboard, this handler sets the height to 200
        // or 0. It then requests layout so the app measures the smaller frame.
        shadowOf(next.getSystemService(InputMethodManager.class)).setSoftInputVisibilityHandler(shown -> {
            Keyboard.height = shown ? 200 : 0;
            root.requestLayout();
        });
        next.findViewById(R.id.url2).requestFocus();
        // A second of looper time lets the layout and the helper bars settle after focus.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((ViewGroup) next.findViewById(R.id.quick_input_bar)).getChildAt(3).performClick();
        assertEquals(".com", ((EditText) next.findViewById(R.id.url)).getText().toString());
        // Both copy-bar keys have a width, which means they were laid out.
        assertTrue(next.findViewById(R.id.tv_copy_visit).getWidth() > 0 && next.findViewById(R.id.tv_copy_search).getWidth() > 0);
        Rect bar = new Rect(), search = new Rect();
        next.findViewById(R.id.core_top_copy_container).getGlobalVisibleRect(bar);
        next.findViewById(R.id.core_root_layout).getGlobalVisibleRect(search);
        assertFalse(Rect.intersects(bar, search)); // the search screen in front leaves the copy bar in sight
        next.findViewById(R.id.tv_copy_visit).performClick();
        Controller current = StartApp.field(next, "mController");
        assertEquals("http://www.example.com/copied", shadowOf(current.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    /** At the fifth open (a multiple of five), with an app market installed, the comment prompt shows; "rate" opens the market; the rating prompt shows at the second start. */
    @Test
    public void commentPromptOnFifthOpenLeadsToMarket() throws Exception {
        // Raises the open count to a multiple of five, the count at which the next launch checks
        // for the comment prompt.
        while (ServerConfig.getInstance().getOpenCount() % 5 != 0) {
            ServerConfig.getInstance().incrementLaunchCount();
        }
        // The prompt needs an app market that resolves this market link, so one is registered for
        // it.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "org.app.market";
        store.activityInfo.name = "Market";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        BrowserActivity next = StartApp.launch();
        // The prompt comes after a delay, so the loop waits for a dialog other than the one that
        // was latest before the launch.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(market.getData(), shadowOf(next).getNextStartedActivity().getData());
        // After "rate", the stored comment type is 3.
        assertEquals(3, ServerConfig.getInstance().getCommentType());

        PrefUtils.setRunNumNight(activity, 0); // as after an install: the rating (score) prompt comes at the second start
        for (int start = 0; start < 2; start++) {
            // Clearing initialized makes each launch count as a new app start.
            AppConfig.initialized = false; // a new start of the app, which the splash counts
            StartApp.launch();
        }
        // Waits until the latest dialog's confirm key shows the rating prompt's text.
        StartApp.await(() -> "去评分免费解锁".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm)).getText().toString()));
    }

    /**
     * Clicks a home button and reads the address loaded, then presses Back so the next button
     * starts from the home page again.
     */
    private String openFromHome(int button) {
        activity.findViewById(button).performClick();
        String url = shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return url;
    }

    /** The home page's nav buttons open their addresses: from the settings pack's prefs, else the code's own. */
    @Test
    public void homeNavButtonsOpenTheirAddresses() {
        // An address stored under spgameurl in the "config" prefs is the one the game button
        // opens.
        activity.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("spgameurl", "http://games.example/list").commit();
        assertEquals("http://games.example/list", openFromHome(R.id.bt_youxi));
        assertTrue(controller.getCurrentTab().isNewTabPage());
        assertEquals("https://ai.m.taobao.com/index.html?pid=YOUR_PID", openFromHome(R.id.bt_taobao));
        // The novel button searches its word with the default engine, appending the word as it is,
        // not URI-encoded.
        assertEquals(ServerConfig.getInstance().getSearchEngineUrl(activity) + "小说", openFromHome(R.id.bt_xiaoshuo));
        assertEquals("https://toutiao.eastday.com/?qid=YOUR_QID", openFromHome(R.id.bt_xinwen));
    }

    /** With a page in the history, typing part of its address in the search screen lists it; a tap opens it. */
    @Test
    public void typedAddressListsHistoryAndOpensPick() {
        type("www.example.com/a");
        // Closing the tab saves the first page in the history before the second page is typed.
        controller.closeCurrentTab();
        type("www.example.com/b");
        // Focusing the second address field opens the search screen, whose root layout holds the
        // HistoryView as its first child.
        activity.findViewById(R.id.url2).requestFocus();
        ((EditText) activity.findViewById(R.id.url)).setText("example.com/a");
        ViewGroup root = activity.findViewById(R.id.core_root_layout);
        assertTrue(root.getChildAt(0) instanceof HistoryView);
        ListView list = root.findViewById(R.id.lv_history);
        // Only the first page's history row matches the typed part of its address.
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("http://www.example.com/a", shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
        // Picking the row loads its address and hides the search screen.
        assertEquals(View.GONE, root.getVisibility());
    }

    /** Reload shows the progress bar, which follows the page's progress and goes at its end (stop gives way to reload); forward returns from the home page. */
    @Test
    public void progressBarFollowsThePageAndForwardReturns() throws Exception {
        type("www.example.com/a");
        WebView web = controller.getCurrentTab().getWebView();
        activity.findViewById(R.id.reload).performClick();
        // onPageStarted is called by hand, as the reload would trigger it, and the stop key takes
        // the reload key's place.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://www.example.com/a", null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stop).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        View bar = activity.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The progress bar's private progress field holds the last value it was given, 60.
        assertEquals(60, (int) StartApp.field(bar, "progress"));
        // onPageFinished hides the bar and brings the reload key back.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.example.com/a");
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reload).getVisibility());

        // The bottom back key returns to the tab's home page, and forward from the menu then
        // brings the page back.
        activity.findViewById(R.id.bottom_back).performClick();
        assertTrue(controller.getCurrentTab().isNewTabPage());
        activity.findViewById(R.id.bottom_menu).performClick();
        activity.findViewById(R.id.menu_item_forward).performClick();
        assertEquals("http://www.example.com/a", controller.getCurrentTab().getUrl());
    }

    /**
     * Picks the report requests the server received whose action field is the library-download
     * error.
     */
    private static List<Request> libraryReports() {
        return StandInServer.received("service.vendor.example/report").stream()
                .filter(r -> "sofiledownloaderror".equals(r.fields.get("action"))).collect(Collectors.toList());
    }

    /** The engine library is fetched for the device's ABI; its md5 is not the one the code expects, so each start tries three times, reports it and installs nothing. */
    @Test
    public void adblockLibraryWithWrongMd5IsReportedNotInstalled() throws Exception {
        // Polls for up to 15 s until there is at least one report and three library fetches for
        // each report.
        for (int i = 0; i < 150 && (libraryReports().isEmpty() || 3 * libraryReports().size() != StandInServer.received("abp.vendor.example/so/").size()); i++) {
            Thread.sleep(100);
        }
        assertEquals(3 * libraryReports().size(), StandInServer.received("abp.vendor.example/so/").size());
        // Every report carries the same error message.
        assertTrue(libraryReports().stream().allMatch(r -> "下载失败".equals(r.fields.get("errormessage"))));
        // The app's libs directory stays empty.
        assertEquals(0, activity.getDir("libs", 0).list().length);
    }
}
