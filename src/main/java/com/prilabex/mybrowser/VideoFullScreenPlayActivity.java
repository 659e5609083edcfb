package com.prilabex.mybrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.media.cache.model.VideoTaskItem;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * Plays one video full screen with jzvd: a downloaded file (its path) or a web address.
 */
public class VideoFullScreenPlayActivity extends RootActivity {

    /** Plays a downloaded video from its local file. */
    public static void start(Context context, VideoTaskItem item, String path) {
        start(context, path, item.getFileName(), true);
    }

    /** {@code local} tells a file path from a web address; jzvd plays either as it is. */
    public static void start(Context context, String url, String fileName, boolean local) {
        Intent intent = new Intent(context, VideoFullScreenPlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", fileName);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JzvdStd player = findViewById(R.id.jz_video);
        player.setUp(getIntent().getStringExtra("url"), getIntent().getStringExtra("name"), Jzvd.SCREEN_FULLSCREEN);
        player.backButton.setOnClickListener(v -> finish());
        player.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_full_screen_play;
    }
}
