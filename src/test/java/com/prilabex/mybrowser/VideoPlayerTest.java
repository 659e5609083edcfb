package com.prilabex.mybrowser;

import android.app.Application;
import android.content.Intent;

import com.media.cache.model.VideoTaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: a finished video download plays full screen, as the download list opens it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void downloadedVideoPlaysFullScreen() {
        Application app = RuntimeEnvironment.getApplication();
        VideoTaskItem item = new VideoTaskItem("https://v.example.org/1/v.mp4", 5);
        item.setFileName("第一集.mp4");
        VideoFullScreenPlayActivity.start(app, item, "/sdcard/Download/第一集.mp4");
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoFullScreenPlayActivity activity = Robolectric.buildActivity(VideoFullScreenPlayActivity.class, intent).setup().get();
        JzvdStd player = activity.findViewById(R.id.jz_video);
        assertEquals("/sdcard/Download/第一集.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("第一集.mp4", player.titleTextView.getText().toString());
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        player.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
