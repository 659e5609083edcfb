/*
 * Hosts the in-app feedback, report and SDK-sharing-list pages in a WebView and exposes a small
 * JavaScript bridge named toApp to them. onCreate reads the mode flags from the launching Intent,
 * then setupWebView builds the start URL, records its scheme and host, and installs clients that
 * inject page-altering scripts after loads. Bridge calls that hand out data or launch other
 * screens first check isAppPage, which compares the page's current URL with the recorded start
 * origin. The WeChat customer-service call may schedule a delayed signed multipart request through
 * authCodeHandler, and onDestroy clears that request if it is still pending.
 */
package com.prilabex.mybrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.net.http.request.callback.HttpCallback;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.WxMiniProgram;
import com.lanvanor.hidefilelibrary.util.Md5Utils;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.prilabex.mybrowser.R;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends RootActivity implements View.OnClickListener {

    private WebView webView;
    /**
     * True when the Intent asks for report mode; this changes the title, adds the isReport query
     * parameter and injects the report-form script after each page load.
     */
    private boolean isReport;
    /**
     * Read once in onCreate from PrefUtils.isReviewed; when false, goWxKf also schedules the
     * delayed auth-code request.
     */
    private boolean isLoggedIn;

    /**
     * Set from the shareInfoSdk extra, default 0; only the value 2 switches to the SDK
     * sharing-list page and title.
     */
    private int shareInfoSdkMode;

    /**
     * Scheme and host of the start URL, fixed in setupWebView; isAppPage treats a page as trusted
     * only when both still match.
     */
    private String appPageScheme;
    private String appPageHost;
    /**
     * Volatile because onPageStarted writes it on the UI thread while JavascriptInterface methods
     * read it on the WebView's bridge thread.
     */
    private volatile String currentPageUrl;

    /**
     * Only message 11111, sent by goWxKf one second after opening the chat, does anything;
     * onDestroy removes pending messages.
     */
    Handler authCodeHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 11111:
                    Map<String, RequestBody> params = new HashMap<>();
                    MediaType textType = MediaType.parse("text/plain");
                    String timestamp = System.currentTimeMillis() + "";
                    // The signature is the MD5 of num, timestamp and the hwz_token string resource
                    // joined by "|", so the server can recompute it from the same three values.
                    String sign = Md5Utils.md5("10000000000|" + timestamp + "|" + getString(R.string.hwz_token));
                    params.put("num", RequestBody.create(textType, "10000000000"));
                    params.put("timespan", RequestBody.create(textType, timestamp));
                    params.put("SIGN", RequestBody.create(textType, sign));
                    // The callbacks run only for this one request; they build a result string and
                    // nothing else.
                    HttpRequestSender.postMultipart(FeedBackActivity.this, "https://api.example/privatespace/getauthcode", params, new HttpCallback() {
                        @Override
                        public void onFailure(String exception) {
                            String s = "失败：" + exception;
                        }

                        @Override
                        public void onSuccess(String result) {
                            String s = "成功：" + result;
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Must run after onCreate has read isReport and shareInfoSdkMode, because both the title and
     * the start URL depend on them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        initTitleBar();
        webView = findViewById(R.id.mainWebView);
        configureWebView(webView);
        webView.addJavascriptInterface(new JsBridge(), "toApp");
        StringBuilder urlb = new StringBuilder();
        // Mode 2 loads the fixed SDK-list page with this package name; otherwise the configured
        // feedback URL is used, with "?isReport=1" appended in report mode.
        if (shareInfoSdkMode == 2) {
            urlb.append("https://app.example/hwz/about/shareInfoSdk.html?packagename=" + getPackageName());
        } else {
            urlb.append(AppConfig.getFeedbackUrl(this));
            if (isReport) {
                urlb.append("?isReport=1");
            }
        }
        String startUrl = urlb.toString();
        Uri startUri = Uri.parse(startUrl);
        appPageScheme = startUri.getScheme();
        appPageHost = startUri.getHost();
        currentPageUrl = startUrl;
        webView.loadUrl(startUrl);
        // The script is computed once and captured by both clients below, which re-inject it on
        // every progress change, title and finished load, because the page can redraw after an
        // earlier injection.
        String hideScript = getHideScript();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Keeps currentPageUrl on the latest navigation so that isAppPage judges the page
                // that is actually loading.
                currentPageUrl = url;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(hideScript)) {
                    webView.loadUrl("javascript:" + hideScript);
                }
                // In report mode it opens the reply form, relabels it for reports, hides unrelated
                // parts and rebinds the #feedback button to toApp.goBack, which closes this
                // activity.
                if (isReport){
                    webView.loadUrl("javascript:$(\"#userreply\").click();$(\"#replyfeedback div\").eq(0).hide();" +
                            "$(\"#addfeedback_content\").attr(\"placeholder\", \"请输入举报内容...\");" +
                            "$(\"#browserurlV2 p,#canceluserreply\").hide();" +
                            "$(\"#addfeedback_userreply span\").html(\"举报\");$(\"#feedbacksueess p\").hide();" +
                            "$(\"#feedback\").unbind(\"click\");$(\"#feedback\").click(function(){toApp.goBack();});");
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (!TextUtils.isEmpty(hideScript)) {
                    webView.loadUrl("javascript:" + hideScript);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(hideScript)) {
                    webView.loadUrl("javascript:" + hideScript);
                }
            }
        });
    }

    /**
     * Methods marked JavascriptInterface run on a WebView background thread, not the UI thread, so
     * any UI work here is posted back.
     */
    class JsBridge {
        @JavascriptInterface
        public void goBack() {
            finish();
        }

        /**
         * Sets the stored feedback flag that onCreate reset to false; it is written only when it
         * is not already true.
         */
        @JavascriptInterface
        public void setFeedbackState() {
            if (!PrefUtils.isFeedback(FeedBackActivity.this)) {
                PrefUtils.setFeedback(FeedBackActivity.this, true);
            }
        }

        @JavascriptInterface
        public String getFeedBacParam() {
            // Pages from another origin get an empty JSON object "{}" rather than user or version
            // data.
            if (!isAppPage()) {
                return new JSONObject().toString();
            }
            Intent intent = getIntent();
            String recentlyurl = intent.getStringExtra("recentlyurl");
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("browseruserid", AppConfig.getNameUserId(FeedBackActivity.this));
                jsonObj.put("userid", CommonUtils.getUserId(FeedBackActivity.this));
                jsonObj.put("currentversion", CommonUtils.getVersionName(FeedBackActivity.this));
                jsonObj.put("packagename", getPackageName());
                // recentlyurl comes from the launching Intent and may be null; org.json's put then
                // leaves the key out instead of failing.
                jsonObj.put("recentlyurl", recentlyurl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObj.toString();
        }

        @JavascriptInterface
        public void goRegister() {
            if (!isAppPage()) {
                return;
            }
            Intent intent = new Intent(FeedBackActivity.this, UserCentreActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goWxKf() {
            if (!isAppPage()) {
                return;
            }
            // Checks for the WeChat package and, when it is absent, shows a toast on the UI thread
            // and stops.
            boolean isInstalled = isPackageInstalled(FeedBackActivity.this, "com.tencent.mm");
            if (!isInstalled) {
                runOnUiThread(() -> Toast.makeText(FeedBackActivity.this,"未安装微信，无法添加客服微信",Toast.LENGTH_LONG).show());
                return;
            }

            String appId = getString(R.string.weixin_appid);
            IWXAPI wxapi = WXAPIFactory.createWXAPI(FeedBackActivity.this, appId);
            wxapi.registerApp(appId);
            // Only a WeChat app that reports an API level at or above this constant gets the
            // customer-service chat request; older ones get nothing.
            if (wxapi.getWXAppSupportAPI()>=0x2800073A){
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID";
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                wxapi.sendReq(req);
                // Posting with a delay lets the chat request reach WeChat before the auth-code
                // request is sent from authCodeHandler.
                if (!isLoggedIn){
                    authCodeHandler.sendEmptyMessageDelayed(11111,1_000);
                }
            }
        }

        @JavascriptInterface
        public void getLd() {
            if (!isAppPage()) {
                return;
            }
            // Builds "userId|millis|package", for example "123|5000|com.prilabex.mybrowser", and
            // encodes it with BrowserUtils.encodeConfigValue.
            String s = AppConfig.getNameUserId(FeedBackActivity.this) + "|" + System.currentTimeMillis() + "|" + getPackageName();
            String log = "getLd: " + BrowserUtils.encodeConfigValue(s) + "             " + s;
            // loadUrl has to run on the UI thread, so the call to the page's feedInsertLd function
            // is posted through the WebView.
            webView.post(() -> webView.loadUrl("javascript:feedInsertLd('" + BrowserUtils.encodeConfigValue(s) + "');"));
        }

        @JavascriptInterface
        public void goMiniProgram(String orl, String sign) {
            if (!isAppPage()) {
                return;
            }
            WxMiniProgram instance = WxMiniProgram.getInstance(FeedBackActivity.this);
            instance.launchMiniProgram(orl, sign);
        }
    }

    private void resetPendingFlag() {
        // Called from onCreate after setupWebView; it clears this shared application flag whenever
        // the screen opens.
        BrowserApplication.flagI = false;
    }

    /**
     * Compares scheme and host without regard to case; a null current URL or missing start origin
     * returns false.
     */
    private boolean isAppPage() {
        String url = currentPageUrl;
        if (url == null || appPageHost == null || appPageScheme == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return appPageHost.equalsIgnoreCase(uri.getHost()) && appPageScheme.equalsIgnoreCase(uri.getScheme());
    }

    private void initTitleBar() {
        TextView title = findViewById(R.id.title_title_tv);
        // Mode 2 takes priority over report mode, which takes priority over the default feedback
        // title.
        if (shareInfoSdkMode == 2) {
            title.setText("SDK共享清单");
        } else if (isReport) {
            title.setText("举报中心");
        } else {
            title.setText(getResources().getString(R.string.feedback));
        }
        RelativeLayout backLay = findViewById(R.id.backLay);
        backLay.setVisibility(View.VISIBLE);
        backLay.setOnClickListener(this);
    }

    /**
     * A NameNotFoundException leaves info null, so a package that cannot be found returns false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info == null) {
            return false;
        }
        return true;
    }

    /**
     * Enables JavaScript and DOM storage, which the injected jQuery-style scripts and the bridge
     * rely on, and puts the database and geolocation paths under the app's private databases
     * directory.
     */
    protected void configureWebView(WebView myWebView) {
        myWebView.setScrollbarFadingEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        myWebView.setHorizontalScrollBarEnabled(false);
        myWebView.setMapTrackballToArrowKeys(false); // use trackball directly
        myWebView.getSettings().setDisplayZoomControls(false);

        String databasePath = BrowserApplication.getInstance().getDir("databases", Context.MODE_PRIVATE).getPath();
        String cachePath = BrowserApplication.getInstance().getDir("cache", Context.MODE_PRIVATE).getPath();

        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE every load goes to the network, so the pages and their injected
        // scripts always work against the current server content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUserAgentString(CommonUtils.getUserAgent(this));
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setAllowFileAccess(true);

        settings.setGeolocationDatabasePath(databasePath);
        settings.setDatabasePath(databasePath);

        settings.setGeolocationEnabled(true);

        // MixedContentMode exists only from Lollipop; older versions keep their default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * setTimeout 0 delays the DOM edits until the current script has finished; the edits hide
     * several sections, relabel the card as online customer service and bind its click to
     * toApp.goWxKf.
     */
    public String getHideScript() {
        String script ="setTimeout(function(){"+
                "$(\"#content\").hide();"+
                "$(\".miniProgram\").next(\"div\").hide();"+
                "document.querySelector(\".hotQ\").style.display=\"none\";"+
                "document.querySelector(\"#browserurlV2\").style.display=\"none\";"+
                "$(\".miniProgram p\").eq(0).html(\"联系方式：点击“联系我”，联系微信在线客服\");"+
                "$(\".card p\").eq(0).html(\"微信在线客服\");"+
                "$(\".card p\").eq(1).html(\"\");"+
                "$(\".card p\").eq(2).html(\"联系我\");"+
                "$(\".card\").unbind(\"click\").click(function(){toApp.goWxKf()});"+
                "},0);";
        return script;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLay:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read before setupWebView, because it and initTitleBar read isReport
        // and shareInfoSdkMode.
        Intent intent = getIntent();
        isReport = intent.getBooleanExtra("isReport", false);
        isLoggedIn = com.prilabex.mybrowser.utils.PrefUtils.isReviewed(this);
        shareInfoSdkMode = intent.getIntExtra("shareInfoSdk", 0);

        setupWebView();
        resetPendingFlag();
        // Resets the stored flag each time the screen opens; toApp.setFeedbackState sets it back
        // to true.
        PrefUtils.setFeedback(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pauseTimers works for the whole process, not one WebView, so timers are resumed here so
        // that they do not stay paused after this screen closes.
        if (webView != null) {
            webView.resumeTimers();
        }
        // Drops any pending 11111 message so that the delayed request does not fire after the
        // activity is gone.
        if (authCodeHandler != null){
            authCodeHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and closes the activity only when there
        // is nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finish();
                return true;
            }
        }
        // Keys other than Back return false without reaching the superclass.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses JavaScript timers and layout for all WebViews while this screen is in the
        // background, and onResume restores them.
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }
}
