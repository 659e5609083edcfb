/*
 * Lets the user choose where downloads go: type 2 or type 3. Each type is tied to a row with a
 * check mark and to a base path stored in AppConfig.downloadPath. updateStorageState paints the
 * rows and keeps the selected type in the type field; codes 4 and 5 fall back to type 2 and hide
 * or show the card row. The starting state comes from the launching intent, and a media broadcast
 * receiver keeps the rows in step with card mount and removal while the screen lives. Leaving
 * returns the selected type as the activity result.
 */
package com.prilabex.mybrowser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.PrefUtils;

import java.io.File;

import com.prilabex.mybrowser.R;

public class DownloadPositionActivity extends RootActivity implements View.OnClickListener {

    private RelativeLayout pattern_act_sdcard_rl;
    private RelativeLayout pattern_act_internal_rl;
    private ImageView pattern_act_sdcard_cb;
    private ImageView pattern_act_internal_cb;
    private TextView pattern_act_sdcard_text;
    private TextView pattern_act_internal_text;

    private BroadcastReceiver sdCardReceiver;

    /**
     * Only updateStorageState sets this, and only to 2 or 3; it is sent back as the "type" result
     * extra.
     */
    private int type = 0;

    private void registerReceiver() {
        sdCardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_MEDIA_MOUNTED.equals(action) ||
                        Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action) ||
                        Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                    // Mount and scan events show the card row again and keep the current selection.
                    int selected = DownloadPositionActivity.this.type;
                    // Code 5 overwrites type with 2, which is why the selection is read beforehand
                    // and reapplied. For example, with 3 selected, code 5 shows the row and
                    // selects 2, and then 3 restores it.
                    updateStorageState(5);
                    updateStorageState(selected);
                } else if (Intent.ACTION_MEDIA_REMOVED.equals(action) ||
                        Intent.ACTION_MEDIA_UNMOUNTED.equals(action) ||
                        Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                    // Type 2 is forced together in the UI, in the saved preference and in the
                    // download path, so all three agree after the card is gone.
                    updateStorageState(4);
                    PrefUtils.setDownloadPosition(DownloadPositionActivity.this, 2);
                    AppConfig.downloadPath = AppConfig.sdCardRoot + AppConfig.appFolder + File.separator;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: URI, and an intent with data only matches a filter that
        // names its scheme, so without this line none of these broadcasts would arrive.
        intentFilter.addDataScheme("file");
        // Registered in onCreate and unregistered in onDestroy, so the receiver stays live for the
        // whole life of the activity.
        registerReceiver(sdCardReceiver, intentFilter);

    }

    private void unregisterReceiver() {
        unregisterReceiver(sdCardReceiver);
    }

    private void getIDialog() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Missing extras default to a card being present and to type 0.
        boolean hasSDCard = intent.getBooleanExtra("haveSdcard", true);
        int type = intent.getIntExtra("type", 0);
        if (!hasSDCard) {
            updateStorageState(4);
        } else {
            updateStorageState(5);
            // Code 5 selects 2 first. An unknown type such as the default 0, which the switch
            // ignores, therefore leaves 2 selected.
            updateStorageState(type);
        }
    }

    /**
     * Codes 2 and 3 are the only ones that change the selection. Codes 4 and 5 reuse case 2 before
     * setting the card row's visibility, and any other value does nothing.
     */
    private void updateStorageState(int type) {
        switch (type) {
            case 2:
                pattern_act_internal_cb.setVisibility(View.VISIBLE);
                pattern_act_sdcard_cb.setVisibility(View.GONE);

                // The chosen row's text turns blue, and the other row goes back to the normal
                // colour for the current night mode.
                pattern_act_internal_text.setTextColor(getResources().getColor(R.color.tv_blue));
                if (BrowserApplication.nightMode) {
                    pattern_act_sdcard_text.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    pattern_act_sdcard_text.setTextColor(getResources().getColor(R.color.tv_black));
                }

                this.type = 2;
                break;
            case 3:
                pattern_act_internal_cb.setVisibility(View.GONE);
                pattern_act_sdcard_cb.setVisibility(View.VISIBLE);

                pattern_act_sdcard_text.setTextColor(getResources().getColor(R.color.tv_blue));
                if (BrowserApplication.nightMode) {
                    pattern_act_internal_text.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    pattern_act_internal_text.setTextColor(getResources().getColor(R.color.tv_black));
                }
                this.type = 3;
                break;
            case 4:
                updateStorageState(2);
                pattern_act_sdcard_rl.setVisibility(View.GONE);
                break;
            case 5:
                updateStorageState(2);
                pattern_act_sdcard_rl.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initTopTitleView() {
        ((TextView) findViewById(R.id.title_title_tv)).setText(
                getResources().getString(R.string.my_setting_pattern_position));
        RelativeLayout backRl = findViewById(R.id.backLay);
        backRl.setVisibility(View.VISIBLE);
        backRl.setOnClickListener(this);
    }

    private void initViews() {
        initTopTitleView();

        pattern_act_internal_rl = findViewById(R.id.internal_rl);
        pattern_act_sdcard_rl = findViewById(R.id.sdcard_rl);
        pattern_act_internal_rl.setOnClickListener(this);
        pattern_act_sdcard_rl.setOnClickListener(this);

        pattern_act_internal_cb = findViewById(R.id.internal_cb);
        pattern_act_sdcard_cb = findViewById(R.id.sdcard_cb);

        pattern_act_internal_text = findViewById(R.id.internal_tv);
        pattern_act_sdcard_text = findViewById(R.id.sdcard_tv);
    }

    @Override
    public void onBackPressed() {
        // The back key and the back button both return the current type with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("type", this.type);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLay:
                Intent intent = new Intent();
                intent.putExtra("type", this.type);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.internal_rl:
                // Each row click updates the UI, the saved preference and the shared download path
                // together.
                updateStorageState(2);
                PrefUtils.setDownloadPosition(this, 2);
                BrowserUtils.showToastDelayed(this, "设置成功！", 4000L);
                AppConfig.downloadPath = AppConfig.sdCardRoot + AppConfig.appFolder + File.separator;
                break;
            case R.id.sdcard_rl:
                updateStorageState(3);
                BrowserUtils.showToastDelayed(this, "设置成功！", 4000L);
                PrefUtils.setDownloadPosition(this, 3);
                AppConfig.downloadPath =  BrowserApplication.basePath + AppConfig.appFolder + File.separator;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views come first because getIDialog paints them. The receiver is registered last so its
        // callbacks find the views and the starting state in place.
        initViews();
        getIDialog();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pattern_layout;
    }

}
