/*
 * Edits font size, download location and the gesture lock, and leads to the cache-clearing,
 * default-browser and feedback screens. Changes are written to PrefUtils or ServerConfig at once.
 * showValues reads them back on every resume and after each in-place change. The fontChanged and
 * cacheCleared flags decide in finish which result code the caller gets.
 */
package com.prilabex.mybrowser;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.utils.PrefUtils;

/**
 * Settings, opened from the more menu for request 88. On leaving it answers 89 when the font size
 * changed, or 99999 with "cache" = true after browsing data was cleared (the tabs then apply the
 * font size and clear their caches, Controller.onActivityResult).
 */
public class SettingActivity extends RootActivity {

    private static final String[] FONT_NAMES = {"小", "标准", "大", "超大"};
    /**
     * Parallel to FONT_NAMES: the dialog's item index picks the size, e.g. item 2 ("大") stores
     * 125.
     */
    private static final int[] FONT_SIZES = {75, 100, 125, 150};

    private boolean fontChanged;
    private boolean cacheCleared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText("设置");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        findViewById(R.id.setting_font).setOnClickListener(v -> new AlertDialog.Builder(this)
                .setTitle("字体大小")
                .setItems(FONT_NAMES, (dialog, which) -> {
                    PrefUtils.setFontSize(this, FONT_SIZES[which]);
                    fontChanged = true;
                    showValues();
                }).show());
        findViewById(R.id.setting_clear).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ClearCacheActivity.class), 1));
        findViewById(R.id.setting_download).setOnClickListener(v -> {
            Intent intent = new Intent(this, DownloadPositionActivity.class);
            // Tells the location screen whether external storage is mounted, along with the
            // current location code.
            intent.putExtra("haveSdcard", Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()));
            intent.putExtra("type", PrefUtils.getDownloadPosition(this));
            startActivityForResult(intent, 2);
        });
        findViewById(R.id.setting_gesture).setOnClickListener(v -> {
            // An empty password means the lock is off: a tap opens the pattern editor when it is
            // off and clears the password when it is on.
            if (TextUtils.isEmpty(ServerConfig.getInstance().getGesturePassword())) {
                startActivity(new Intent(this, GestureEditActivity.class));
            } else {
                ServerConfig.getInstance().setGesturePassword("");
                Toast.makeText(this, "已关闭手势密码", Toast.LENGTH_SHORT).show();
                showValues();
            }
        });
        findViewById(R.id.setting_default).setOnClickListener(v ->
                startActivity(new Intent(this, SetDefaultActivity.class)));
        findViewById(R.id.setting_feedback).setOnClickListener(v -> {
            Intent intent = new Intent(this, FeedBackActivity.class);
            // Passes on the address the caller gave this screen.
            intent.putExtra("recentlyurl", getIntent().getStringExtra("recentlyurl"));
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showValues();
    }

    private void showValues() {
        int size = PrefUtils.getFontSize(this);
        for (int i = 0; i < FONT_SIZES.length; i++) {
            // A stored size outside the four listed leaves the label as it was.
            if (FONT_SIZES[i] == size) {
                ((TextView) findViewById(R.id.setting_font_value)).setText(FONT_NAMES[i]);
            }
        }
        ((TextView) findViewById(R.id.setting_download_value)).setText(PrefUtils.getDownloadPosition(this) == 3 ? "SD卡" : "手机存储");
        ((TextView) findViewById(R.id.setting_gesture_value)).setText(TextUtils.isEmpty(ServerConfig.getInstance().getGesturePassword()) ? "未开启" : "已开启");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the clear-cache screen counts, whatever its result code. The download
        // location screen's result needs no handling, since onResume reads the setting again.
        if (requestCode == 1) {
            cacheCleared = true;
        }
    }

    @Override
    public void finish() {
        // Cache clearing wins: with both flags set, only 99999 is sent. With neither set, no
        // result is set and the caller gets the default cancelled code.
        if (cacheCleared) {
            setResult(99999, new Intent().putExtra("cache", true));
        } else if (fontChanged) {
            setResult(89);
        }
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
