/*
 * Receives WeChat open SDK callbacks for login and sharing. A successful login response carries a
 * code, which fetchWechatInfo exchanges for an access token and openid. handleWechatResponse then
 * chains a second request for the user profile and passes the raw JSON to the registered
 * TextCallback. A successful share shows a toast and notifies the MenuCallback, unless
 * AppConfig.pendingAction is "play", in which case the flag is only cleared. The activity finishes
 * as soon as the SDK reports it handled the intent.
 */
package com.prilabex.mybrowser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.util.SdkInitializer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.callbacks.MenuCallback;
import com.prilabex.mybrowser.callbacks.TextCallback;
import com.prilabex.mybrowser.entity.WechatEnum;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.ListenerRegistry;

import com.prilabex.mybrowser.R;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    private void fetchWechatInfo(String codeOrToken, String openId, WechatEnum step) {
        String url = null;
        // step chooses the URL. codeOrToken is the auth code for GETACCESS_TOKEN and the access
        // token for GETUNIONID, where openId is also required.
        switch (step) {
            case GETACCESS_TOKEN:
                url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + getString(R.string.weixin_appid) + "&secret=" + getString(R.string.weixin_secret) + "&code=" + codeOrToken + "&grant_type=authorization_code";
                break;
            case GETUNIONID:
                url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + codeOrToken + "&openid=" + openId;
                break;
        }
        try {
            // The response is passed to handleWechatResponse along with the same step. Exceptions
            // thrown while sending are only logged.
            HttpRequestSender.requestAsync(BrowserApplication.context, url, (response) -> {
                handleWechatResponse(step, response);
            });
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    private void handleWechatResponse(WechatEnum step, String response) {
        try {
            // A reply that is not JSON, or that lacks access_token or openid, falls through to the
            // catch below.
            JSONObject jo = new JSONObject(response);
            String key = "", openId = "";
            switch (step) {
                case GETACCESS_TOKEN:
                    key = jo.getString("access_token");
                    openId = jo.getString("openid");
                    // Second step of the chain; the profile request needs both the token and the
                    // openid from the first reply.
                    fetchWechatInfo(key, openId, WechatEnum.GETUNIONID);
                    break;
                case GETUNIONID:
                    // The listener may be unset, so it is checked for null; the profile JSON is
                    // passed on unparsed.
                    TextCallback callback = ListenerRegistry.getInstance().getTextListener();
                    if (null != callback) {
                        callback.onText(response);
                    }
                    break;
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
            // On any parse failure, the raw response is still forwarded, so the listener also
            // receives error replies and must inspect them itself.
            TextCallback callback = ListenerRegistry.getInstance().getTextListener();
            if (null != callback) {
                callback.onText(response);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // SDK setup failures are only logged and do not stop the intent from being handled.
            SdkInitializer.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid), false);
        try {
            // handleIntent dispatches to onReq or onResp through this handler; when it returns
            // true, the activity closes at once.
            if (wxApi.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback before it is dispatched.
        setIntent(intent);
        if (wxApi.handleIntent(intent, this)) {
            finish();
        }
    }


    @Override
    public void onResp(BaseResp resp) {
        // Results other than OK, such as a cancelled login or share, are ignored.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (resp instanceof SendAuth.Resp) { //登录回调
                fetchWechatInfo(((SendAuth.Resp) resp).code, "", WechatEnum.GETACCESS_TOKEN);
            } else {
                // 微信分享
                if ("play".equals(AppConfig.pendingAction)) {
                    // A pendingAction of "play" suppresses the toast and menu callback for this
                    // one share. It is reset here so the next share behaves normally.
                    AppConfig.pendingAction = "";
                } else {
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    MenuCallback menuCallback = ListenerRegistry.getInstance().getMenuListener();
                    if (null != menuCallback) {
                        menuCallback.onMenuAction();
                    }
                }
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
}
