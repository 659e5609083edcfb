/*
 * Keeps one order's state in static fields shared by every caller. The constructor stores the
 * activity, init registers a receiver once per application context, and pay records an order id
 * and answers the callback. With payType 1 the callback waits in pending until a success or fail
 * broadcast arrives; any other payType gets onPayFail at once. Construct first, set the public
 * fields, call init, then pay.
 */
package com.lanvanor.hidefilelibrary.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lanvanor.hidefilelibrary.promotion.GoodsListBean;
import com.lanvanor.hidefilelibrary.promotion.SPUtils;

/**
 * Stand-in billing: no payment SDK is linked, so a payment is never made here. An order stays
 * unpaid until WeChat's pay result arrives as the broadcast WXPayEntryActivity relays
 * (action_wx_pay_success / action_wx_pay_fail); Alipay answers unpaid at once.
 */
public class PayProcessor {
    public static int payType;
    public static String userCode;
    public static String price;
    public static int source;
    public static int memberType;
    public static String description;

    private static Activity activity;
    /**
     * Only one order can wait: a second pay with payType 1 replaces the first callback, which then
     * never hears back.
     */
    private static PayCallback pending;
    private static Context registered;

    public PayProcessor(Activity activity) {
        PayProcessor.activity = activity;
    }

    public static void init() {
        Context app = activity.getApplicationContext();
        // Compared by identity, so repeated init calls register just one receiver for the same
        // application context.
        if (registered == app) {
            return;
        }
        registered = app;
        IntentFilter filter = new IntentFilter("action_wx_pay_success");
        filter.addAction("action_wx_pay_fail");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PayCallback callback = pending;
                // Taking and clearing pending first means one broadcast answers at most one order;
                // a broadcast with no order waiting is dropped.
                pending = null;
                if (callback == null) {
                    return;
                }
                if ("action_wx_pay_success".equals(intent.getAction())) {
                    callback.onPaySuccess();
                } else {
                    callback.onPayFail("wx pay fail");
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the receiver is registered as not exported, so broadcasts from other
            // apps are not delivered to it.
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }

    public static void pay(GoodsListBean goods, PayCallback callback) {
        // For userCode "u1" the order id is "u1_" followed by the current time in milliseconds; a
        // null userCode gives "null_" and the time.
        SPUtils.setOrderId(activity, userCode + "_" + System.currentTimeMillis());
        if (payType == 1) {
            pending = callback;
        } else {
            callback.onPayFail("unpaid: " + description);
        }
    }

    public interface PayCallback {
        void onPaySuccess();

        void onPayFail(String str);

        void onCancel();
    }
}
