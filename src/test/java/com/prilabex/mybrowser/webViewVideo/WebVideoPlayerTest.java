package com.prilabex.mybrowser.webViewVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.view.BrowserWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J28/J29: a page's video plays in the app's player over the page; its cache key downloads the video. */
@RunWith(RobolectricTestRunner.class)
public class WebVideoPlayerTest {

    private static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    private static MyJzvdStd play(BrowserController2 ui, String videoUrl) {
        Bundle video = new Bundle();
        video.putString("videoUrl", videoUrl);
        ui.saveState(video);
        idle();
        return ui.getVideoPlayer();
    }

    @Test
    public void pageVideoPlaysInlineAndCloses() throws Exception {
        BrowserActivity activity = StartApp.launch();
        BrowserController2 ui = StartApp.field(activity, "mController2");
        BrowserWebView page = ui.getCurrentTab().getWebView();
        page.loadUrl("https://v.example.org/1/");
        MyJzvdStd player = play(ui, "https://files.example/video/clip.mp4?size=1000");

        assertNotNull(player);
        assertSame(page.getParent(), ((View) player.getParent()).getParent());
        assertEquals("https://files.example/video/clip.mp4?size=1000", player.jzDataSource.getCurrentUrl());
        player.findViewById(R.id.tv_jz_close).performClick();
        idle();
        assertNull(ui.getVideoPlayer());
        assertNull(player.getParent());
    }

    @Test
    public void cacheKeyDownloadsTheVideo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrowserActivity activity = StartApp.launch();
        BrowserController2 ui = StartApp.field(activity, "mController2");
        ui.getCurrentTab().getWebView().loadUrl("https://v.example.org/2/");
        MyJzvdStd player = play(ui, "https://files.example/video/clip2.mp4?size=1000");
        TextView key = player.findViewById(R.id.tv_jz_download);
        assertEquals("缓存", key.getText().toString());

        key.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().findViewById(R.id.bt_sure).performClick();
        for (int i = 0; i < 250 && !"已缓存".equals(key.getText().toString()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("已缓存", key.getText().toString());
    }
}
