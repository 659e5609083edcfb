/*
 * Displays the text of a scanned code with two actions. Copy puts the text on the clipboard and
 * shows a toast. Search sends the text to BrowserActivity and closes this screen.
 */
package com.prilabex.mybrowser;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a scanned code that is no web address ("qrcode_result"): copy it, or search for it in
 * the browser (BrowserActivity's "zxing_result" intent).
 */
public class ZxingResultActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This value is read once here, and the text view and both click handlers use it.
        String result = getIntent().getStringExtra("qrcode_result");
        ((TextView) findViewById(R.id.title_title_tv)).setText("扫描结果");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.zxing_result_text)).setText(result);
        findViewById(R.id.zxing_result_copy).setOnClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("qrcode_result", result));
            Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.zxing_result_search).setOnClickListener(v -> {
            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("zxing_result", result);
            // CLEAR_TOP with SINGLE_TOP reuses a BrowserActivity that is already in the task and
            // removes the screens above it. The browser gets this intent through onNewIntent, so
            // no second browser is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_result;
    }
}
