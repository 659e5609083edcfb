/*
 * Receives WeChat Pay results through the open SDK and turns them into broadcasts limited to this
 * app's package. Only responses of the pay command type are examined. Success sends
 * "action_wx_pay_success"; a cancel or any other error code shows a toast and sends
 * "action_wx_pay_fail". Every path through onResp ends by finishing the activity, and the return
 * value of handleIntent is not used.
 */
package com.prilabex.mybrowser.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

import com.prilabex.mybrowser.R;

/**
 * 支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest callback, then lets the SDK
        // dispatch it to this handler.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("test", "微信支付请求：" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("test", "微信支付回调：" + baseResp.getType() + "_" + baseResp.errCode + "_" + baseResp.errStr);
        // Any other response type is not a payment result, so the activity simply closes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK://成功
                    Intent broadIntent = new Intent("action_wx_pay_success");
                    // setPackage restricts delivery to receivers inside this app.
                    broadIntent.setPackage(getPackageName());
                    sendBroadcast(broadIntent);
                    finish();
                    break;
                // Cancel and error send the same failure action and differ only in their toast, so
                // receivers cannot tell them apart by action alone.
                case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                    Toast.makeText(this, "您已取消付款!", Toast.LENGTH_SHORT).show();
                    Intent broadIntent_cancel = new Intent("action_wx_pay_fail");
                    broadIntent_cancel.setPackage(getPackageName());
                    sendBroadcast(broadIntent_cancel);
                    finish();
                    break;
                // Any code other than OK or user cancel is treated as a failed payment.
                default://失败
                    Toast.makeText(this, "参数错误，请稍后重新支付", Toast.LENGTH_SHORT).show();
                    Intent broadIntent_error = new Intent("action_wx_pay_fail");
                    broadIntent_error.setPackage(getPackageName());
                    sendBroadcast(broadIntent_error);
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }
}
