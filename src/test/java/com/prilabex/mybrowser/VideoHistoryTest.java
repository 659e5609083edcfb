/*
 * Saves web-video play records through WebVideoDao on the database that DatabaseManager's
 * singleton hands out, then opens VideoHistoryActivity, which lists those same rows. The first
 * test taps a row, checks the intent that reopens its page, then clears the list through the
 * confirm dialog. The second test starts VideoFullScreenPlayActivity the way the
 * finished-downloads list does and checks the player's source, title, screen mode and back key.
 */
package com.prilabex.mybrowser;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.media.cache.model.VideoTaskItem;
import com.prilabex.mybrowser.webViewVideo.WebVideBean;
import com.prilabex.mybrowser.webViewVideo.WebVideoDao;
import com.prilabex.mybrowser.webViewVideo.db.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web-video history lists the pages that played a video and reopens one; the full-screen player. */
@RunWith(RobolectricTestRunner.class)
public class VideoHistoryTest {

    /**
     * The video address is the page address plus "v.mp4", so each page maps to a predictable
     * video. For example, page ".../1/" gets ".../1/v.mp4". The play time is fixed at 5000.
     */
    private static WebVideBean video(String page, String title) {
        WebVideBean bean = new WebVideBean();
        bean.setPageUrl(page);
        bean.setVideoUrl(page + "v.mp4");
        bean.setTitle(title);
        bean.setPlayTime(5000);
        return bean;
    }

    @Test
    public void historyReopensAPageAndIsCleared() {
        WebVideoDao dao = new WebVideoDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
        dao.saveVideo(video("https://v.example.org/1/", "第一集"));
        dao.saveVideo(video("https://v.example.org/2/", "第二集"));
        VideoHistoryActivity activity = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list in a 320 by 400 box makes RecyclerView bind its
        // holders. Without that, findViewHolderForAdapterPosition would return null for position
        // 0.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        String page = open.getStringExtra("url");
        // Either saved page is accepted, because the test does not fix the order the history lists
        // its rows in.
        assertEquals(true, page.equals("https://v.example.org/1/") || page.equals("https://v.example.org/2/"));
        // This record has the same title as the first one but a different page. getVideoUrl then
        // looks up the video by that third page's address.
        WebVideBean samePlay = video("https://v.example.org/3/", "第一集");
        samePlay.setVideoUrl("https://v.example.org/1/v.mp4"); // the first page's video, played on another page
        dao.saveVideo(samePlay);
        assertEquals("https://v.example.org/1/v.mp4", dao.getVideoUrl("https://v.example.org/3/"));

        // A second activity is built so that its list is loaded from the database as it stands
        // after the third save.
        VideoHistoryActivity again = Robolectric.buildActivity(VideoHistoryActivity.class).setup().get();
        again.findViewById(R.id.historyClear).performClick();
        // Clearing goes through a dialog, and the rows are deleted only once its confirm key is
        // clicked. After that, the dao returns no rows and the empty layout is visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(0, dao.getAllVideos().size());
        assertEquals(View.VISIBLE, again.findViewById(R.id.empty_layout).getVisibility());
    }

    @Test
    public void downloadedVideoPlaysFullScreen() {
        // As the finished-downloads list opens a video.
        Application app = RuntimeEnvironment.getApplication();
        VideoTaskItem item = new VideoTaskItem("https://v.example.org/1/v.mp4", 5);
        item.setFileName("第一集.mp4");
        VideoFullScreenPlayActivity.start(app, item, "/sdcard/Download/第一集.mp4");
        // start() only hands an intent to the application. The test takes that intent from the
        // application's shadow and builds the activity from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoFullScreenPlayActivity activity = Robolectric.buildActivity(VideoFullScreenPlayActivity.class, intent).setup().get();
        JzvdStd player = activity.findViewById(R.id.jz_video);
        assertEquals("/sdcard/Download/第一集.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("第一集.mp4", player.titleTextView.getText().toString());
        // The player is in full-screen mode here, and its back key ends the whole activity, which
        // isFinishing confirms.
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        player.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
