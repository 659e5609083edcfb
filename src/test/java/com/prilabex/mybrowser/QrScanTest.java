package com.prilabex.mybrowser;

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
 * J38: the scanner decodes a camera frame with zxing and hands the text back as result 90 with
 * "result", as TitleBar / BrowserUtils.startQrScanner expect. The camera is Robolectric's
 * ShadowCamera; the test feeds it a frame holding a QR code. A text that is no address goes to
 * ZxingResultActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scannedCodeIsReturned() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ZxingCaptureActivity activity = Robolectric.buildActivity(ZxingCaptureActivity.class).setup().get();
        BarcodeView barcodeView = ((DecoratedBarcodeView) activity.findViewById(R.id.zxing_barcode_view)).getBarcodeView();
        idle(10);
        // The preview surface: Robolectric's TextureView never gets one by itself.
        TextureView textureView = (TextureView) barcodeView.getChildAt(0);
        SurfaceTexture surface = new SurfaceTexture(0);
        textureView.setSurfaceTexture(surface);
        textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, textureView.getWidth(), textureView.getHeight());
        idle(20);

        CameraManager manager = ReflectionHelpers.callInstanceMethod(barcodeView.getCameraInstance(), "getCameraManager");
        Camera camera = manager.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode("https://www.example.org/qr", BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int cx = x - (size.width - 200) / 2, cy = y - (size.height - 200) / 2;
                boolean black = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 40 && !activity.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            idle(2);
        }
        assertEquals(90, shadow.getResultCode());
        assertEquals("https://www.example.org/qr", shadow.getResultIntent().getStringExtra("result"));
    }

    @Test
    public void textThatIsNoAddressIsShownAndSearched() {
        // As BrowserController2 opens it for a scanned text that is no web address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZxingResultActivity.class).putExtra("qrcode_result", "二维码文本");
        ZxingResultActivity activity = Robolectric.buildActivity(ZxingResultActivity.class, intent).setup().get();
        assertEquals("二维码文本", ((TextView) activity.findViewById(R.id.zxing_result_text)).getText().toString());
        activity.findViewById(R.id.zxing_result_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("二维码文本", search.getStringExtra("zxing_result"));
    }
}
