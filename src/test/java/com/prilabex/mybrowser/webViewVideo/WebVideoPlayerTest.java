/*
 * Robolectric tests for in-page video. play passes a video address to the current tab's
 * WebViewClient.onLoadResource and returns the controller's player. The first test checks the
 * player sits beside the web view. Closing it must detach it and keep the address in WebVideoDao
 * history under the page address, and the download button must replay it. The second test presses
 * the player's cache key, confirms the dialog and waits for the key's label to change.
 */
package com.prilabex.mybrowser.webViewVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.view.BrowserWebView;
import com.prilabex.mybrowser.webViewVideo.db.DatabaseManager;
import com.tormetra.publiccode.util.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A page's video plays in the app's player over the page and is kept in the video history; the video
 * tool button plays the page's kept video again; its cache key downloads the video.
 */
@RunWith(RobolectricTestRunner.class)
public class WebVideoPlayerTest {

    @Before
    public void newProcess() {
        AppState.videoPlaying = false; // a static left on by the other test's player
    }

    private static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** The current page loads a video; its tab hands it to the host's video entry. */
    private static MyJzvdStd play(BrowserActivity activity, String videoUrl) throws Exception {
        BrowserController2 ui = StartApp.field(activity, "mController2");
        BrowserWebView page = ui.getCurrentTab().getWebView();
        // Calling onLoadResource directly mimics the page requesting the video. Idling lets the
        // player setup run before getVideoPlayer is read.
        shadowOf(page).getWebViewClient().onLoadResource(page, videoUrl);
        idle();
        return ui.getVideoPlayer();
    }

    @Test
    public void pageVideoPlaysInlineIsKeptAndReplaysFromTheToolButton() throws Exception {
        BrowserActivity activity = StartApp.launch();
        BrowserController2 ui = StartApp.field(activity, "mController2");
        BrowserWebView page = ui.getCurrentTab().getWebView();
        ui.getCurrentTab().loadUrl("https://v.example.org/1/", null);
        // The full address, query included, must come back unchanged from both the player and the
        // history.
        String clip = "https://files.example/video/clip.mp4?size=1000";
        MyJzvdStd player = play(activity, clip);

        assertNotNull(player);
        // The player's parent container sits in the same parent as the web view, so it shows over
        // the page.
        assertSame(page.getParent(), ((View) player.getParent()).getParent());
        assertEquals(clip, player.jzDataSource.getCurrentUrl());
        player.findViewById(R.id.tv_jz_close).performClick();
        idle();
        // Closing must clear the controller's reference and remove the player from the view tree.
        assertNull(ui.getVideoPlayer());
        assertNull(player.getParent());
        WebVideoDao history = new WebVideoDao(DatabaseManager.getInstance().getDatabase(), activity);
        // History is keyed by page address; getVideoUrl returns the clip kept for that page.
        assertEquals(clip, history.getVideoUrl("https://v.example.org/1/"));

        // With a kept video for this page, the download button is visible and plays the clip
        // again. The web view's last loaded url stays the page's, so the page is not reloaded.
        assertEquals(View.VISIBLE, ui.downloadButton.getVisibility());
        ui.downloadButton.performClick();
        idle();
        assertEquals(clip, ui.getVideoPlayer().jzDataSource.getCurrentUrl());
        assertEquals("https://v.example.org/1/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void cacheKeyDownloadsTheVideo() throws Exception {
        // External storage is reported as mounted before launch, ahead of the download below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BrowserActivity activity = StartApp.launch();
        BrowserController2 ui = StartApp.field(activity, "mController2");
        ui.getCurrentTab().loadUrl("https://v.example.org/2/", null);
        MyJzvdStd player = play(activity, "https://files.example/video/clip2.mp4?size=1000");
        TextView key = player.findViewById(R.id.tv_jz_download);
        // The key starts with its idle label and must switch to the done label once the download
        // completes.
        assertEquals("缓存", key.getText().toString());

        key.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // bt_sure confirms the download in the dialog that the cache key opens.
        dialog.getWindow().findViewById(R.id.bt_sure).performClick();
        // Polls up to 250 times, 20 ms apart, which gives about five seconds. Each round idles the
        // main looper so the label update can run.
        for (int i = 0; i < 250 && !"已缓存".equals(key.getText().toString()); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("已缓存", key.getText().toString());
    }
}
