package com.prilabex.mybrowser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * QR scanner: the camera preview of zxing-android-embedded decodes one code; an address goes back
 * as result 90 with "result", which the browser opens (Controller.onActivityResult), other text
 * to ZxingResultActivity (as BrowserController2 splits a code found in an image).
 */
public class ZxingCaptureActivity extends RootActivity {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText("扫一扫");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        barcodeView = findViewById(R.id.zxing_barcode_view);
        barcodeView.setStatusText("将二维码放入框内，即可自动扫描");
        barcodeView.decodeSingle(result -> {
            String text = result.getText();
            if (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("www.")) {
                setResult(90, new Intent().putExtra("result", text));
            } else {
                startActivity(new Intent(this, ZxingResultActivity.class).putExtra("qrcode_result", text));
            }
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_capture;
    }
}
