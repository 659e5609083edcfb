/*
 * Posts multipart requests to the account server: login adds the phone field, request sends only
 * the user code, and send adds usercode to both. A reply counts as success only when its JSON has
 * code 1 and a userinfo member. That member is stored with AppConfig.setUserInfo before the
 * caller's onSuccess runs. Any other reply, including text that fails to parse, goes to onFailure
 * with the raw reply.
 */
package com.lanvanor.hidefilelibrary.account;

import android.content.Context;

import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.net.http.request.callback.HttpCallback;
import com.tormetra.publiccode.util.AppConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Binds a phone to the user code (login) or refreshes the user record (request). The server's
 * userinfo is stored before the callback hears of success.
 */
public class AuthRequest {
    /**
     * Set userCode, and phoneNumber for login, before calling login or request; both are read at
     * call time.
     */
    public String userCode;
    public String phoneNumber;
    private final Context context;

    public AuthRequest(Context context) {
        this.context = context;
    }

    public void login(HttpCallback callback) {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("phone", RequestBody.create(MediaType.parse("text/plain"), phoneNumber));
        send("https://api.example/privatespace/login", map, callback);
    }

    public void request(HttpCallback callback) {
        send("https://api.example/privatespace/userinfo", new HashMap<>(), callback);
    }

    private void send(String url, Map<String, RequestBody> map, HttpCallback callback) {
        map.put("usercode", RequestBody.create(MediaType.parse("text/plain"), userCode));
        HttpRequestSender.postMultipart(context, url, map, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // For example {"code":1,"userinfo":...} succeeds, while {"code":0} fails, and
                    // so does a reply without code, because code then reads as 0.
                    if (json.optInt("code", 0) == 1 && json.has("userinfo")) {
                        AppConfig.setUserInfo(context, json.getString("userinfo"));
                        callback.onSuccess(result);
                        return;
                    }
                } catch (Exception e) {
                    // A parse error falls through to the same onFailure as a rejected reply.
                    e.printStackTrace();
                }
                callback.onFailure(result);
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailure(msg);
            }
        });
    }
}
