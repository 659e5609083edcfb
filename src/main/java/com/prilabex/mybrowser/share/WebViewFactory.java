/*
 * Builds the browser's BrowserWebView instances: creation is retried, force dark follows
 * BrowserApplication.nightMode where supported, the settings are applied, and a handler is
 * attached for actions on selected text. The handler shares the text through a chooser, opens a
 * search in BrowserActivity, or turns the text into a URL and adds a tab through the shared
 * TabManager, in the background or selected. Tab changes run on the main thread, and selectTab
 * stores the current position and tab count through PrefUtils. The controller's browser UI is cast
 * to both BrowserController and BrowserController2, so it must implement both.
 */
package com.prilabex.mybrowser.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.tormetra.publiccode.util.CommonUtils;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.core.controller.BrowserController;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.core.controller.Tab;
import com.prilabex.mybrowser.core.controller.TabManager;
import com.prilabex.mybrowser.callbacks.PairCallback;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.BrowserWebView;
import com.prilabex.mybrowser.config.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class WebViewFactory implements WebViewSupplier {

    private final Context context;
    /**
     * Package-visible; its getBrowserUi result is cast to BrowserController or BrowserController2
     * wherever it is used.
     */
    Controller controller;
    private TabManager tabs;
    public WebViewFactory(Context context, Controller controller, TabManager tabs) {
        this.context = context;
        this.controller = controller;
        this.tabs = tabs;
    }


    /**
     * If tab is not current, the controller selects it and the UI is given its index. If it is
     * already current, the UI gets -1 instead. Either way the index and the tab list's count are
     * saved to preferences.
     */
    private void selectTab(Tab tab) {
        // Looked up before any switch; this is the position stored below.
        int position = tabs.indexOfTab(tab);

        if (tab != ((BrowserController) controller.getBrowserUi()).getCurrentTab()) {
            controller.selectTab(tab);
            ((BrowserController2) controller.getBrowserUi()).selectTab(position,false,true);
        } else {
            ((BrowserController2) controller.getBrowserUi()).selectTab(-1,false,true);
        }
        PrefUtils.setCurrentPosition(context,position);
        PrefUtils.setTabCount(context,((BrowserController2) controller.getBrowserUi()).getTabList().getTabCount());
    }

    /**
     * Create a new {@link BrowserWebView}, configure it and set up
     * the actions offered for selected text
     *
     * @return a new WebView
     */
    @Override
    public BrowserWebView createWebView() {

        BrowserWebView w = null;

        // Creating the WebView is retried a few times before giving up
        int tryTimes = 0;
        // Up to four caught failures each wait 500 ms, about 2 s in total, before the fifth
        // attempt.
        while (tryTimes < 5) {
            try {
                w = newWebView(null, android.R.attr.webViewStyle);
                break;
            } catch (Throwable e) {
                // Increment the try counter
                tryTimes++;

                // On the fifth failure make one last attempt without catching
                if (tryTimes == 5) {
                    // A Throwable from this attempt is not caught and leaves createWebView.
                    w = newWebView(null, android.R.attr.webViewStyle);
                } else {
                    //  Sleep for a bit before retrying
                    try { Thread.sleep(500); } catch (InterruptedException f) { f.printStackTrace(); }
                }
            }
        }
        // Force dark is set only on Android Q and later when the WebView supports it; any error is
        // printed and creation goes on.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    // nightMode is read once, when the view is created.
                    WebSettingsCompat.setForceDark(w.getSettings(),BrowserApplication.nightMode? WebSettingsCompat.FORCE_DARK_ON:WebSettingsCompat.FORCE_DARK_OFF);
                }
            }

        }catch (Exception e){
            e.printStackTrace();;
        }
        configureWebView(w);

        // These labels form the action menu for selected text. The callback matches "分享" and
        // "网页搜索" by name and treats every other action as opening the text as a URL.
        List<String> urlActionList = new ArrayList<>();
        urlActionList.add("复制");
        urlActionList.add("分享");
        urlActionList.add("打开网址");
        urlActionList.add("后台打开");
        w.setUrlActionList(urlActionList);
        w.addJsInterface();
        w.setActionSelectListener(new PairCallback() {
            @Override
            public void onPair(String action, String text) {
                // Exceptions thrown in this method are printed and dropped; the posted runnables
                // run later, outside this try.
                try {
                    if (action.equals("分享")){
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                        sendIntent.setType("text/plain");
                        Intent shareIntent = Intent.createChooser(sendIntent, "分享到");
                        CommonUtils.startActivitySafely(context, shareIntent);
                    }else
                    if (action.equals("网页搜索")){
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Baidu is used when the configured search engine URL contains baidu.com,
                        // otherwise Sogou. The text is URL-encoded, so "a b" becomes "a%20b".
                        if (ServerConfig.getInstance().getSearchEngineUrl(context).contains("baidu.com")) {
                            intent.putExtra("url", "https://www.baidu.com/s?wd=" + Uri.encode(text));
                        } else {
                            intent.putExtra("url", "https://www.sogou.com/web?query=" + Uri.encode(text));
                        }
                        // With SINGLE_TOP, a BrowserActivity already at the top gets the url
                        // through onNewIntent instead of as a new instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        CommonUtils.startActivitySafely(context,intent);
                    }else{
                        final String url;
                        if (!text.contains("://")){
                            url = "http://"+ text;
                        }else{
                            url = text;
                        }
                        // A background open adds the tab without selecting it, on the UI thread of
                        // context, which this cast requires to be an Activity. At the tab limit
                        // the UI goes back instead.
                        if (action.equals("后台打开")) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (tabs.canAddTab()) {
                                        tabs.addTab(url, false);
                                        ((BrowserController) controller.getBrowserUi()).startLogoAnimation();
                                    } else {
                                        ((BrowserController) controller.getBrowserUi()).goBack();
                                    }
                                }
                            });


                        }else{
                            // A foreground open adds the tab, selects it through selectTab and
                            // refreshes the shown tab count.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Tab tab;
                                    // At the tab limit no tab is added; the UI goes back and is
                                    // given -1, as in selectTab's already-current case.
                                    if (tabs.canAddTab()) {
                                        tab = tabs.addTab(url, false);
                                        selectTab(tab);
                                        ((BrowserController) controller.getBrowserUi()).refreshTabCount();
                                    } else {
                                        ((BrowserController) controller.getBrowserUi()).goBack();
                                        ((BrowserController2) controller.getBrowserUi()).selectTab(-1,false,true);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();;
                }
            }
        });
        return w;
    }
    /**
     * configure scroll bars and settings of the web view
     *
     * @param web web view to be configured
     */
    @SuppressWarnings("deprecation")
    protected void configureWebView(WebView web) {
        web.setScrollbarFadingEnabled(true);
        web.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        web.setHorizontalScrollBarEnabled(false);
        web.setMapTrackballToArrowKeys(false);
        web.getSettings().setDisplayZoomControls(false);
        // Both paths come from the application's private directories, which getDir creates if they
        // are missing.
        final String appCachePath = BrowserApplication.getInstance().getDir("cache", Context.MODE_PRIVATE).getPath();
        final String databasePath = BrowserApplication.getInstance().getDir("databases", Context.MODE_PRIVATE).getPath();
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);  //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);  //提高渲染的优先级
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setAppCachePath(appCachePath);
        settings.setGeolocationDatabasePath(databasePath);
        settings.setDatabasePath(databasePath);
        settings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Guarded because setMixedContentMode exists only from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
    /**
     * create a new web view
     *
     * @param attrs not used
     * @param defaultStyle not used
     * @return Browser's WebView
     */
    protected BrowserWebView newWebView(AttributeSet attrs, int defaultStyle) {
        // Protected, so a subclass can change the view that createWebView builds.
        return new BrowserWebView(context);
    }

}
