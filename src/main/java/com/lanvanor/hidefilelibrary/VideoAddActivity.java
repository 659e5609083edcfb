/*
 * Lets the user pick device videos and hide them. onCreate shows a loading dialog, and update()
 * loads the system videos on a worker thread. Each UI change goes through one Handler keyed by
 * message code: 1 list loaded, 2 nothing found, 3 hiding finished, 4 selection changed, 5 not
 * enough space, 11 progress. Pressing hide runs VideoHideTask, which checks free space, then
 * moves, scrambles and records each selected video, reporting back through the same Handler.
 */
package com.lanvanor.hidefilelibrary;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvanor.hidefilelibrary.adapter.VideoAdapter;
import com.lanvanor.hidefilelibrary.database.VideoDao;
import com.lanvanor.hidefilelibrary.entity.VideoSys;
import com.lanvanor.hidefilelibrary.task.BaseDbTask;
import com.lanvanor.hidefilelibrary.util.BadgeUtils;
import com.lanvanor.hidefilelibrary.util.FileUtils;
import com.lanvanor.hidefilelibrary.util.Logger;
import com.lanvanor.hidefilelibrary.util.VideoUtils;
import com.lanvanor.hidefilelibrary.util.XorFileScrambler;

import java.util.ArrayList;
import java.util.List;

