package com.lanvanor.hidefilelibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.jzvd.w;
import cn.jzvd.y;
import cn.jzvd.z;

import com.tormetra.publiccode.util.Analytics;
import com.tormetra.publiccode.util.CommonUtils;

public class VideoFullScreenActivity extends RootActivity implements z {

    private JzvdStd videoPlayer;

    public static void launch(Context context, String AbsolutePath, String videoTitle) {
        Intent intent = new Intent(context, VideoFullScreenActivity.class);
        intent.putExtra("AbsolutePath", AbsolutePath);
        intent.putExtra("videoTitle", videoTitle);
        CommonUtils.startActivity(context, intent);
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
            int vdWidth = 0;
            try {
                MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
                mMetadataRetriever.setDataSource(AbsolutePath);
                Bitmap mBitmap = mMetadataRetriever.getFrameAtTime();
                vdWidth = mBitmap.getWidth();
                vdHeight = mBitmap.getHeight();
                mMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Jzvd.d = 6;
            Jzvd.e = 1;

            if (vdHeight > vdWidth) {
                y.i(this, 1);
            } else {
                y.i(this, Jzvd.d);
            }
            w jzDataSource = new w(AbsolutePath, videoTitle);

            videoPlayer.K(jzDataSource, 1);
            videoPlayer.setProgressChangedListener(this);
            videoPlayer.z.setVisibility(View.GONE);
            videoPlayer.R();
            videoPlayer.d0.setOnClickListener(this::onCloseClicked);
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.reportException(this, e);

        }
    }

    private void onCloseClicked(View v) {
        finish();
    }
    @Override
    public void b(int i) {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoPlayer = (JzvdStd) findViewById(R.id.fullscreen_video_std);
        setupPlayer();
    }

    @Override
    protected void onDestroy() {
        try {
            if (Jzvd.b != null) {
                Jzvd.b.clear();
            }
            Jzvd.D();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Jzvd.l();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Jzvd.m();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
