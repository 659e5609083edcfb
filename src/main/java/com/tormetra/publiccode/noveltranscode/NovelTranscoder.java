package com.tormetra.publiccode.noveltranscode;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.ConfigPrefs;

import org.json.JSONObject;

/**
 * Turns the novel chapter shown in a page into a FictionBean for the reader: a script finds the
 * chapter's title, its text and the links to the book's catalogue and the next chapter.
 */
public class NovelTranscoder {

    public interface Callback {
        /** The chapter, or null when the page holds no chapter text. */
        void onFiction(FictionBean fiction);
    }

    static final String SCRIPT = "(function(){function t(e){return e?e.innerText.trim():''}"
            + "var a=document.getElementsByTagName('a'),cat='',next='';"
            + "for(var i=0;i<a.length;i++){var s=t(a[i]);if(!cat&&/目录|章节列表/.test(s))cat=a[i].href;"
            + "if(!next&&/下一章|下一页/.test(s))next=a[i].href;}"
            + "var best=null,max=0,d=document.querySelectorAll('div,article,section,td');"
            + "for(var j=0;j<d.length;j++){var n=0,c=d[j].childNodes;for(var k=0;k<c.length;k++){"
            + "if(c[k].nodeType==3)n+=c[k].textContent.trim().length;else if(c[k].tagName=='P')n+=t(c[k]).length;}"
            + "if(n>max){max=n;best=d[j];}}"
            + "var h=document.querySelector('h1');"
            + "return JSON.stringify({title:h?t(h):document.title,content:max>200?t(best):'',catalog:cat,next:next});})()";

    private static Activity activity;

    public static void init(Activity host) {
        activity = host;
    }

    /** Reader mode opens by itself on this address: switched on, and not turned down on its site. */
    public static boolean isAutoTranscode(String url) {
        return activity != null && ConfigPrefs.isNovelAutoTranscode(activity)
                && !AppConfig.isAutoTranscodeBlocked(activity, String.valueOf(Uri.parse(url).getHost()));
    }

    /** Reads the chapter of the page loaded in webView; the callback runs on the main thread. */
    public static void transcode(final WebView webView, final Callback callback) {
        final String url = webView.getUrl();
        webView.evaluateJavascript(SCRIPT, value -> callback.onFiction(toFiction(url, value)));
    }

    /** The script's answer (a JSON text in a JSON string) as a chapter, null without chapter text. */
    static FictionBean toFiction(String url, String answer) {
        try {
            JSONObject page = new JSONObject(new org.json.JSONTokener(answer).nextValue().toString());
            if (page.optString("content").isEmpty()) {
                return null;
            }
            FictionBean fiction = new FictionBean();
            fiction.setCurrentUrl(url);
            fiction.setTitle(page.optString("title"));
            fiction.setContent(page.optString("content"));
            fiction.setCatalogUrl(page.optString("catalog"));
            fiction.setNextUrl(page.optString("next"));
            return fiction;
        } catch (Exception e) {
            return null;
        }
    }
}
