/*
 * Reports whether this app is the default handler for web links and opens the system default-apps
 * settings to change that. The state is read again in onResume, so it updates after the user
 * returns from those settings.
 */
package com.prilabex.mybrowser;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.tormetra.publiccode.util.CommonUtils;

/**
 * Says whether this browser now opens web addresses by default, and leads to the system's
 * default-apps settings to make it so.
 */
public class SetDefaultActivity extends RootActivity {

    private TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText("设为默认浏览器");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        stateText = findViewById(R.id.set_default_state);
        findViewById(R.id.set_default_go).setOnClickListener(v ->
                CommonUtils.startActivitySafely(this, new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateText.setText(isDefaultBrowser() ? "已设为默认浏览器" : "默认浏览器不是" + getString(R.string.app_name) + "，请在系统设置的默认应用中选择" + getString(R.string.app_name));
    }

    private boolean isDefaultBrowser() {
        // A bare http address with the browsable category stands for any web link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // With MATCH_DEFAULT_ONLY and no default chosen, Android resolves to its chooser, whose
        // package differs from this one, so the result is false; a null result also gives false.
        ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && getPackageName().equals(info.activityInfo.packageName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_default;
    }
}
