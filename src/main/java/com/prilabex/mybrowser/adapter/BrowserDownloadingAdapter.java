/*
 * Backs the download list with a RecyclerView adapter over one mixed list that holds file
 * downloads (DownloadEntity) and video tasks (VideoTaskItem), binding each kind with its own icon,
 * progress, status text and click handlers. A tap on a row's action area pauses or resumes the
 * task. File downloads go through the bound DownloadService binder and video tasks through the
 * VideoDownloader singleton, and each change is recorded in the DownloadTaskStore. A long press
 * enters select mode, after which row taps toggle membership in selectedItems and report counts to
 * the SelectListener. Progress updates arrive through addOrUpdateItem, updateTask and
 * markEntityPaused and are matched to rows by URL. Deletion runs on a worker thread and removes
 * rows through a Handler, and removedUrls keeps deleted URLs from being added back.
 */
package com.prilabex.mybrowser.adapter;

import appkit.lib.core.db.DownloadTaskStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.SelectListener;
import com.tormetra.publiccode.view.OpenFileDialog;
import com.media.cache.VideoDownloader;
import com.media.cache.model.VideoTaskItem;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.DownloadManagerActivity;
import com.prilabex.mybrowser.utils.ServiceUtils;
import com.prilabex.mybrowser.VideoFullScreenPlayActivity;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.FileOpenUtil;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;
import com.prilabex.mybrowser.webViewVideo.DownloadVideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.prilabex.mybrowser.R;

public class BrowserDownloadingAdapter extends RecyclerView.Adapter<BrowserDownloadingAdapter.DownloadingViewHolder> {
    /**
     * Message code shared by both handler messages: an Integer obj removes that one row, and a
     * null obj refreshes the whole list.
     */
    private final int updateMessageWhat = 0x66;
    private Context context;
    /**
     * Holds only DownloadEntity and VideoTaskItem objects; every cast below treats any row that is
     * not a DownloadEntity as a VideoTaskItem. The constructor and setItems store the caller's
     * list reference itself, so the adapter and the caller share one list.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private final DownloadTaskStore statsReporter;
    private DownloadService.DownloadBinder downloadServiceBinder;
    /**
     * URLs of rows deleted through removeItem; addOrUpdateItem drops new-row updates for them, so
     * a late progress event does not bring a deleted task back. It is a synchronized list because
     * removeItem adds to it from the delete-all worker thread, and only clearRemovedUrls empties
     * it.
     */
    private final List<String> removedUrls = Collections.synchronizedList(new ArrayList<>());//已删除记录
    private boolean selectMode = false;
    private final List<Object> selectedItems = new ArrayList<>();//已选择项VideoTaskItem/DownloadEntity
    private SelectListener selectListener;

