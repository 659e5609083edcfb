/*
 * Robolectric tests for the feedback screen and the JavaScript interface it registers on its
 * WebView under the name toApp. Each test builds the screen with the extras the menu passes, then
 * takes the bridge object from the WebView's shadow and calls its methods directly, as the page
 * would. The checks cover what the bridge gives the feedback page, how it refuses another site
 * once onPageStarted reports that site's address, and the toast shown when the chat app's package
 * is missing. The AppConfig imported here comes from a different package than the one the download
 * tests use.
 */
package com.prilabex.mybrowser;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tormetra.publiccode.util.AppConfig;
import com.prilabex.mybrowser.utils.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feedback page and its JS bridge toApp, called as the page calls it (WeChat customer-service chat included). */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * Taken once per test instance, before any activity is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** As the more menu's feedback button opens it. */
    private FeedBackActivity open() {
        // The recentlyurl extra is what the bridge later hands back to the page under the same
        // key.
        Intent intent = new Intent(app, FeedBackActivity.class).putExtra("recentlyurl", "https://www.example.org/page").putExtra("style", 1);
        return Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();
    }

    @Test
    public void pageGetsTheUserAndTheBridgeActs() throws Exception {
        // Set beforehand, so that the check after opening shows the screen clears it.
        BrowserApplication.flagI = true;
        FeedBackActivity activity = open();
        WebView webView = activity.findViewById(R.id.mainWebView);
        // The screen loads the feedback address from this AppConfig for the activity.
        assertEquals(AppConfig.getFeedbackUrl(activity), shadowOf(webView).getLastLoadedUrl());
        assertFalse(BrowserApplication.flagI);

        // The bridge is the object registered under toApp, taken from the shadow as the page's
        // script would reach it.
        FeedBackActivity.JsBridge bridge = (FeedBackActivity.JsBridge) shadowOf(webView).getJavascriptInterface("toApp");
        // The parameter string is parsed as JSON to check the recent page, the package name and
        // the user id.
        JSONObject param = new JSONObject(bridge.getFeedBacParam());
        assertEquals("https://www.example.org/page", param.getString("recentlyurl"));
        assertEquals(activity.getPackageName(), param.getString("packagename"));
        assertEquals(AppConfig.getNameUserId(activity), param.getString("browseruserid"));
        bridge.setFeedbackState();
        assertTrue(PrefUtils.isFeedback(activity));
        bridge.getLd();
        shadowOf(Looper.getMainLooper()).idle();
        // getLd answers through the page: after idling, the last load is a javascript: URL that
        // calls feedInsertLd.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:feedInsertLd('"));
        bridge.goRegister();
        assertEquals(UserCentreActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.goBack();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherSiteGetsNothingFromTheBridge() {
        FeedBackActivity activity = open();
        WebView webView = activity.findViewById(R.id.mainWebView);
        // Reports a page from another site starting to load; the bridge then returns an empty JSON
        // object and starts no screen.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://other.example.net/", null);
        FeedBackActivity.JsBridge bridge = (FeedBackActivity.JsBridge) shadowOf(webView).getJavascriptInterface("toApp");
        assertEquals("{}", bridge.getFeedBacParam());
        bridge.goRegister();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void weChatServiceChatNeedsWeChat() {
        FeedBackActivity activity = open();
        FeedBackActivity.JsBridge bridge = (FeedBackActivity.JsBridge) shadowOf((WebView) activity.findViewById(R.id.mainWebView)).getJavascriptInterface("toApp");
        // Without the package installed, the bridge shows a toast once the main looper runs.
        bridge.goWxKf();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未安装微信，无法添加客服微信", ShadowToast.getTextOfLatestToast());
        // With a package that is not signed as WeChat the served SDK declines the chat request and nothing is shown.
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        // Installs a package under the name the bridge looks for, with a fixed signature, so the
        // package check passes.
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // The toast count is reset first, so zero below means the second call showed nothing.
        ShadowToast.reset();
        bridge.goWxKf();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
