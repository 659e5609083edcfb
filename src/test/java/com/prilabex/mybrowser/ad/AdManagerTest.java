package com.prilabex.mybrowser.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.core.controller.BrowserHost;
import com.tormetra.publiccode.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

/**
 * The ad SDKs answer "no ad" through the code's own failure callbacks and every flow goes on: the launch
 * (interstitial) ad leaves the browser as it was, the news feed shows its news without ad rows, and the reward
 * gate before a video download lets the download proceed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void withoutAnAdEachFlowGoesOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrowserActivity activity = StartApp.launch();
        RecyclerView feed = activity.findViewById(R.id.waterfall_rv);
        AdManager ads = AdManager.getInstance();
        // The launch ad is asked for from a timer once the ad SDK is up; the feed waits up to 2 s for its ads.
        await(() -> StartApp.field(ads, "fullScreenLoader") != null && feed.getAdapter().getItemCount() == 11);
        assertEquals(11, feed.getAdapter().getItemCount()); // ten news and the footer, no ad row
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        Bundle video = new Bundle();
        video.putString("videoUrl", "https://files.example/video/gate.mp4?size=1000");
        ((BrowserHost) StartApp.field(activity, "mController")).playPageVideo(video);
        shadowOf(Looper.getMainLooper()).idle();
        TextView key = ((BrowserController2) StartApp.field(activity, "mController2")).getVideoPlayer().findViewById(R.id.tv_jz_download);
        // The day's free downloads are used up, so this one goes through the reward ad.
        while (!AppConfig.consumeDailyVideoQuota(activity)) {
        }
        key.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.bt_sure).performClick();
        await(() -> "已缓存".equals(key.getText().toString()));
        assertFalse(dialog.isShowing());
        assertEquals("已缓存", key.getText().toString());
    }
}
