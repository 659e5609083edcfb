package com.tormetra.publiccode.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tormetra.publiccode.R;

/**
 * Opens a WeChat mini program (the feedback page's customer service) through the WeChat SDK.
 */
public class WxMiniProgram {
    private final IWXAPI api;

    private WxMiniProgram(Context context) {
        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_appid));
    }

    public static WxMiniProgram getInstance(Context context) {
        return new WxMiniProgram(context);
    }

    /** userName: the mini program's original id; path: the page to open in it (may be empty). */
    public void launchMiniProgram(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
