/*
 * Robolectric tests for sharing the current page. pageShown launches the app and loads a fixed
 * address in the current tab. sharePanel opens the menu, clicks its share entry and returns the
 * latest dialog Robolectric recorded. One test expects the other-apps button to start a chooser
 * around an intent whose text holds the address. The other presses the WeChat button first with
 * BrowserActivity.wxApi as launched, expecting a not-installed toast. It then puts a proxy in
 * wxApi's place and checks the request the timeline button sends.
 */
package com.prilabex.mybrowser.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The more menu's share opens the share panel; "其他应用" hands the page's title and address to a chooser, WeChat gets them through the SDK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {

    /** The started app with a page open in its tab. */
    private static BrowserActivity pageShown() throws Exception {
        BrowserActivity activity = StartApp.launch();
        ((BrowserController2) StartApp.field(activity, "mController2")).getCurrentTab().loadUrl("https://news.example/a.html", null);
        // Idling lets the posted load work run before the page is shared.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The share panel, opened from the more menu. */
    private static Dialog sharePanel(BrowserActivity activity) {
        activity.findViewById(R.id.bottom_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking menu_back inside the opened menu brings up the share panel. Each click is
        // followed by idling so the menu, then the dialog, exist before getLatestDialog reads
        // them.
        activity.findViewById(R.id.menu_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void sharePanelSendsThePageToOtherApps() throws Exception {
        BrowserActivity activity = pageShown();
        sharePanel(activity).getWindow().findViewById(R.id.share_others).performClick();
        // The chooser carries the intent it wraps under EXTRA_INTENT; the page address must appear
        // inside that intent's EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("https://news.example/a.html"));
    }

    @Test
    public void weChatShareGetsThePageOrTellsWeChatIsMissing() throws Exception {
        BrowserActivity activity = pageShown();
        BrowserController2 ui = StartApp.field(activity, "mController2");
        sharePanel(activity).getWindow().findViewById(R.id.share_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With wxApi as launched, the share is expected to end in the not-installed toast rather
        // than a request.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        List<BaseReq> sent = new ArrayList<>();
        // A dynamic proxy replaces the static wxApi. sendReq calls are appended to sent, returning
        // the add result, and every other method returns Boolean.TRUE, so boolean queries answer
        // true.
        BrowserActivity.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") ? sent.add((BaseReq) args[0]) : Boolean.TRUE);
        // share_circle must send to the timeline scene with the page address, the tab's title and
        // a thumbnail.
        sharePanel(activity).getWindow().findViewById(R.id.share_circle).performClick();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://news.example/a.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(ui.getCurrentTab().getTitle(), req.message.title);
        // A non-empty thumbData shows a thumbnail was encoded into the message.
        assertTrue(req.message.thumbData.length > 0);
    }
}