public class VideoAddActivity extends RootActivity {
    private VideoAdapter adapter;
    //添加数据
    private List<VideoSys> allVideos = new ArrayList<>();
    private HiddenVideoManager videoLoader;
    private ImageView selectAllIcon;
    private ImageView hideIcon;
    private TextView hideText,hideContentText;
    private LinearLayout cancelButton;
    private RelativeLayout hideButton;
    private ProgressDialog loadingDialog;
    private ProgressDialog encryptProgressDialog;
    private ListView videoList;
    private LinearLayout noDataLayout,operationBar;
    /**
     * Set only by message 4 from the current adapter selection. It stays null until then, and
     * startHiding does nothing while it is null.
     */
    private List<VideoSys> selectedVideos;
    /**
     * Mirrors the select-all icon: true after select-all, or when every loaded video is selected.
     */
    private boolean allSelected = false;
    private static final String TAG = VideoAddActivity.class.getSimpleName();
    private void update(){

        // The query runs off the main thread. Its result reaches the UI only through the handler,
        // which gets message 1 or 2 depending on whether any video was found.
        new Thread(new Runnable() {
            @Override
            public void run() {
                allVideos = videoLoader.loadSystemVideos();
                //更新显示
                if (allVideos.size()>0){
                    handler.sendEmptyMessage(1);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
        
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    // Replaces the empty adapter from initViews with one over the loaded list and
                    // resets the hide button to its inactive state.
                    showTitleOp();
                    updateHideState(0);
                    adapter = new VideoAdapter(VideoAddActivity.this,allVideos,handler);
                    videoList.setAdapter(adapter);
                    selectAllIcon.setImageResource(R.drawable.photo_item_select);
                    noDataLayout.setVisibility(View.GONE);
                    operationBar.setVisibility(View.VISIBLE);
                    loadingDialog.dismiss();
                    break;
                case 2:
                    hideTitleOp();
                    updateHideState(0);
                    loadingDialog.dismiss();
                    selectAllIcon.setImageResource(R.drawable.photo_item_select);
                    noDataLayout.setVisibility(View.VISIBLE);
                    operationBar.setVisibility(View.GONE);
                    break;
                case 3:
                    dismissDialog(VideoAddActivity.this, loadingDialog);
                    dismissDialog(VideoAddActivity.this, encryptProgressDialog);
                    // Decides where to go after hiding: back to VideoActivity with CLEAR_TOP when
                    // opened from a notification, otherwise result 1212 for the caller.
                    boolean is_notification_sign_boolean = getIntent().getBooleanExtra("is_notification_sign_boolean", false);
                    if (is_notification_sign_boolean) {
                        //如果是通知栏添加 返回隐藏视频页面
                        Intent intent = new Intent(VideoAddActivity.this, VideoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }else {
                        //如果是正常添加 返回 列表页 刷新
                        setResult(1212);
                    }

                    finishPage();
                    break;
                case 4:
                    // The select-all icon turns on only when the selected count equals the loaded
                    // count. For example, 5 of 5 selected turns it on, while 4 of 5 turns it off.
                    selectedVideos = adapter.getSelectImages();
                    if (selectedVideos.size() > 0) {
                        updateHideState(1);
                        BadgeUtils.setBadgeCount(VideoAddActivity.this, selectedVideos.size(), hideContentText);
                        if (selectedVideos.size() == allVideos.size()) {
                            selectAllIcon.setImageResource(R.drawable.photo_item_select_h);
                            allSelected = true;
                        }else {
                            selectAllIcon.setImageResource(R.drawable.photo_item_select);
                            allSelected = false;
                        }
                    } else {
                        selectAllIcon.setImageResource(R.drawable.photo_item_select);
                        allSelected = false;
                        updateHideState(0);
                    }
                    break;
                case 5:
                    dismissDialog(VideoAddActivity.this, loadingDialog);
                    dismissDialog(VideoAddActivity.this, encryptProgressDialog);
                    Toast errToast = Toast.makeText(AppInitializer.appContext, "存储空间不足, 请清理", Toast.LENGTH_SHORT);
                    errToast.show();
                    break;
                case 11: // 计数
                    // arg1 is the number of videos already processed, starting at 0.
                    encryptProgressDialog.setProgress(msg.arg1);
                    break;
            }
        }

    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_video_add;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning result restarts hiding with the current selection, whatever the request or
        // result code.
        startHiding();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closes at once, before any view or dialog is built, when the storage check reports a
        // problem.
        if(FileUtils.warnIfStorageUnavailable(this)) {
            finish();
            return;
        }
        videoLoader = new HiddenVideoManager(this);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.common_loading));
        encryptProgressDialog = new ProgressDialog(this);
        encryptProgressDialog.setMessage(getResources().getString(R.string.common_enc_ing));
        // Horizontal style lets setMax and setProgress show a count of videos.
        encryptProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        initViews();
        loadingDialog.show();
        update();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only logs; the key is always passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Logger.debug(TAG,"按下返回键");
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Hides a list of videos inside process(db) and reports only through the handler. It sends 5
     * and returns early when space is short, 11 per video, and 3 at the end.
     */
    private class VideoHideTask extends BaseDbTask {
        private List<VideoSys> videos;
        public VideoHideTask(Context mContext, List<VideoSys> videos){
            super(true, mContext);
            this.videos = videos;
        }

        @Override
        public void process(SQLiteDatabase db) {
            // Sizes are summed from strings, and a size that fails to parse counts as 0. If the
            // total exceeds the free bytes, nothing is moved.
            long fileSize = 0;
            for (int i = 0; i < videos.size(); i++) {
                try {
                    fileSize += Long.parseLong(videos.get(i).size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String sizeText = "fileSize:" + fileSize;
            if (fileSize > FileUtils.getAvailableBytes()) {
                handler.sendEmptyMessage(5);
                return;
            }
            VideoDao videoDao = new VideoDao(db);
            int studentCount = 0;
            // Walks the list from the last video to the first. Progress counts every video,
            // whether it was moved or not.
            for (int i = videos.size() - 1; i >= 0; i--) {
                VideoSys video = videos.get(i);
                if (video.filePathFrom != null && video.filePathNew != null) {
                    // The thumbnail is cached before the move, while the source still exists,
                    // keyed by the new path with its extension cut off.
                    VideoUtils.ensureThumbnailCached(VideoAddActivity.this, video.filePathNew.substring(0, video.filePathNew.lastIndexOf(".")), video.filePathFrom);
                    // Scrambling, the record insert and removal of the original from the media
                    // library happen only when the move succeeds.
                    if (FileUtils.tryMoveFile(video.filePathFrom, video.filePathNew)){
                        //加密
                        XorFileScrambler.decryptFileByPath(video.filePathNew);
                        videoDao.insert(video);
                        VideoUtils.deleteVideoFile(VideoAddActivity.this, video.filePathFrom);
                    }
                }
                Message msg = handler.obtainMessage();
                msg.what = 11;
                // Sent before the increment, so for n videos progress runs from 0 to n-1 before
                // message 3 closes the dialog.
                msg.arg1 = studentCount;
                handler.sendMessage(msg);
                studentCount++;
            }

            handler.sendEmptyMessage(3);
        }
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.video_add_title));
        showTitleBack();
        showTitleOp();
        selectAllIcon = findViewById(R.id.title_op_select);
        //操作栏
        selectAllIcon.setOnClickListener(clickListener);
        hideText = findViewById(R.id.tv_add_op_hide);
        noDataLayout = findViewById(R.id.linear_add_no_data);
        operationBar = findViewById(R.id.video_add_op);
        cancelButton = findViewById(R.id.linear_add_op_cancle);
        cancelButton.setOnClickListener(clickListener);

        hideIcon = findViewById(R.id.image_hid);
        hideContentText = findViewById(R.id.tv_hid_content);
        hideContentText.setOnClickListener(clickListener);
        hideButton = findViewById(R.id.relative_add_op_hide);
        hideButton.setOnClickListener(clickListener);
        // 视频列表
        videoList = findViewById(R.id.video_add_list);
        // Starts on the still-empty list; message 1 replaces it once videos load. The adapter is
        // given the handler, and message 4 reads its selection.
        adapter = new VideoAdapter(this,allVideos,handler);
        videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row toggles the selection view kept in that row's tag.
                VideoAdapter.ViewHolder holder = (VideoAdapter.ViewHolder) view.getTag();
                holder.selectView.toggle();
            }
        });
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.title_op_select) {
                // Select-all marks every loaded video in the adapter and redraws; a second press
                // clears them all.
                if (!allSelected){
                    selectAllIcon.setImageResource(R.drawable.photo_item_select_h);
                    adapter.setAllSetlect(allVideos);
                    adapter.notifyDataSetChanged();
                    allSelected = true;
                }else{
                    selectAllIcon.setImageResource(R.drawable.photo_item_select);
                    adapter.setAllUnselect();
                    adapter.notifyDataSetChanged();
                    allSelected = false;
                }
            } else if (id == R.id.relative_add_op_hide) {
                startHiding();
            } else if (id == R.id.linear_add_op_cancle) {
                finishPage();
            }
        }
    };
    /**
     * State 1 shows the active hide icon and text colour. State 0 shows the inactive ones and also
     * resets the badge to 0.
     */
    private void updateHideState(int state){
        hideIcon.setBackgroundResource(state==1?R.drawable.hide:R.drawable.hide_d);
        BadgeUtils.setTextColor(VideoAddActivity.this,state,hideText);
        if (state==0){
            BadgeUtils.setBadgeCount(VideoAddActivity.this, state, hideContentText);
        }

    }

    private void startHiding() {
        // There is nothing to hide until a selection change has set selectedVideos.
        if (null == selectedVideos) {
            return;
        }
        encryptProgressDialog.show();
        // The bar's maximum is the selected count, matching the per-video progress messages.
        encryptProgressDialog.setMax(selectedVideos.size());
        new VideoHideTask(VideoAddActivity.this, selectedVideos).start();
    }


}
