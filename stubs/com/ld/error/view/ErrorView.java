// Stand-in for an error-page view library: shows why a page failed (no network, a load error code or an HTTP status)
// and a retry button that calls the ErrorListener's refresh().
package com.ld.error.view;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorView extends LinearLayout {
    public interface ErrorListener {
        void refresh();
    }

    private final TextView message;
    private final Button retry;
    private ErrorListener errorListener;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        addView(message);
        retry = new Button(context);
        retry.setText("重新加载");
        retry.setOnClickListener(v -> {
            if (errorListener != null) errorListener.refresh();
        });
        addView(retry);
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /** status: a WebViewClient error code (negative) or an HTTP status code. */
    public void showError(Activity activity, int status) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            message.setText("网络未连接，请检查网络设置后重试");
        } else if (status >= 400) {
            message.setText("网页出错了（HTTP " + status + "）");
        } else {
            message.setText("网页加载失败（错误 " + status + "），请稍后重试");
        }
    }
}
