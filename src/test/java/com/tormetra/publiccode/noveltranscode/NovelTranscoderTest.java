package com.tormetra.publiccode.noveltranscode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.utils.ListenerRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40 reader mode on a page: a loaded chapter page is transcoded and the read-mode banner opens it in the reader. */
@RunWith(RobolectricTestRunner.class)
public class NovelTranscoderTest {

    @Test
    public void chapterPageOpensInTheReaderFromTheBanner() throws Exception {
        ReaderModeFlags.active = false;
        BrowserActivity activity = StartApp.start().get();
        Controller controller = (Controller) ListenerRegistry.getInstance().getNavListener();
        WebView page = controller.getCurrentTab().getWebView();
        String url = "https://files.example/book/1.html";
        page.loadUrl(url);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        // What the chapter script answers for such a page (the JSON text, as evaluateJavascript hands it over).
        String answer = new JSONObject().put("title", "第一章 山中").put("content", "第一段\n第二段")
                .put("catalog", "https://files.example/book/").put("next", "https://files.example/book/2.html").toString();
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(answer));
        assertFalse(ReaderModeFlags.active);

        activity.findViewById(R.id.web_reader_banner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReaderModeFlags.active);
        FictionBean chapter = controller.getFictionBean();
        assertEquals(url, chapter.getCurrentUrl());
        assertEquals("第一段\n第二段", chapter.getContent());
        assertEquals("https://files.example/book/2.html", chapter.getNextUrl());
    }
}
