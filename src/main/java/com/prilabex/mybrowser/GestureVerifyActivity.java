package com.prilabex.mybrowser;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.config.ServerConfig;

/**
 * Asks for the gesture password before the browser shows a pushed address: the right pattern
 * closes this screen; back leaves the app in the background instead of showing the browser.
 */
public class GestureVerifyActivity extends RootActivity {

    private TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText("手势密码");
        findViewById(R.id.backLay).setVisibility(View.GONE);
        hintText = findViewById(R.id.gesture_hint);
        hintText.setText("请绘制解锁图案");
        GestureEditActivity.LockView lockView = new GestureEditActivity.LockView(this);
        lockView.setOnPatternListener(pattern -> {
            if (pattern.equals(ServerConfig.getInstance().getGesturePassword())) {
                finish();
            } else {
                hintText.setText("图案错误，请重新绘制");
            }
        });
        ((FrameLayout) findViewById(R.id.gesture_container)).addView(lockView);
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture;
    }
}
