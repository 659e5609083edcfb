/*
 * Drives the browser's novel reader from app launch under Robolectric. Before each test, the
 * address bar submits a chapter address, and the web view's finish callback and the transcoder
 * script's answer are fed in by hand so the read-mode banner appears. Each test then clicks reader
 * controls. It checks the tab's novel state, the page controller, the singleton reader settings,
 * the novel bookmark table, the dialogs and the requests recorded at the report endpoint. Private
 * fields are reached through StartApp.field, and the main looper is idled after clicks whose
 * effects are posted.
 */
package com.prilabex.mybrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilabex.mybrowser.BookmarkHistoryActivity;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.reader.ReaderSettings;
import com.prilabex.mybrowser.yuedu.page.animation.PageAnimation;
import com.prilabex.mybrowser.yuedu.page.PageController;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.ReaderModeFlags;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Request;
import standin.StandInServer;

/** The novel reader of WebFragment, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderTest {

    /**
     * Rebuilt in start() for every test.
     */
    private BrowserActivity activity;
    private Tab tab;
    private Controller controller;

    @Before
    public void start() throws Exception {
        // as at a fresh start: no reader open, no novel bookmarks (statics and databases outlive a test here)
        ReaderModeFlags.active = false;
        activity = StartApp.launch();
        // Deleting every novel_url row clears saved novel bookmarks, so a count of one in a later
        // test comes from that test's own clicks.
        BnCodeDatabaseManager.getInstance(activity).getDatabase().delete("novel_url", null, null);
        controller = StartApp.field(activity, "mController");
        EditText url = activity.findViewById(R.id.url);
        url.setText("www.example.com/book/1.html");
        // An Enter key-down submits the address; the load is then simulated below with the http
        // form of this address.
        url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Read after submitting, so it is the tab that received the load.
        tab = controller.getCurrentTab();
        pageLoaded("http://www.example.com/book/1.html", "第一章 开始");
    }

    /** The tab's page finished loading and the transcoder read a chapter from it. */
    private void pageLoaded(String url, String title) throws Exception {
        WebView web = tab.getWebView();
        // No page actually runs, so onPageFinished is called directly; the next step shows that
        // this makes the client evaluate a script whose callback is captured.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The body is one sentence repeated 120 times, long enough for the page-turn test to move
        // past page 0; catalog and next feed the catalogue and next-chapter checks.
        String page = new JSONObject().put("title", title).put("content", "天色已晚，城门将闭。\n".repeat(120))
                .put("catalog", "http://www.example.com/book/").put("next", "http://www.example.com/book/2.html").toString();
        // evaluateJavascript delivers a string result as JSON text, so it arrives quoted;
        // JSONObject.quote wraps the object text the same way.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(page));
        // Runs the posted work that shows the banner.
        ShadowLooper.idleMainLooper();
    }

    /** Reader mode: a page holding a chapter offers the read-mode banner; tapping it opens the reader on that chapter, with its read-aloud key. */
    @Test
    public void chapterPageOpensInReaderFromBanner() {
        View banner = activity.findViewById(R.id.web_reader_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ReaderModeFlags.active && tab.isNovelMode());
        assertEquals("第一章 开始", tab.getCurrentFiction().getTitle());
        // The next URL is the next field of the simulated script answer.
        assertEquals("http://www.example.com/book/2.html", tab.getCurrentFiction().getNextUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_novel_layout).getVisibility());
        assertEquals("朗读", ((TextView) activity.findViewById(R.id.web_auto_page)).getText().toString()); // its key starts read aloud
    }

    /** The page view: the volume keys turn the chapter's pages forward and back. */
    @Test
    public void volumeKeysTurnPages() throws Exception {
        activity.findViewById(R.id.web_reader_banner).performClick();
        ShadowLooper.idleMainLooper();
        WebFragment reader = controller.getWebFragment();
        PageController pages = StartApp.field(reader, "pageController");
        // onKeyDown is called on the activity directly, so it must route the volume keys to the
        // reader: down moves from page 0 to 1 and up moves back to 0.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, pages.getPagePos());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, pages.getPagePos());
    }

    /** The catalogue: the catalogue page's script answer fills the drawer and the page picker with its decoded titles; picking a chapter loads it in the tab. */
    @Test
    public void catalogueListsChaptersAndOpensOne() throws Exception {
        activity.findViewById(R.id.web_reader_banner).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.web_catalogue).performClick();
        WebFragment reader = controller.getWebFragment();
        WebView catalogue = StartApp.field(reader, "webView");
        // The catalogue key loads the catalog URL from the script answer into the fragment's own
        // web view, not the tab's.
        assertEquals("http://www.example.com/book/", shadowOf(catalogue).getLastLoadedUrl());
        JSONArray chapters = new JSONArray()
                .put(new JSONObject().put("title", Uri.encode("第一章")).put("link", "http://www.example.com/book/1.html"))
                .put(new JSONObject().put("title", Uri.encode("第二章")).put("link", "http://www.example.com/book/2.html"));
        JSONArray pages = new JSONArray().put(new JSONObject().put("title", Uri.encode("第1-100章")).put("link", "http://www.example.com/book/?p=1"));
        // The bridge is typed Object here, so setMenuInfo is found and invoked by reflection, as
        // the page script would call it under the name toApp.
        Object bridge = shadowOf(catalogue).getJavascriptInterface("toApp");
        bridge.getClass().getMethod("setMenuInfo", String.class).invoke(bridge, // titles as the script sends them, through encodeURIComponent
                new JSONObject().put("chapter", chapters).put("next", "").put("select", pages).toString());
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_chapter);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out in a 600 by 800 box creates the view holders; without a layout
        // pass, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        // The row shows the Uri-decoded form of the title that was sent.
        assertEquals("第二章", ((TextView) list.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        activity.findViewById(R.id.tv_chapter_nav).performClick();
        // The chapter nav key opens an alert that lists the select entries; item 0 is the single
        // page range.
        assertEquals("第1-100章", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a chapter loads its link in the tab's web view, not in the catalogue view.
        assertEquals("http://www.example.com/book/2.html", shadowOf(tab.getWebView()).getLastLoadedUrl());
    }

    /** Settings and bookmarks: the font key enlarges the text; the bookmark key keeps the book in the novel bookmarks. */
    @Test
    public void fontSizeAndBookmark() {
        activity.findViewById(R.id.web_reader_banner).performClick();
        ShadowLooper.idleMainLooper();
        // ReaderSettings is a singleton whose value can carry over from earlier tests, so the size
        // is read first and each plus click is expected to add 2.
        int size = ReaderSettings.getInstance().getFontSize();
        activity.findViewById(R.id.web_font_plus).performClick();
        assertEquals(size + 2, ReaderSettings.getInstance().getFontSize());
        activity.findViewById(R.id.web_bookmark).performClick();
        assertEquals("书签", ((android.widget.TextView) activity.findViewById(R.id.web_bookmark_text)).getText().toString());
        // A fresh NovelDao reads what the key saved; start() emptied novel_url, so exactly one row
        // means this click added it.
        assertEquals(1, new com.tormetra.publiccode.noveltranscode.db.NovelDao(
                com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager.getInstance(activity).getDatabase(), activity)
                .getFictionBookmarks().size());
    }

    /**
     * Opens the reader through the banner and runs the posted work, so the reader is active before
     * the test goes on.
     */
    private void openReader() {
        activity.findViewById(R.id.web_reader_banner).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The settings panel: page animation, theme, font size, line spacing and day/night reach the settings and the page. */
    @Test
    public void readerSettings() throws Exception {
        openReader();
        PageController pages = StartApp.field(controller.getWebFragment(), "pageController");
        ReaderSettings settings = ReaderSettings.getInstance();
        activity.findViewById(R.id.web_settings).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_settings_panel).getVisibility());
        // Mode key 1 stores animation index 1, and the page controller switches to the mode mapped
        // from that index.
        activity.findViewById(R.id.web_page_mode1).performClick();
        assertEquals(1, settings.getPageAnimation());
        assertEquals(PageAnimation.Mode.getPageMode(1), pages.getPageMode());
        activity.findViewById(R.id.web_theme2).performClick();
        assertEquals(2, settings.getThemeIndex());
        int size = settings.getFontSize();
        activity.findViewById(R.id.web_font_minus).performClick();
        assertEquals(size - 2, settings.getFontSize());
        // The size label shows the new value as plain text.
        assertEquals("" + (size - 2), ((TextView) activity.findViewById(R.id.web_font_size)).getText().toString());
        activity.findViewById(R.id.web_spacing_large).performClick();
        // Large spacing stores 1.8, compared with zero tolerance.
        assertEquals(1.8f, settings.getLineSpacing(), 0f);
        // nightMode is a static flag, so the test checks that it flips from whatever value it held
        // before.
        boolean night = BrowserApplication.nightMode;
        activity.findViewById(R.id.web_mode).performClick();
        assertEquals(!night, BrowserApplication.nightMode);
    }

    /** Back in the reader: the exit dialog first offers the novel bookmark, then asks to exit; exiting ends the tab's novel mode. */
    @Test
    public void exitDialogOffersBookmarkThenExits() {
        openReader();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While the book is not yet bookmarked, the first back press offers to add it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("加入书签", text(dialog, R.id.fiction_confirm));
        dialog.findViewById(R.id.fiction_confirm).performClick();
        assertEquals(1, novels().getFictionBookmarks().size());
        // The second back press reuses the same dialog object, now asking whether to exit, so the
        // dialog is not fetched again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("确定退出阅读模式吗？", text(dialog, R.id.fiction_message));
        // The cancel view acts as the exit confirmation: clicking it ends reader mode and hides
        // the novel layout.
        dialog.findViewById(R.id.fiction_cancel).performClick();
        assertFalse(ReaderModeFlags.active || tab.isNovelMode());
        assertEquals(View.GONE, activity.findViewById(R.id.web_novel_layout).getVisibility());
    }

    /** A bookmarked book's bookmark key opens the novel bookmarks page; a picked bookmark loads in the tab. */
    @Test
    public void novelBookmarksListedAndOpened() throws Exception {
        openReader();
        // This first click bookmarks the current book, so the second click below finds it
        // bookmarked and opens the bookmarks page.
        activity.findViewById(R.id.web_bookmark).performClick();
        UrlEntity other = new UrlEntity();
        other.setUrl("http://www.example.com/other/3.html");
        other.setUrlKey("http://www.example.com/other/");
        // A later timestamp is expected to place this entry first, so list item 0 is this entry.
        other.setTimestamp(System.currentTimeMillis() + 1000);
        novels().insertUrl(other);
        activity.findViewById(R.id.web_bookmark).performClick();
        // The bookmarks screen is started for a result; Robolectric only records the intent, so
        // the screen is built from it by hand.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        BookmarkHistoryActivity screen = Robolectric.buildActivity(BookmarkHistoryActivity.class, opened.intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = screen.findViewById(R.id.vp_pager);
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, which
        // locates the current page.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + pager.getCurrentItem());
        assertTrue(page instanceof FictionBookmarkFragment);
        ListView list = page.getView().findViewById(R.id.base_list);
        // Two rows: the book bookmarked above and the inserted entry.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 0, 0);
        // Delivering the screen's result back to the browser activity makes it load the chosen URL
        // in the tab.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("http://www.example.com/other/3.html", shadowOf(tab.getWebView()).getLastLoadedUrl());
    }

    /** The correction key: the error report form sends the checked error type for the chapter to the report service. */
    @Test
    public void correctionIsReported() throws Exception {
        openReader();
        // In reader mode this key opens the correction form.
        activity.findViewById(R.id.web_back_home).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.novel_messycode_text).performClick();
        form.findViewById(R.id.goto_uploaderror).performClick();
        assertFalse(form.isShowing());
        // The report is sent asynchronously, so the loop polls the recorded /report requests every
        // 20 ms, up to 200 times (about 4 seconds), until one carries action novel_error.
        for (int i = 0; i < 200 && StandInServer.received("/report").stream().noneMatch(r -> "novel_error".equals(r.get("action"))); i++) {
            Thread.sleep(20);
        }
        // get() throws if no such report arrived within the polling window.
        Request report = StandInServer.received("/report").stream().filter(r -> "novel_error".equals(r.get("action"))).findFirst().get();
        // The checked error type is sent as its code followed by a comma.
        assertEquals("1,", report.get("errortype"));
        assertEquals("http://www.example.com/book/1.html", report.get("url"));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Opens a new DAO on each call over the shared novel database, so it reads the rows that the
     * reader wrote.
     */
    private NovelDao novels() {
        return new NovelDao(BnCodeDatabaseManager.getInstance(activity).getDatabase(), activity);
    }
}
