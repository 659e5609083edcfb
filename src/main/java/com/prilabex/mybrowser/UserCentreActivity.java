/*
 * Signs the user in with WeChat and out again. The account is kept in the "config" preferences
 * (userid, usertoken) and in PrefUtils (name, icon, login type). The login button sends an
 * authorization request; the user info later arrives in onText, because onCreate registers this
 * screen as the registry's text listener and onDestroy removes it. Sign-in and sign-out both set
 * changed and redraw through showAccount, and finish reports the change.
 */
package com.prilabex.mybrowser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prilabex.mybrowser.callbacks.TextCallback;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.prilabex.mybrowser.utils.PrefUtils;

import org.json.JSONObject;

/**
 * The user's account: WeChat sign-in (the user info comes back from WXEntryActivity through the
 * registry's TextCallback) and sign-out. Answers 1070 when the account changed, so the more menu
 * shows it (Controller.onActivityResult).
 */
public class UserCentreActivity extends RootActivity implements TextCallback {

    /**
     * Set by any sign-in or sign-out during this visit; finish then answers 1070.
     */
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText("用户中心");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        // Replaces any earlier listener; onText is reached only while this screen is registered.
        ListenerRegistry.getInstance().setTextListener(this);
        findViewById(R.id.user_login).setOnClickListener(v -> {
            IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.weixin_appid), true);
            // Stops before registering or sending when WeChat is missing, showing a toast instead.
            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                return;
            }
            api.registerApp(getString(R.string.weixin_appid));
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The package name travels as the request's state value.
            req.state = getPackageName();
            api.sendReq(req);
        });
        findViewById(R.id.user_logout).setOnClickListener(v -> {
            // commit writes synchronously, so the removal is stored before the screen redraws.
            getSharedPreferences("config", MODE_PRIVATE).edit().remove("userid").remove("usertoken").commit();
            PrefUtils.setUserLoginType(this, 0);
            PrefUtils.setUserName(this, null);
            PrefUtils.setUserIconUrl(this, null);
            changed = true;
            showAccount();
        });
        showAccount();
    }

    /** The WeChat user info JSON after a sign-in: its "openid" (this app's id of the user) is the account's id and token (CommonUtils.getUserId/getUserToken). */
    @Override
    public void onText(String text) {
        // getString throws when "openid" is missing, and the parse throws on malformed text; both
        // end in the catch, which stores nothing and shows a failure toast. A missing nickname or
        // headimgurl becomes an empty string through optString.
        try {
            JSONObject user = new JSONObject(text);
            String id = user.getString("openid");
            getSharedPreferences("config", MODE_PRIVATE).edit().putString("userid", id).putString("usertoken", id).commit();
            PrefUtils.setUserName(this, user.optString("nickname"));
            PrefUtils.setUserIconUrl(this, user.optString("headimgurl"));
            PrefUtils.setUserLoginType(this, 1);
            changed = true;
            // Views are updated through runOnUiThread, so the callback may arrive on any thread.
            runOnUiThread(this::showAccount);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show());
        }
    }

    private void showAccount() {
        // Login type 0 means signed out; any other value, such as 1 after WeChat sign-in, counts
        // as signed in.
        boolean loggedIn = PrefUtils.getUserLoginType(this) != 0;
        ((TextView) findViewById(R.id.user_name)).setText(loggedIn ? PrefUtils.getUserName(this) : "未登录");
        ImageView avatar = findViewById(R.id.user_avatar);
        String iconUrl = PrefUtils.getUserIconUrl(this);
        // An empty icon address falls back to the bundled icon even when signed in.
        if (loggedIn && !TextUtils.isEmpty(iconUrl)) {
            Glide.with(this).load(iconUrl).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.screens_icon);
        }
        findViewById(R.id.user_login).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.user_logout).setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        if (changed) {
            setResult(1070);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registration only if it still points to this instance, so a newer screen's
        // listener is kept.
        if (ListenerRegistry.getInstance().getTextListener() == this) {
            ListenerRegistry.getInstance().setTextListener(null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_centre;
    }
}
