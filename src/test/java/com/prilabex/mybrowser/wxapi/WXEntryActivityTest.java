/*
 * Robolectric tests for the WeChat callback activities. WXEntryActivity takes a SendAuth response
 * whose code WeixinHandler builds, exchanges it through StandInServer and passes the user info
 * JSON to the text listener in ListenerRegistry. WXPayEntryActivity turns pay responses into
 * broadcasts.
 */
package com.prilabex.mybrowser.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import standin.WeixinHandler;

/** WeChat sign-in — the code WeChat hands back becomes a token, then the user's info for the listener; pay results relayed. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void signInCodeIsExchangedForTheUsersInfo() throws Exception {
        AtomicReference<String> userInfo = new AtomicReference<>();
        // The listener is set before the activity is built, so the user info lands in the
        // AtomicReference the polling loop reads.
        ListenerRegistry.getInstance().setTextListener(userInfo::set);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = WeixinHandler.authCode(activity.getString(R.string.weixin_appid));
        activity.onResp(resp);
        // Waits up to 500 rounds of 20 ms, about ten seconds, idling the main looper so the
        // callback can be delivered.
        for (int i = 0; i < 500 && userInfo.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(userInfo.get());
        JSONObject json = new JSONObject(userInfo.get());
        // openid must equal unionid with its first character replaced by "o"; for example, "u123"
        // gives "o123".
        assertEquals(json.getString("openid"), "o" + json.getString("unionid").substring(1));
    }

    @Test
    public void payResultIsRelayedAsSuccessOrFailure() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // The two responses are expected to add broadcasts in call order. The second to last must
        // be the success for ERR_OK and the last the failure for ERR_USER_CANCEL.
        activity.onResp(paid);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(cancelled);

        java.util.List<android.content.Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("action_wx_pay_success", sent.get(sent.size() - 2).getAction());
        assertEquals("action_wx_pay_fail", sent.get(sent.size() - 1).getAction());
    }
}
