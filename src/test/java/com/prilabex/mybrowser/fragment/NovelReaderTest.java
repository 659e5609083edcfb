package com.prilabex.mybrowser.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.reader.ReaderSettings;
import com.prilabex.mybrowser.yuedu.page.PageController;
import com.tormetra.publiccode.noveltranscode.ReaderModeFlags;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The novel reader of WebFragment (issue 11), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class NovelReaderTest {

    private BrowserActivity activity;
    private Tab tab;
    private Controller controller;

    @Before
    public void start() throws Exception {
        activity = StartApp.launch();
        controller = StartApp.field(activity, "mController");
        EditText url = activity.findViewById(R.id.url);
        url.setText("www.example.com/book/1.html");
        url.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        tab = controller.getCurrentTab();
        pageLoaded("http://www.example.com/book/1.html", "第一章 开始");
    }

    /** The tab's page finished loading and the transcoder read a chapter from it. */
    private void pageLoaded(String url, String title) throws Exception {
        WebView web = tab.getWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        String page = new JSONObject().put("title", title).put("content", "天色已晚，城门将闭。\n".repeat(120))
                .put("catalog", "http://www.example.com/book/").put("next", "http://www.example.com/book/2.html").toString();
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(page));
        ShadowLooper.idleMainLooper();
    }

    /** Reader mode: a page holding a chapter offers the read-mode banner; tapping it opens the reader on that chapter. */
    @Test
    public void chapterPageOpensInReaderFromBanner() {
        View banner = activity.findViewById(R.id.web_reader_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ReaderModeFlags.active && tab.isNovelMode());
        assertEquals("第一章 开始", tab.getCurrentFiction().getTitle());
        assertEquals("http://www.example.com/book/2.html", tab.getCurrentFiction().getNextUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_novel_layout).getVisibility());
    }

    /** The page view: the volume keys turn the chapter's pages forward and back. */
    @Test
    public void volumeKeysTurnPages() throws Exception {
        activity.findViewById(R.id.web_reader_banner).performClick();
        ShadowLooper.idleMainLooper();
        WebFragment reader = controller.getWebFragment();
        PageController pages = StartApp.field(reader, "pageController");
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, pages.getPagePos());
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, pages.getPagePos());
    }

    /** The catalogue: the catalogue page's script answer fills the drawer; picking a chapter loads it in the tab. */
    @Test
    public void catalogueListsChaptersAndOpensOne() throws Exception {
        activity.findViewById(R.id.web_reader_banner).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.web_catalogue).performClick();
        WebFragment reader = controller.getWebFragment();
        WebView catalogue = StartApp.field(reader, "webView");
        assertEquals("http://www.example.com/book/", shadowOf(catalogue).getLastLoadedUrl());
        JSONArray chapters = new JSONArray()
                .put(new JSONObject().put("title", "第一章").put("link", "http://www.example.com/book/1.html"))
                .put(new JSONObject().put("title", "第二章").put("link", "http://www.example.com/book/2.html"));
        Object bridge = shadowOf(catalogue).getJavascriptInterface("toApp");
        bridge.getClass().getMethod("setMenuInfo", String.class).invoke(bridge,
                new JSONObject().put("chapter", chapters).put("next", "").put("select", new JSONArray()).toString());
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_chapter);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 600, 800);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("http://www.example.com/book/2.html", shadowOf(tab.getWebView()).getLastLoadedUrl());
    }

    /** Settings and bookmarks: the font key enlarges the text; the bookmark key keeps the book in the novel bookmarks. */
    @Test
    public void fontSizeAndBookmark() {
        activity.findViewById(R.id.web_reader_banner).performClick();
        ShadowLooper.idleMainLooper();
        int size = ReaderSettings.getInstance().getFontSize();
        activity.findViewById(R.id.web_font_plus).performClick();
        assertEquals(size + 2, ReaderSettings.getInstance().getFontSize());
        activity.findViewById(R.id.web_bookmark).performClick();
        assertEquals("书签", ((android.widget.TextView) activity.findViewById(R.id.web_bookmark_text)).getText().toString());
        assertEquals(1, new com.tormetra.publiccode.noveltranscode.db.NovelDao(
                com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager.getInstance(activity).getDatabase(), activity)
                .getFictionBookmarks().size());
    }
}
