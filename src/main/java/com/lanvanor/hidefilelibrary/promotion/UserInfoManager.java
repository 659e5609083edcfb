/*
 * Asks the server for the current user's record through AuthRequest and passes the reply on to the
 * caller's callback. The single instance is created on first use under the class lock.
 */
package com.lanvanor.hidefilelibrary.promotion;

import android.content.Context;
import android.text.TextUtils;

import com.lanvanor.hidefilelibrary.account.AuthRequest;
import com.tormetra.publiccode.net.http.request.callback.HttpCallback;
import com.tormetra.publiccode.util.AppConfig;

/**
 * Refreshes the stored user record of a registered user from the server.
 */
public class UserInfoManager {
    private static UserInfoManager instance;

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public void initUserInfo(Context context, HttpCallback callback) {
        String userCode = AppConfig.getUserCode(context);
        // With no stored user code the method returns before any request, so the callback is never
        // called and callers must not wait on it.
        if (TextUtils.isEmpty(userCode)) {
            return;
        }
        AuthRequest request = new AuthRequest(context);
        request.userCode = userCode;
        request.request(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // A null callback is allowed; the reply is then dropped.
                if (callback != null) callback.onSuccess(result);
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) callback.onFailure(msg);
            }
        });
    }
}
