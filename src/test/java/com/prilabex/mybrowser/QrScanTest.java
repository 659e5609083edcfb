/*
 * Feeds a drawn camera frame to the scanner activity and checks where its result goes. scan
 * registers a back camera with ShadowCamera, starts ZxingCaptureActivity and hands its TextureView
 * a surface so the preview starts. It then paints a QR code into a YUV frame and pushes it through
 * the preview callback until the activity finishes. One test passes the result back to the browser
 * and checks the URL its tab loaded; the other follows plain text to ZxingResultActivity and its
 * search key.
 */
package com.prilabex.mybrowser;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraManager;
import com.prilabex.mybrowser.core.controller.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's scan key opens the scanner, which decodes a camera frame with zxing. An address goes back as
 * result 90 with "result" and opens in the tab; a text that is no address goes to ZxingResultActivity. The camera
 * is Robolectric's ShadowCamera; the test feeds it a frame holding a QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * Each pass sleeps 50 ms and then drains the main looper, giving camera threads time to post
     * their work.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the scanner by the intent it was started with and shows its camera a QR code of the text. */
    private static ZxingCaptureActivity scan(Intent intent, String text) throws Exception {
        // Camera id 0 is declared back-facing so that the scanner finds a camera to open.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ZxingCaptureActivity activity = Robolectric.buildActivity(ZxingCaptureActivity.class, intent).setup().get();
        BarcodeView barcodeView = ((DecoratedBarcodeView) activity.findViewById(R.id.zxing_barcode_view)).getBarcodeView();
        idle(10);
        // The preview surface: Robolectric's TextureView never gets one by itself.
        TextureView textureView = (TextureView) barcodeView.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        textureView.setSurfaceTexture(surface);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, textureView.getWidth(), textureView.getHeight());
        idle(20);

        // getCameraManager is reached through ReflectionHelpers to get the opened Camera, whose
        // preview size fixes the frame layout.
        CameraManager manager = ReflectionHelpers.callInstanceMethod(barcodeView.getCameraInstance(), "getCameraManager");
        Camera camera = manager.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // A 4:2:0 frame holds width*height luma bytes plus half as many chroma bytes, hence * 3 /
        // 2; only the luma part is filled, the rest stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The 200-pixel code is centred: with a 640x480 preview it starts at x = 220, y =
                // 140; pixels outside it are white (255) and dark modules are black (0).
                int cx = x - (size.width - 200) / 2, cy = y - (size.height - 200) / 2;
                boolean black = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        // The frame is offered up to 40 times, with two idle passes after each, and the loop stops
        // once the activity is finishing.
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            idle(2);
        }
        return activity;
    }

    @Test
    public void scannedAddressOpensInTheTab() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BrowserActivity browser = StartApp.launch();
        // The scan key starts the scanner for a result; the scanner answers 90, and the browser,
        // once handed that result, loads the address in its current tab.
        browser.findViewById(R.id.bt_shouji).performClick();
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        ShadowActivity scanner = shadowOf(scan(started.intent, "https://www.example.org/qr"));
        assertEquals(90, scanner.getResultCode());
        shadowOf(browser).receiveResult(started.intent, scanner.getResultCode(), scanner.getResultIntent());
        Controller controller = StartApp.field(browser, "mController");
        assertEquals("https://www.example.org/qr", shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    public void textThatIsNoAddressIsShownAndSearched() throws Exception {
        // Started without the browser, the scanner passes text that is no address to
        // ZxingResultActivity, whose search key starts BrowserActivity with the text under
        // "zxing_result".
        ZxingCaptureActivity scanner = scan(new Intent(RuntimeEnvironment.getApplication(), ZxingCaptureActivity.class), "Plain text 42");
        Intent shown = shadowOf(scanner).getNextStartedActivity();
        ZxingResultActivity activity = Robolectric.buildActivity(ZxingResultActivity.class, shown).setup().get();
        assertEquals("Plain text 42", ((TextView) activity.findViewById(R.id.zxing_result_text)).getText().toString());
        activity.findViewById(R.id.zxing_result_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Plain text 42", search.getStringExtra("zxing_result"));
    }
}