    /**
     * Caches the child views of one row; onBindViewHolder fills the same views for either row type
     * and sets their visibility each time.
     */
    static class DownloadingViewHolder extends RecyclerView.ViewHolder {
         RelativeLayout itemLayout;
         ImageView fileIcon;
         TextView fileName;
         ProgressBar progressBar;
         TextView sizeText;
         TextView statusText;
         ImageView statusIcon;
         CheckBox checkBox;
         LinearLayout actionLayout;
         TextView hintText;
         RelativeLayout deleteLayout;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.rl_download_item);
            fileIcon = itemView.findViewById(R.id.iv_file_icon);
            fileName = itemView.findViewById(R.id.tv_file_name);
            progressBar = itemView.findViewById(R.id.download_progress_bar);
            sizeText = itemView.findViewById(R.id.tv_download_size);
            statusText = itemView.findViewById(R.id.tv_download_status_text);
            statusIcon = itemView.findViewById(R.id.iv_download_status_icon);
            checkBox = itemView.findViewById(R.id.cb_download_check);
            actionLayout = itemView.findViewById(R.id.ll_download_status);
            hintText = itemView.findViewById(R.id.tv_hint);
            deleteLayout = itemView.findViewById(R.id.rl_delete);
        }
    }

    public BrowserDownloadingAdapter(Context context, ArrayList<Object> items, DownloadTaskStore statsReporter) {
        this.context = context;
        this.items = items;
        this.statsReporter = statsReporter;
    }

    /**
     * Until this is set, the file-row action tap returns without doing anything, because that
     * handler checks the binder and its downloader for null at tap time.
     */
    public void setDownloadServiceBinder(DownloadService.DownloadBinder binder) {
        downloadServiceBinder = binder;
    }

    /**
     * Swaps the reference only and sends no notify, so callers must refresh the view themselves.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Changes only the flag; checkboxes show or hide on the next bind, so a refresh is needed
     * after calling this.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Selects every row unless all rows are already selected, in which case it clears every
     * selection; returns true when it has just selected all.
     */
    public boolean toggleSelectAll() {
        // Compares counts only, e.g. 2 selected of 5 rows gives true and selects all 5, while 5 of
        // 5 gives false and clears all.
        boolean wasSelectAll = selectedItems.size() == items.size() ? false : true;
        selectedItems.clear();
        for (Object data : items) {
            if (data instanceof DownloadEntity) {
                ((DownloadEntity) data).setSelect(wasSelectAll);
                if (wasSelectAll) {
                    selectedItems.add(((DownloadEntity) data));
                }
            } else {
                ((VideoTaskItem) data).setSelect(wasSelectAll);
                if (wasSelectAll) {
                    selectedItems.add(((VideoTaskItem) data));
                }
            }
        }
        // Full refresh, because every row's checkbox may have changed.
        notifyDataSetChanged();
        return wasSelectAll;
    }

    @Override
    @NonNull
    public DownloadingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params of the XML root are not resolved
        // against the RecyclerView.
        DownloadingViewHolder downloadingViewHolder = new DownloadingViewHolder(
                LayoutInflater.from(context).inflate(R.layout.browser_menu_downloding_item, null));
        return downloadingViewHolder;
    }

    /**
     * Drops one leading minus sign; null, empty or unsigned text comes back unchanged. The speed
     * shown below is a size difference that can be negative, and this shows only its magnitude.
     */
    private String stripLeadingDash(String value) {
        return (TextUtils.isEmpty(value) || !value.startsWith("-")) ? value : value.substring(1);
    }

    /**
     * Puts a row into the waiting look: a linear rotation that keeps its end frame after finishing
     * (fill after), grey text and the waiting label. The video branch clears any animation left on
     * a recycled icon before it decides whether to call this again.
     */
    private void showWaitingState(ImageView icon, TextView statusText) {
        // waiting icon, rotated by the animation below
        icon.setImageResource(2131231254);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.clockewies_anim);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        icon.setAnimation(animation);
        animation.start();
        statusText.setTextColor(Color.parseColor("#666666"));
        statusText.setText("\u7b49\u5f85\u4e2d\u2026");
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadingViewHolder holder, int position) {
        // A null list or a position past the end binds nothing, and the recycled row keeps its old
        // content.
        final Object object = items != null && items.size() > position ? items.get(position) : null;
        if (object == null) {
            return;
        }
        // Checkbox visibility also serves as the select-mode test in the row tap handlers below.
        holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        if (object instanceof DownloadEntity) {
            DownloadEntity entity = (DownloadEntity) object;
            // The bar's range is the total size itself, so progress is set to downloadSize rather
            // than to a percent.
            holder.progressBar.setMax(entity.totalSize);
            holder.sizeText.setText(entity.downloadSize + "/" + entity.totalSize);
            holder.fileName.setText(entity.FileName);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(BrowserUtils.formatTrafficPair(entity.downloadSize, entity.totalSize));
            holder.hintText.setVisibility(View.GONE);
            holder.deleteLayout.setVisibility(View.GONE);
            // Picks the icon by file-name suffix, tested in order and case-sensitively, e.g.
            // "a.MP4" matches no branch and keeps the generic icon.
            int icon = R.drawable.other_icon;
            if (entity.FileName.endsWith(".apk")) {
                icon = R.drawable.apk_icon;
            } else if (entity.FileName.endsWith(".txt")) {
                icon = R.drawable.text_icon;
            } else if (entity.FileName.endsWith(".mp3") || entity.FileName.endsWith(".wma")) {
                icon = R.drawable.music_icon;
            } else if (entity.FileName.endsWith(".rm") || entity.FileName.endsWith(".rmvb") || entity.FileName.endsWith(".avi") || entity.FileName.endsWith(".mp4") || entity.FileName.endsWith(".f4v") || entity.FileName.endsWith(".mkv") || entity.FileName.endsWith(".wmv") || entity.FileName.endsWith(".mov") || entity.FileName.endsWith(".webm") || entity.FileName.endsWith(".flv") || entity.FileName.endsWith(".swf") || entity.FileName.endsWith(".3gp")) {
                icon = R.drawable.video_icon_orange;
            } else if (entity.FileName.endsWith(".zip")) {
                icon = R.drawable.zip_icon;
            } else if (entity.FileName.endsWith(".pdf")) {
                icon = R.drawable.pdf_icon;
            } else if (entity.FileName.endsWith(".xls") || entity.FileName.endsWith(".xlsx")) {
                icon = R.drawable.excel_icon;
            } else if (entity.FileName.endsWith(".doc") || entity.FileName.endsWith(".docx")) {
                icon = R.drawable.word_icon;
            } else if (entity.FileName.endsWith(".ppt") || entity.FileName.endsWith(".pptx")) {
                icon = R.drawable.excel_icon_copy;
            }
            holder.fileIcon.setImageResource(icon);

            // In select mode (checkbox visible) a tap toggles this row, keeps selectedItems and
            // the entity's select flag in step, and reports the count and whether every row is now
            // selected; outside select mode the tap does nothing.
            holder.itemLayout.setOnClickListener(v -> {
                if (holder.checkBox.getVisibility() != View.GONE) {
                    boolean select = !holder.checkBox.isChecked();
                    holder.checkBox.setChecked(select);
                    entity.setSelect(select);
                    if (!select) {
                        //取消
                        selectedItems.remove(entity);
                    } else {
                        selectedItems.add(entity);
                    }
                    selectListener.onSelectCountChanged(selectedItems.size(), selectedItems.size() == items.size());
                }
            });
            // 1002: downloading, 1004: paused
            switch (entity.state) {
                case 1002:
                    holder.statusIcon.setImageResource(R.drawable.list_pause_icon);
                    // Speed is the growth since the previous sample, e.g. downloadSize 300000 and
                    // predownloadSize 200000 pass 100000 to formatSpeed. With no previous sample
                    // (zero) the text is left unchanged.
                    if (entity.predownloadSize != 0) {
                        int speed = entity.downloadSize - entity.predownloadSize;
                        String readableSize = BrowserUtils.formatSpeed(speed);
                        readableSize = stripLeadingDash(readableSize);
                        holder.statusText.setText(readableSize);
                    }
                    break;
                case 1004:
                    holder.statusIcon.setImageResource(R.drawable.download_icon);
                    holder.statusText.setText("\u5df2\u6682\u505c");
                    break;
            }
            holder.progressBar.setProgress(entity.downloadSize);
            holder.actionLayout.setOnClickListener(v -> {
                // The binder is checked when the row is tapped, not when it is bound, so a binder
                // set later still works for rows already on screen.
                if (downloadServiceBinder == null || downloadServiceBinder.getDownloader() == null)
                    return;
                // The result is a three-way Boolean: null stops with a toast, false still proceeds
                // and triggers a second toast after a resume, and true proceeds quietly.
                Boolean isNetworkConnected = BrowserUtils.isNetworkConnected(context);
                if (isNetworkConnected == null) {
                    BrowserUtils.showToastDelayed((Activity) context, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", 4000);
                    return;
                }
                switch (entity.state) {
                    case 1002:
                        holder.statusText.setText("\u5df2\u6682\u505c");
                        // The state flips before the manager call, so the row redraws at once.
                        // Position is the row's current one, which shifts when a row is added above.
                        updateEntityState(holder.getLayoutPosition(), entity.state);
                        // The store receives 1 for a pause here and 0 for a resume below, together
                        // with the network flag.
                        statsReporter.updateDownloadState(1, entity.Url, isNetworkConnected);
                        try {
                            downloadServiceBinder.getDownloader().pauseTask(entity, context);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1004:
                        updateEntityState(holder.getLayoutPosition(), entity.state);
                        entity.ifPause = 0;
                        // If the download service is not running, the task is queued and the
                        // service started. From API 26 it must be started as a foreground service,
                        // because Android no longer lets apps start background services freely
                        // there.
                        if (!ServiceUtils.isServiceRunning(context.getApplicationContext(), DownloadService.class.getName())) {
                            downloadServiceBinder.getDownloader().addTask(entity, context);
                            Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
                            if (Build.VERSION.SDK_INT >= 26) {
                                context.startForegroundService(intent);//开启服务
                            } else {
                                context.startService(intent);
                            }
                        } else {
                            // With the service running, a task the downloader already holds while
                            // downloading is restarted; any other task is added afresh.
                            if (downloadServiceBinder.getDownloader().isDownloading() && downloadServiceBinder.getDownloader().containsTask(entity)) {
                                try {
                                    downloadServiceBinder.getDownloader().restartTask(entity, context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    downloadServiceBinder.getDownloader().addTask(entity, context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!isNetworkConnected) {
                            BrowserUtils.showToastDelayed((Activity) context, "\u6b63\u5728\u4f7f\u7528\u79fb\u52a8\u6570\u636e\u4e0b\u8f7d", 4000);
                        }
                        statsReporter.updateDownloadState(0, entity.Url, isNetworkConnected);
                        break;
                }
                // Persists the entity after either branch, and also after a tap in any other
                // state, where nothing else changes.
                statsReporter.updateDownloadEntity(entity);
            });

            // A long press enters select mode and selects this row; notifyDataSetChanged rebinds
            // every row so that all the checkboxes appear.
            holder.itemLayout.setOnLongClickListener(v -> {
                selectMode = true;
                entity.setSelect(true);
                selectListener.onEnterSelectMode();
                selectedItems.add(entity);
                selectListener.onSelectCountChanged(selectedItems.size(), selectedItems.size() == items.size());
                notifyDataSetChanged();
                return true;
            });
            boolean check = entity.isSelect();
            holder.checkBox.setChecked(check);

            // Reconciles selectedItems while binding: once select mode is off, the next bind
            // empties it, and in select mode an unchecked row is removed from it.
            if (selectedItems.size() > 0) {
                if (!selectMode) {
                    selectedItems.clear();
                } else if (!check) {
                    selectedItems.remove(object);
                }
            }
        } else {
            // Video rows have no known total, so the bar runs from 0 to 100 on the task percent
            // and the size text shows the downloaded size over a fixed label.
            VideoTaskItem entity = (VideoTaskItem) object;
            holder.progressBar.setMax(100);
            holder.sizeText.setText(BrowserUtils.formatFileSizeShort(entity.getDownloadSize()) + "/" + "\u672a\u77e5\u5927\u5c0f");
            holder.fileName.setText(entity.getFileName());
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            // The icon comes from the lowercased URL with its query removed, e.g. ".../A.MP3?x=1"
            // becomes ".../a.mp3" and gets the music icon; every other URL gets the video icon.
            String fileName = entity.getUrl().toLowerCase();
            String[] names = fileName.split("\\?");
            fileName = names[0];
            if (fileName.endsWith(".mp3")) {
                holder.fileIcon.setImageResource(R.drawable.music_icon);
            } else {
                holder.fileIcon.setImageResource(R.drawable.video_icon_orange);
            }
            // Outside select mode the hint is shown, and deleteLayout, whose tap starts playback,
            // appears for a non-mp3 task that has a local playable file.
            if (!selectMode) {
                holder.hintText.setVisibility(View.VISIBLE);
                if (DownloadVideoUtil.getLocalPlayFile(entity) != null && !fileName.endsWith(".mp3")) {
                    holder.deleteLayout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.hintText.setVisibility(View.GONE);
                holder.deleteLayout.setVisibility(View.GONE);
            }
            holder.statusText.setTextColor(Color.parseColor("#666666"));

            holder.itemLayout.setOnClickListener(v -> {
                if (holder.checkBox.getVisibility() != View.GONE) {
                    boolean select = !holder.checkBox.isChecked();
                    holder.checkBox.setChecked(select);
                    entity.setSelect(select);
                    if (!select) {
                        //取消
                        selectedItems.remove(entity);
                    } else {
                        selectedItems.add(entity);
                    }
                    selectListener.onSelectCountChanged(selectedItems.size(), selectedItems.size() == items.size());
                }
            });
            // Plays the local file full screen if one exists at tap time; otherwise it shows a
            // short toast.
            holder.deleteLayout.setOnClickListener(v -> {
                if (DownloadVideoUtil.getLocalPlayFile(entity) != null) {
                    VideoFullScreenPlayActivity.start(context, entity.getUrl(), entity.getFileName(), false);
                } else {
                    Toast.makeText(context, "\u60c5\u51b5\u5f02\u5e38\uff0c\u4e0d\u53ef\u64ad\u653e", Toast.LENGTH_SHORT).show();
                }
            });

            // A recycled row may still carry the rotation started by showWaitingState; it is
            // cleared before the state decides whether to start it again.
            if (holder.statusIcon.getAnimation() != null) {
                holder.statusIcon.clearAnimation();
            }

            // States 2, 3 and 4 show the pause icon with the live speed, 6 shows red text, 1
            // starts the spinner, and 7, -1 and 0 show the download icon. Any unlisted value
            // leaves the recycled icon and text as they were.
            switch (entity.getTaskState()) {
                case 6:
                    holder.statusIcon.setImageResource(R.drawable.download_icon);
                    holder.statusText.setTextColor(Color.RED);
                    holder.statusText.setText("\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                    break;
                case 1:
                    showWaitingState(holder.statusIcon, holder.statusText);
                    holder.statusText.setText("\u7b49\u5f85\u4e2d\u2026");
                    break;
                case 7:
                    holder.statusIcon.setImageResource(R.drawable.download_icon);
                    holder.statusText.setText("\u5df2\u6682\u505c");
                    break;
                case 2:
                case 3:
                case 4:
                    holder.statusIcon.setImageResource(R.drawable.list_pause_icon);
                    holder.statusText.setText(entity.getSpeedString());
                    break;
                case -1:
                case 0:
                    holder.statusText.setText("\u7b49\u5f85\u4e2d\u2026");
                    holder.statusIcon.setImageResource(R.drawable.download_icon);
                    break;
            }
            // The percent is truncated to int, e.g. 42.9 shows as 42.
            holder.progressBar.setProgress((int) entity.getPercent());
            holder.actionLayout.setOnClickListener(v -> {
                Boolean isNetworkConnected = BrowserUtils.isNetworkConnected(context);
                if (isNetworkConnected == null) {
                    BrowserUtils.showToastDelayed((Activity) context, "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e", 4000);
                    return;
                }
                // Any video row's tap within 1000 ms of the last accepted tap is refused with a
                // toast, and only accepted taps reset the time. E.g. taps at 0, 600 and 1100 ms:
                // the one at 600 is refused and the one at 1100 is accepted.
                long clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 1000) {
                    BrowserUtils.showCustomToast((Activity) context, "\u4f60\u70b9\u592a\u5feb\u4e86");
                    return;
                }
                lastClickTime = clickTime;
                // Waiting states only show a toast, 6 and 7 resume with the spinner shown at once,
                // and 3 and 4 pause; any other state, including 2, does nothing.
                switch (entity.getTaskState()) {
                    case -1:
                    case 0:
                    case 1:
                        Toast.makeText(context, "\u7b49\u5f85\u4e2d\u2026", Toast.LENGTH_LONG).show();
                        break;

                    case 6:
                    case 7:
                        showWaitingState(holder.statusIcon, holder.statusText);
                        VideoDownloader.getInstance().resumeTask(entity);
                        if (!isNetworkConnected) {
                            BrowserUtils.showToastDelayed((Activity) context, "\u6b63\u5728\u4f7f\u7528\u79fb\u52a8\u6570\u636e\u4e0b\u8f7d", 4000);
                        }
                        statsReporter.updateVideoTaskState(0, entity.getUrl(), isNetworkConnected);
                        break;
                    case 3:
                    case 4:
                        holder.statusIcon.setImageResource(R.drawable.list_pause_icon);
                        holder.statusText.setText("\u5df2\u6682\u505c");
                        VideoDownloader.getInstance().pauseTask(entity);
                        statsReporter.updateVideoTaskState(1, entity.getUrl(), isNetworkConnected);
                        break;
                }
            });
            // Same select-mode entry as the file-row long press, applied to a video task.
            holder.itemLayout.setOnLongClickListener(v -> {
                selectMode = true;
                entity.setSelect(true);
                selectListener.onEnterSelectMode();
                selectedItems.add(entity);
                selectListener.onSelectCountChanged(selectedItems.size(), selectedItems.size() == items.size());
                notifyDataSetChanged();
                return true;
            });
            boolean check = entity.isSelect();
            holder.checkBox.setChecked(check);
            if (selectedItems.size() > 0) {
                if (!selectMode) {
                    selectedItems.clear();
                } else if (!check) {
                    selectedItems.remove(object);
                }
            }
        }
    }

    /**
     * Flips a file row between downloading (1002) and paused (1004) and redraws it. It takes the
     * state before the flip, so 1002 becomes 1004, while 1001, 1003 and 1004 become 1002; any
     * other value stays as it is, but the row still redraws. A position at or past the end
     * returns, and a failing cast or lookup is caught and printed.
     */
    private void updateEntityState(int position, int state) {
        if (items == null || items.size() <= 0 || position >= items.size())
            return;
        try {
            DownloadEntity entity = ((DownloadEntity) items.get(position));
            switch (state) {
                case 1001:
                case 1003:
                case 1004:
                    entity.state = 1002;
                    break;
                case 1002:
                    entity.state = 1004;
                    break;
            }
            if (position >= 0) {
                notifyItemChanged(position);
            } else {
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Time of the last accepted video action tap; one field shared by every row.
     */
    private long lastClickTime = 0;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Deletes one row's task and data only if that row is selected, then queues the row's removal
     * at position through the handler and records its URL in removedUrls. Unselected rows return
     * at once, so delete-all removes only the selected ones.
     */
    private void removeItem(Object object, int position) {
        String url;
        if (object instanceof DownloadEntity) {
            DownloadEntity entity = (DownloadEntity) object;
            if (!entity.isSelect()) {
                return;
            }
            downloadServiceBinder.getDownloader().deleteTask(entity, context);
            // The same file name is deleted under both the app-folder path and the application's
            // download path.
            FileOpenUtil.deleteFile(AppConfig.rootDir + AppConfig.appFolder + File.separator + AppConfig.packageName + File.separator, entity.FileName);
            FileOpenUtil.deleteFile(BrowserApplication.basePath + AppConfig.downloadPath, entity.FileName);
            url = entity.Url;
        } else {
            VideoTaskItem item = (VideoTaskItem) object;
            if (!item.isSelect()) {
                return;
            }
            // Video tasks are removed from the store and from the VideoDownloader; no file path is
            // deleted here.
            statsReporter.deleteVideoTask(item);
            VideoDownloader.getInstance().deleteTask(item);
            url = item.getUrl();
        }
        // The row is removed through the handler, on the main thread, with the old position.
        Message msg = handler.obtainMessage();
        msg.what = updateMessageWhat;
        msg.obj = position;
        handler.sendMessage(msg);

        removedUrls.add(url);

        // Any deletion also turns off the download notice, both in preferences and in the
        // activity's static flag.
        PrefUtils.setShowDownloadNotice(context, false);
        DownloadManagerActivity.downloadNoticeVisible = false;
    }

    /**
     * Runs removeItem on a worker thread for each row from the last index down. Removal messages
     * for later rows are therefore queued before earlier ones, and each queued index still names
     * the intended row when the handler removes rows in order. E.g. with rows 0, 1 and 2 selected,
     * messages 2, 1 and 0 remove from the end.
     */
    private void deleteAllItems() {
        Thread deleteAllThread = new Thread() {
            @Override
            public void run() {
                if (items != null && items.size() > 0) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        // A failure on one row is printed and the loop goes on with the next.
                        try {
                            removeItem(items.get(i), i);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Sent after every per-row message, so it is handled last, once all the removals
                // are done.
                handler.sendEmptyMessage(updateMessageWhat);
            }
        };
        deleteAllThread.start();
    }

    /**
     * Handles both delete messages. An Integer obj removes that index and notifies its removal. A
     * null obj asks the hosting DownloadManagerActivity to reload and dismisses the progress
     * dialog; that cast requires context to be that activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == updateMessageWhat) {
                if (msg.obj != null) {
                    // Casting to int selects List.remove(int), which removes by index rather than
                    // by searching for an Integer object.
                    items.remove((int) msg.obj);
                    notifyItemRemoved((int) msg.obj);
                } else {
                    ((DownloadManagerActivity) context).refreshDownloadList();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }
        }
    };

    /**
     * Confirmation shows the progress dialog first and then starts the delete-all thread; the
     * handler's final message dismisses the dialog.
     */
    public void showClearConfirm() {
        ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                try {
                    showProgressDialog();
                    deleteAllItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        }, R.style.BrowserAlertDialog);
        dialog.setMessage(context.getString(R.string.clear_history));
        dialog.setCancelText("\u53d6\u6d88");
        dialog.setConfirmText("\u786e\u8ba4");
        dialog.setCancelable(true);
        dialog.show();
        dialog.adjustWindow();
    }

    /**
     * Linear search by URL, limited to file rows when iSDownloadEntity is true and to video rows
     * otherwise; returns the first matching index or null. A file row and a video row with the
     * same URL are therefore never confused.
     */
    private Integer indexOfUrl(String url, boolean iSDownloadEntity) {
        for (int i = 0, size = items.size(); i < size; i++) {
            Object object = items.get(i);
            if (object instanceof DownloadEntity) {
                if ((((DownloadEntity) object).Url).equals(url) && iSDownloadEntity) {
                    return i;
                }
            } else if (((VideoTaskItem) object).getUrl().equals(url) && !iSDownloadEntity)
                return i;
        }
        return null;
    }

    /**
     * Copies only the task state onto the existing video row with the same URL; an unknown URL is
     * ignored, not added.
     */
    public void updateTask(VideoTaskItem task) {
        Integer index = indexOfUrl(task.getUrl(), false);
        if (index != null) {
            if (index >= 0) {
                ((VideoTaskItem) items.get((int) index)).setTaskState(task.getTaskState());
                notifyItemChanged(index);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * After this, addOrUpdateItem can add rows for previously deleted URLs again.
     */
    public void clearRemovedUrls() {
        removedUrls.clear();
    }



    /**
     * Merges a progress update. An empty list returns at once, so this method never adds the first
     * item. New items go to the top. A file download copies only its sizes,
     * while a video task replaces its row.
     */
    public void addOrUpdateItem(Object object) {
        if (items.size() == 0) return;
        Integer index;
        if (object instanceof DownloadEntity) {
            DownloadEntity entity = (DownloadEntity) object;
            index = indexOfUrl(entity.Url, true);

            if (index == null) {
                // The deleted-URL check runs only for new rows; an existing row with that URL
                // still gets its sizes updated.
                if (removedUrls.contains(entity.Url)) {
                    //如果已删除记录则不在添加
                    return;
                }

                items.add(0, entity);
                setItems(items);
                notifyItemInserted(0);
                return;
            } else {
                ((DownloadEntity) items.get((int) index)).downloadSize = entity.downloadSize;
                ((DownloadEntity) items.get((int) index)).predownloadSize = entity.predownloadSize;
                ((DownloadEntity) items.get((int) index)).totalSize = entity.totalSize;
            }
        } else {
            VideoTaskItem task = (VideoTaskItem) object;
            index = indexOfUrl(task.getUrl(), false);
            // Video updates are dropped for a deleted URL, for state 5 or at 100 percent, even
            // when a row exists, so that row keeps its last values.
            if (removedUrls.contains(task.getUrl()) || task.getTaskState() == 5 || task.getPercent() == 100) {
                return;
            }
            if (index == null) {
                items.add(0, task);
                setItems(items);
                notifyItemInserted(0);
                return;
            } else {
                items.set(index, task);
            }
        }
        // index is non-null here, because both null cases returned earlier.
        if (index >= 0) {
            notifyItemChanged(index);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the matching file row to the paused state 1004 and redraws it, unlike
     * updateEntityState, which toggles; an unknown URL is ignored.
     */
    public void markEntityPaused(DownloadEntity entity) {
        Integer index = indexOfUrl(entity.Url, true);
        if (index != null) {
            ((DownloadEntity) items.get((int)index)).state = 1004;
            if (index >= 0) {
                notifyItemChanged(index);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Created by showProgressDialog; the handler's final delete-all message dismisses it and sets
     * it back to null.
     */
    private OpenFileDialog progressDialog;

    private void showProgressDialog() {
        OpenFileDialog.Builder builder = new OpenFileDialog.Builder(context);
        builder.setType(7);
        progressDialog = builder.create();
        progressDialog.show();
    }

}
