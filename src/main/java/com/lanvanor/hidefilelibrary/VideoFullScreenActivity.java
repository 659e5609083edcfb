/*
 * Plays one local video full screen with the Jzvd player. launch passes the file path and title as
 * extras. onCreate hides the status bar and calls setupPlayer, which reads the first frame's size
 * to choose portrait or landscape before starting playback. The lifecycle methods pause, resume
 * and finally release the shared Jzvd players.
 */
package com.lanvanor.hidefilelibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.tormetra.publiccode.util.Analytics;
import com.tormetra.publiccode.util.CommonUtils;

public class VideoFullScreenActivity extends RootActivity {

    private JzvdStd videoPlayer;

    public static void launch(Context context, String AbsolutePath, String videoTitle) {
        Intent intent = new Intent(context, VideoFullScreenActivity.class);
        intent.putExtra("AbsolutePath", AbsolutePath);
        intent.putExtra("videoTitle", videoTitle);
        CommonUtils.startActivitySafely(context, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vidoe_full_screen;
    }

    private void setupPlayer() {
        try {
            String AbsolutePath = getIntent().getStringExtra("AbsolutePath");
            String videoTitle = getIntent().getStringExtra("videoTitle");

            //横屏
            int vdHeight = 0;
            // Both sizes stay 0 if the frame cannot be read, which selects landscape below.
            int vdWidth = 0;
            MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
            try {
                mMetadataRetriever.setDataSource(AbsolutePath);
                Bitmap mBitmap = mMetadataRetriever.getFrameAtTime();
                vdWidth = mBitmap.getWidth();
                vdHeight = mBitmap.getHeight();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Released in finally, so the retriever is freed whether or not the frame was
                    // read.
                    mMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 6 and 1 are the Android screen-orientation values for sensor landscape and portrait.
            Jzvd.FULLSCREEN_ORIENTATION = 6;
            Jzvd.NORMAL_ORIENTATION = 1;

            // A video taller than it is wide, such as 1080 x 1920, locks portrait. An equal or
            // wider one, such as 1920 x 1080, uses the landscape value.
            if (vdHeight > vdWidth) {
                JZUtils.setRequestedOrientation(this, 1);
            } else {
                JZUtils.setRequestedOrientation(this, Jzvd.FULLSCREEN_ORIENTATION);
            }
            JZDataSource jzDataSource = new JZDataSource(AbsolutePath, videoTitle);

            videoPlayer.setUp(jzDataSource, Jzvd.SCREEN_FULLSCREEN);
            // The player already opens full screen, so its own full-screen button is hidden and
            // its back button just closes the activity.
            videoPlayer.fullscreenButton.setVisibility(View.GONE);
            videoPlayer.startVideo();
            videoPlayer.backButton.setOnClickListener(this::onCloseClicked);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while setting up playback is reported through Analytics rather than
            // crashing the screen.
            Analytics.reportError(this, e);

        }
    }

    private void onCloseClicked(View v) {
        finish();
    }
    public void b(int i) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoPlayer = findViewById(R.id.fullscreen_video_std);
        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        try {
            // Clears Jzvd's static container list and releases every player before the activity
            // itself is torn down.
            if (Jzvd.CONTAINER_LIST != null) {
                Jzvd.CONTAINER_LIST.clear();
            }
            Jzvd.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pause and resume are handed to Jzvd's static helpers, and errors are only logged.
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Jzvd.goOnPlayOnResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
