/*
 * Hosts a wallpaper gallery web page in a WebView, alongside native tabs that open the wallpaper
 * history and own-wallpaper screens. onCreate must call initViews before loadWallpaperPage,
 * because the latter uses the webView field that initViews looks up and configures. The page talks
 * back through the WallpaperJsBridge object, which is exposed to JavaScript as "toApp". Through it
 * the page can ask the app to call the page's own getCurrentId function, or send one wallpaper as
 * JSON. That JSON is parsed with Gson and forwarded to ChoseWallpagerActivity.
 */
package com.prilabex.mybrowser;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.prilabex.mybrowser.entity.WallPagerEntity;

public class WallpagerCenterActivity extends RootActivity implements View.OnClickListener {

    private WebView webView;
    private ImageView backButton;
    private RelativeLayout localLayout;
    private RelativeLayout recommendLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout mineLayout;
    private ImageView themeIcon1;
    private ImageView themeIcon2;
    private ImageView themeIcon3;
    private ImageView themeIcon4;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpager_center;
    }


    private void loadWallpaperPage() {
        // The interface is registered before loadUrl, since the WebView only exposes newly added
        // JavaScript interfaces from the next page load onward.
        webView.addJavascriptInterface(new WallpaperJsBridge(), "toApp");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate check fails, instead of
                // proceeding.
                handler.cancel();
            }
        });
        webView.loadUrl("https://static.browser.example/browserapps/html/browser_wallpaper.html?tid=19&v=3");
    }

    private void initViews() {
        backButton = findViewById(R.id.title_back_image);
        backButton.setOnClickListener(this);
        webView = findViewById(R.id.webview);
        recommendLayout = findViewById(R.id.recommend_layout);
        historyLayout = findViewById(R.id.history_layout);
        localLayout = findViewById(R.id.local_layout);
        mineLayout = findViewById(R.id.mine_layout);
        themeIcon1 = findViewById(R.id.theme_icon_1);
        themeIcon2 = findViewById(R.id.theme_icon_2);
        themeIcon3 = findViewById(R.id.theme_icon_3);
        themeIcon4 = findViewById(R.id.theme_icon_4);
        historyLayout.setOnClickListener(this);
        localLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);
        configureWebView(webView);
        // In night mode the four tab icons are replaced with other drawables; otherwise the images
        // set in the layout remain.
        if (BrowserApplication.nightMode) {
            themeIcon1.setImageResource(R.drawable.wallpager_history);
            themeIcon2.setImageResource(R.drawable.wallpager_local);
            themeIcon3.setImageResource(R.drawable.wallpager_mine);
            themeIcon4.setImageResource(R.drawable.wallpager_recommend);
        }
    }

    /**
     * Turns on JavaScript, DOM storage and web databases, and allows zooming while hiding the
     * on-screen zoom buttons. It also points the database and geolocation storage at the app's
     * private "databases" directory.
     */
    protected void configureWebView(WebView newWebView) {
        newWebView.setScrollbarFadingEnabled(true);
        newWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        newWebView.setHorizontalScrollBarEnabled(false);
        newWebView.setMapTrackballToArrowKeys(false);
        newWebView.getSettings().setDisplayZoomControls(false);
        // getDir creates the private directory if it does not exist yet, so the returned path can
        // be used directly.
        String cacheDirectory = BrowserApplication.getInstance().getDir("databases", Context.MODE_PRIVATE).getPath();
        String cacheDir = BrowserApplication.getInstance().getDir("cache", Context.MODE_PRIVATE).getPath();
        WebSettings webSettings = newWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationDatabasePath(cacheDirectory);
        webSettings.setDatabasePath(cacheDirectory);
        webSettings.setGeolocationEnabled(true);
        // setMixedContentMode was added in API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image and the history and mine layouts have cases here; other clicks fall
        // through with no action.
        switch (v.getId()) {
            case R.id.title_back_image:
                finish();
                break;
            case R.id.history_layout:
                Intent intent = new Intent(this, WallpagerHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.mine_layout:
                Intent intent3 = new Intent(this, MineWallpagerActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadWallpaperPage();
    }

    class WallpaperJsBridge {

        @JavascriptInterface
        public void getCurrentId() {
            // The call is posted back to the WebView's thread, because loadUrl must not be called
            // from the bridge thread.
            webView.post(() -> webView.loadUrl("javascript:wallpaper.getCurrentId(0)"));
        }

        @JavascriptInterface
        public void wallpaper_info(String data) {
            // Malformed JSON makes fromJson throw before any screen opens; valid JSON becomes the
            // "wallPagerEntity" extra for the choose screen.
            Gson gson = new Gson();
            WallPagerEntity entity = gson.fromJson(data, WallPagerEntity.class);
            Intent intent = new Intent(WallpagerCenterActivity.this, ChoseWallpagerActivity.class);
            intent.putExtra("wallPagerEntity", entity);
            startActivity(intent);
        }

    }
}
