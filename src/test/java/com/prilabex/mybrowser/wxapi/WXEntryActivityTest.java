package com.prilabex.mybrowser.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;
import standin.WeixinHandler;

/** J36: WeChat sign-in — the code WeChat hands back becomes a token, then the user's info for the listener. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void signInCodeIsExchangedForTheUsersInfo() throws Exception {
        AtomicReference<String> userInfo = new AtomicReference<>();
        ListenerRegistry.getInstance().setTextListener(userInfo::set);
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = WeixinHandler.authCode(activity.getString(R.string.weixin_appid));
        activity.onResp(resp);
        for (int i = 0; i < 500 && userInfo.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(userInfo.get());
        JSONObject json = new JSONObject(userInfo.get());
        assertEquals(json.getString("openid"), "o" + json.getString("unionid").substring(1));
    }
}
