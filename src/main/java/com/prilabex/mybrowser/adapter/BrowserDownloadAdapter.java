/*
 * Backs a RecyclerView download list whose rows hold either DownloadEntity file downloads or
 * VideoTaskItem video downloads, binding each row from whether its local file exists and routing
 * taps to opening, playing, or a missing-file dialog that redownloads or deletes. A long press
 * turns on select mode, and from then on checkbox taps and toggleSelectAll track the selection in
 * the static selectedItems list and report it through the SelectListener. confirmDeleteSelected
 * shows a confirm dialog, then a progress dialog, then a worker thread that deletes selected items
 * from last to first and posts each index to the handler. The handler's final empty message
 * refreshes the activity and closes the progress dialog. setDownloadService, setSelectListener and
 * setItemClickListener must be called before the paths that use them, and the context must be a
 * DownloadManagerActivity.
 */
package com.prilabex.mybrowser.adapter;

import appkit.lib.core.db.DownloadTaskStore;
import appkit.lib.core.app.ContextHolder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.SelectListener;
import com.tormetra.publiccode.view.OpenFileDialog;
import com.tormetra.publiccode.view.BaseDialog;
import com.media.cache.VideoDownloader;
import com.media.cache.model.VideoTaskItem;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.DownloadManagerActivity;
import com.prilabex.mybrowser.VideoFullScreenPlayActivity;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.DaoHolder;
import com.prilabex.mybrowser.utils.DateUtils;
import com.prilabex.mybrowser.utils.FileOpenUtil;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;
import com.prilabex.mybrowser.webViewVideo.DownloadVideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.prilabex.mybrowser.R;

public class BrowserDownloadAdapter extends RecyclerView.Adapter<BrowserDownloadAdapter.DownloadViewHolder> {
    /**
     * Static, so one selection list is shared by every adapter instance and outlives any single
     * adapter; row binding trims or clears it to match select mode.
     */
    private static final List<Object> selectedItems = new ArrayList();
    private final Context context;
    /**
     * Must stay equal to the literal 101 that deleteSelectedAsync sends as its final empty
     * message, or the end of a batch would be ignored by the handler.
     */
    private final int refreshMessageWhat = 101;
    /**
     * Row data mixing DownloadEntity and VideoTaskItem; any other type would fail the casts in
     * binding, sorting and deletion. Replaced wholesale by the constructor and sortItems, and
     * shrunk in place by row removal.
     */
    private List<Object> items = new ArrayList();
    /**
     * Collects the URL of every item deleted or redownloaded through this adapter until
     * clearDeletedUrls empties it.
     */
    private final List<String> deletedUrls = new ArrayList();
    /**
     * Needed by every DownloadEntity delete or redownload; set through setDownloadService.
     */
    private DownloadService.DownloadBinder downloadService;
    /**
     * Deletes VideoTaskItem records in the delete paths.
     */
    private DownloadTaskStore itemRemover;
    private SelectListener selectionListener;
    private ItemActionListener itemClickListener;
    /**
     * Decides checkbox visibility at bind time; set true by the first long press and otherwise
     * changed only through setSelectMode.
     */
    private boolean selectMode;
    /**
     * Held from showProgressDialog until the handler's end-of-batch message dismisses it and
     * clears the field.
     */
    private OpenFileDialog progressDialog;
    // A message carrying a position removes that row; an empty one ends the batch delete.
    private Handler handler = new Handler() {
        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // refreshMessageWhat serves both the per-row removal and the end-of-batch signal.
            if (message.what == refreshMessageWhat) {
                Object obj = message.obj;
                if (obj != null) {
                    // The boxed position is unboxed so List.remove(int) removes by index rather
                    // than searching for an equal Integer object.
                    BrowserDownloadAdapter.this.items.remove(((Integer) obj).intValue());
                    BrowserDownloadAdapter.this.notifyItemRemoved(((Integer) obj).intValue());
                    return;
                }
                ((DownloadManagerActivity) BrowserDownloadAdapter.this.context).refreshView();
                if (BrowserDownloadAdapter.this.progressDialog != null) {
                    BrowserDownloadAdapter.this.progressDialog.dismiss();
                    BrowserDownloadAdapter.this.progressDialog = null;
                }
            }
        }
    };
    /**
     * Starts as a plain Object rather than null; onActionClick and onDownloadEntityClick replace
     * it with the tapped item, so getSelectedTarget then returns that item.
     */
    private Object selectedTarget = new Object();

    /**
     * The caller's list is kept by reference, so later row removals change that same list.
     */
    public BrowserDownloadAdapter(Context context, List<Object> list, DownloadTaskStore downloadTaskStore) {
        this.context = context;
        this.items = list;
        this.itemRemover = downloadTaskStore;
    }

    /**
     * Row tap for a video item. Outside select mode (checkbox hidden) it plays the play file if
     * one exists, else the video file, else shows the missing-file dialog. In select mode it flips
     * the checkbox, mirrors the state into the item, adds or removes it in selectedItems and
     * reports the new count.
     */
    private void onItemClick(final DownloadViewHolder downloadViewHolder, final VideoTaskItem videoTaskItem, final int position, View view) {
        if (downloadViewHolder.checkBox.getVisibility() == 8) {
            File h = DownloadVideoUtil.getLocalPlayFile(videoTaskItem);
            if (h != null) {
                VideoFullScreenPlayActivity.start(this.context, videoTaskItem, h.getAbsolutePath());
                StringBuilder sb = new StringBuilder();
                sb.append("onBindViewHolder1:   ");
                sb.append(h.getAbsolutePath());
                return;
            }
            File g = DownloadVideoUtil.getLocalVideoFile(videoTaskItem);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("onBindViewHolder2:   ");
            sb2.append(g);
            if (g != null) {
                VideoFullScreenPlayActivity.start(this.context, videoTaskItem, g.getAbsolutePath());
                return;
            } else {
                showMissingFileDialog(videoTaskItem, position);
                return;
            }
        }
        downloadViewHolder.checkBox.setChecked(!downloadViewHolder.checkBox.isChecked());
        videoTaskItem.setSelect(downloadViewHolder.checkBox.isChecked());
        if (downloadViewHolder.checkBox.isChecked()) {
            selectedItems.add(videoTaskItem);
        } else {
            selectedItems.remove(videoTaskItem);
        }
        SelectListener listener = this.selectionListener;
        List<Object> list = selectedItems;
        // The second argument is true only when the selected count equals the row count: 5 rows
        // with 5 selected reports (5, true), and unchecking one then reports (4, false).
        listener.onSelectCountChanged(list.size(), list.size() == this.items.size());
    }

    /**
     * Action-button tap for a video item, ignored in select mode. The boolean passed to the
     * listener is true when the play file exists and false when only the video file exists; with
     * neither, the missing-file dialog is shown instead.
     */
    private void onActionClick(final DownloadViewHolder downloadViewHolder, final VideoTaskItem videoTaskItem, final int position, View view) {
        if (downloadViewHolder.checkBox.getVisibility() == 8) {
            if (DownloadVideoUtil.getLocalPlayFile(videoTaskItem) != null) {
                this.itemClickListener.onItemAction(view, position, true);
                this.selectedTarget = videoTaskItem;
                return;
            }
            File g = DownloadVideoUtil.getLocalVideoFile(videoTaskItem);
            StringBuilder sb = new StringBuilder();
            sb.append("onBindViewHolder2:   ");
            sb.append(g);
            if (g != null) {
                this.itemClickListener.onItemAction(view, position, false);
                this.selectedTarget = videoTaskItem;
            } else {
                showMissingFileDialog(videoTaskItem, position);
            }
        }
    }

    /**
     * Redownload chosen from the missing-file dialog. An entity is announced by a broadcast
     * carrying it before its task is deleted through the download service; a video has its task
     * deleted and restarted on the same item, then a refresh broadcast with type 3 is sent. If
     * anything throws, the trace is printed and the dialog stays open.
     */
    private void redownloadItem(Object obj, int position, BaseDialog baseDialog, View view) {
        try {
            if (obj instanceof DownloadEntity) {
                DownloadEntity downloadEntity = (DownloadEntity) obj;
                Intent intent = new Intent("download_file_redownload_fast");
                intent.putExtra("downloadEntity", downloadEntity);
                this.context.sendBroadcast(intent);
                this.downloadService.getDownloader().deleteTask(downloadEntity, this.context);
                this.deletedUrls.add(downloadEntity.Url);
            } else {
                VideoTaskItem videoTaskItem = (VideoTaskItem) obj;
                this.deletedUrls.add(videoTaskItem.getUrl());
                VideoDownloader.getInstance().deleteTask(videoTaskItem);
                VideoDownloader.getInstance().startDownload(videoTaskItem);
                Intent intent2 = new Intent("cy.browser.core.controller.sendbroadrefreshui");
                intent2.putExtra("type", 3);
                this.context.sendBroadcast(intent2);
            }
            // Row removal, turning off the download notice preference and closing the dialog
            // happen only after the type-specific steps succeed.
            removeItemAt(position);
            PrefUtils.setShowDownloadNotice(this.context, false);
            baseDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete chosen from the missing-file dialog. Entities go through the download service only;
     * videos are removed from VideoDownloader and from the task store. Then the row is removed,
     * the notice preference turned off, the dialog closed and a refresh_notice broadcast sent.
     */
    private void deleteItem(Object obj, int position, BaseDialog baseDialog, View view) {
        try {
            if (obj instanceof DownloadEntity) {
                DownloadEntity downloadEntity = (DownloadEntity) obj;
                this.downloadService.getDownloader().deleteTask(downloadEntity, this.context);
                this.deletedUrls.add(downloadEntity.Url);
            } else {
                VideoTaskItem videoTaskItem = (VideoTaskItem) obj;
                this.deletedUrls.add(videoTaskItem.getUrl());
                VideoDownloader.getInstance().deleteTask(videoTaskItem);
                this.itemRemover.deleteVideoTask(videoTaskItem);
            }
            removeItemAt(position);
            PrefUtils.setShowDownloadNotice(this.context, false);
            baseDialog.dismiss();
            Intent intent = new Intent();
            intent.setAction("refresh_notice");
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the row, notifies the RecyclerView and asks the activity to refresh. The position is
     * the one captured when the row's click listener was bound. Any exception, including an
     * out-of-range index or a context that is not a DownloadManagerActivity, is swallowed.
     */
    private void removeItemAt(int position) {
        try {
            this.items.remove(position);
            if (position >= 0) {
                notifyItemRemoved(position);
            } else {
                notifyDataSetChanged();
            }
            ((DownloadManagerActivity) this.context).refreshView();
        } catch (Exception unused) {
        }
    }

    /**
     * Modal dialog for an item whose local file is gone. Being non-cancelable it closes only
     * through the close icon, which just dismisses, or through the two buttons, which redownload
     * or delete the item at the captured position and dismiss on success.
     */
    private void showMissingFileDialog(final Object obj, final int position) {
        final BaseDialog baseDialog = new BaseDialog(this.context, 2131886710);
        baseDialog.setCancelable(false);
        baseDialog.show();
        Window window = baseDialog.getWindow();
        window.setGravity(17);
        window.setContentView(2131558552);
        ImageView imageView = window.findViewById(R.id.bt_close);
        ((TextView) window.findViewById(R.id.tv_title)).setText("文件已删除");
        TextView textView = window.findViewById(R.id.bt_try);
        textView.setText("重新下载");
        TextView textView2 = window.findViewById(R.id.bt_cancel);
        textView2.setText("删除");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                baseDialog.dismiss();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                BrowserDownloadAdapter.this.redownloadItem(obj, position, baseDialog, view);
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                BrowserDownloadAdapter.this.deleteItem(obj, position, baseDialog, view);
            }
        });
    }

    /**
     * Runs on the deletion thread. Unselected items return before anything changes. The file is
     * removed from both the external download folder and the app data folder, and the row removal
     * is posted to the handler rather than done here.
     */
    private void deleteItemFile(Object obj, int position) {
        try {
            String url;
            if (obj instanceof DownloadEntity) {
                DownloadEntity downloadEntity = (DownloadEntity) obj;
                if (!downloadEntity.isSelect()) {
                    return;
                }
                this.downloadService.getDownloader().deleteTask(downloadEntity, this.context);
                String externalStorageDirectory = AppConfig.rootDir;
                // The same file name is deleted under two roots: the external app folder that
                // findLocalFile also searches, and the application base path.
                FileOpenUtil.deleteFile(externalStorageDirectory + AppConfig.appFolder + File.separator + AppConfig.packageName + File.separator, downloadEntity.FileName);
                FileOpenUtil.deleteFile(BrowserApplication.basePath + AppConfig.packageName, downloadEntity.FileName);
                url = downloadEntity.Url;
            } else {
                VideoTaskItem videoTaskItem = (VideoTaskItem) obj;
                if (!videoTaskItem.isSelect()) {
                    return;
                }
                this.itemRemover.deleteVideoTask(videoTaskItem);
                VideoDownloader.getInstance().deleteTask(videoTaskItem);
                url = videoTaskItem.getUrl();
            }
            // The worker thread does not touch items itself; the handler removes the row on the
            // thread it was created with, which is the one that constructed the adapter.
            Message obtainMessage = this.handler.obtainMessage();
            obtainMessage.what = refreshMessageWhat;
            obtainMessage.obj = Integer.valueOf(position);
            this.handler.sendMessage(obtainMessage);
            // The URL is recorded only after the removal message is queued, and only for selected
            // items, since unselected ones returned above.
            this.deletedUrls.add(url);
            PrefUtils.setShowDownloadNotice(this.context, false);
            Intent intent = new Intent();
            intent.setAction("refresh_notice");
            this.context.sendBroadcast(intent);
            // Static flag on the activity marking that the download list changed.
            DownloadManagerActivity.listChanged = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the list from the last index to the first, so queued removals never shift an index
     * still waiting: with 3 rows and rows 0 and 2 selected, the handler removes 2 then 0, and row
     * 0 is still at index 0. The final 101 message is sent even for an empty list, so the progress
     * dialog still closes.
     */
    private void deleteSelectedAsync() {
        new Thread() {
            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                Object obj;
                if (BrowserDownloadAdapter.this.items != null && BrowserDownloadAdapter.this.items.size() > 0) {
                    for (int size = BrowserDownloadAdapter.this.items.size() - 1; size >= 0; size--) {
                        // A failure on one item is printed and the loop continues with the next
                        // lower index.
                        try {
                            obj = BrowserDownloadAdapter.this.items.get(size);
                            BrowserDownloadAdapter.this.deleteItemFile(obj, size);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                BrowserDownloadAdapter.this.handler.sendEmptyMessage(101);
            }
        }.start();
    }

    /**
     * Stores the dialog before showing it so the handler's end-of-batch message can find and
     * dismiss it.
     */
    private void showProgressDialog() {
        OpenFileDialog.Builder builder = new OpenFileDialog.Builder(this.context);
        builder.setType(7);
        OpenFileDialog create = builder.create();
        this.progressDialog = create;
        create.show();
    }

    /**
     * Looks only under the external app folder named with the running package name; a null result
     * is what callers treat as a deleted file.
     */
    private File findLocalFile(String fileName) {
        String externalStorageDirectory = AppConfig.rootDir;
        File file = new File(externalStorageDirectory + AppConfig.appFolder + File.separator + ContextHolder.getInstance().getContext().getPackageName() + File.separator + fileName);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    /**
     * Action-button tap for an entity, ignored in select mode: with a local file it fires the
     * action listener with false and records the entity as selectedTarget; without one it shows
     * the missing-file dialog.
     */
    private void onDownloadEntityClick(final DownloadViewHolder downloadViewHolder, final DownloadEntity downloadEntity, final int position, View view) {
        if (downloadViewHolder.checkBox.getVisibility() == 8) {
            File findLocalFile = findLocalFile(downloadEntity.FileName);
            if (findLocalFile != null) {
                this.itemClickListener.onItemAction(view, position, false);
                this.selectedTarget = downloadEntity;
                return;
            }
            showMissingFileDialog(downloadEntity, position);
        }
    }

    /**
     * Long-press handler for entity rows. Only the first long press outside select mode acts: it
     * turns select mode on, selects this entity, reports the count and rebinds every row so all
     * checkboxes appear. It always returns true, which consumes the long press so no click follows
     * it.
     */
    private boolean enterSelectMode(DownloadEntity downloadEntity, View view) {
        if (!this.selectMode) {
            this.selectMode = true;
            downloadEntity.setSelect(true);
            List<Object> list = selectedItems;
            list.add(downloadEntity);
            this.selectionListener.onEnterSelectMode();
            this.selectionListener.onSelectCountChanged(list.size(), list.size() == this.items.size());
            notifyDataSetChanged();
        }
        return true;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(@NonNull final DownloadViewHolder downloadViewHolder, final int position) {
        List<Object> list = this.items;
        // A null list or a position past its end leaves the recycled row showing whatever it held
        // before.
        Object obj = (list == null || list.size() <= position) ? null : this.items.get(position);
        if (obj == null) {
            return;
        }
        // Starts as GONE and becomes VISIBLE only in select mode. It is reused for whichever
        // branch runs.
        int checkBoxVisibility = View.GONE;
        if (obj instanceof DownloadEntity) {
            final DownloadEntity downloadEntity = (DownloadEntity) obj;
            downloadViewHolder.nameText.setText(downloadEntity.FileName);
            downloadViewHolder.badge.setVisibility(View.GONE);
            // The local file decides between the status text and the action button, and the same
            // file is reused for the image thumbnail below.
            final File findLocalFile = findLocalFile(downloadEntity.FileName);
            if (findLocalFile == null) {
                downloadViewHolder.statusText.setVisibility(View.VISIBLE);
                downloadViewHolder.actionButton.setVisibility(View.GONE);
                downloadViewHolder.statusText.setText("已删除");
            } else {
                downloadViewHolder.statusText.setVisibility(View.GONE);
                downloadViewHolder.actionButton.setVisibility(View.VISIBLE);
            }
            // Both texts come from the same timestamp, divided by 1000 before formatting.
            downloadViewHolder.timeText.setText(DateUtils.formatTime(downloadEntity.lastTimestamp / 1000));
            downloadViewHolder.dateText.setText(DateUtils.formatDate(downloadEntity.lastTimestamp / 1000));
            downloadViewHolder.sizeText.setText(BrowserUtils.formatFileSize(downloadEntity.totalSize));
            // Starting icon, kept for audio files because the audio test below skips the whole
            // type chain; 0 later means the thumbnail has already been set.
            int iconRes = 2131231577;
            if (DaoHolder.isImage(downloadEntity.FileName)) {
                try {
                    // When findLocalFile returned null this call throws, and the catch falls back
                    // to a fixed image.
                    downloadViewHolder.thumbnail.setImageDrawable(FileOpenUtil.getFileIcon(this.context, findLocalFile.getAbsolutePath()));
                } catch (Exception unused) {
                    downloadViewHolder.thumbnail.setImageResource(2131230998);
                }
                iconRes = 0;
            } else if (downloadEntity.FileName.endsWith(".txt")) {
                iconRes = 2131231606;
            } else if (!DaoHolder.isAudio(downloadEntity.FileName)) {
                if (DaoHolder.isVideo(downloadEntity.FileName)) {
                    iconRes = 2131231597;
                } else if (downloadEntity.FileName.endsWith(".rar")) {
                    iconRes = R.drawable.rar_icon;
                } else if (downloadEntity.FileName.endsWith(".zip")) {
                    iconRes = R.drawable.zip_icon;
                } else if (downloadEntity.FileName.endsWith(".pdf")) {
                    iconRes = R.drawable.pdf_icon;
                } else if (downloadEntity.FileName.endsWith(".xls") || downloadEntity.FileName.endsWith(".xlsx")) {
                    iconRes = R.drawable.excel_icon;
                } else if (downloadEntity.FileName.endsWith(".doc") || downloadEntity.FileName.endsWith(".docx")) {
                    iconRes = R.drawable.word_icon;
                } else if (downloadEntity.FileName.endsWith(".ppt") || downloadEntity.FileName.endsWith(".pptx")) {
                    iconRes = R.drawable.excel_icon_copy;
                } else {
                    iconRes = 2131231582;
                }
            }
            if (iconRes != 0) {
                downloadViewHolder.thumbnail.setImageResource(iconRes);
            }
            downloadViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    BrowserDownloadAdapter.this.onDownloadEntityClick(downloadViewHolder, downloadEntity, position, view);
                }
            });
            // Outside select mode this opens the local file or shows the missing-file dialog; in
            // select mode it toggles selection the same way onItemClick does for videos.
            downloadViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    if (downloadViewHolder.checkBox.getVisibility() == 8) {
                        File file = BrowserDownloadAdapter.this.findLocalFile(downloadEntity.FileName);
                        if (file != null) {
                            FileOpenUtil.openFile(BrowserDownloadAdapter.this.context, file, downloadEntity);
                            return;
                        } else {
                            BrowserDownloadAdapter.this.showMissingFileDialog(downloadEntity, position);
                            return;
                        }
                    }
                    downloadViewHolder.checkBox.setChecked(!downloadViewHolder.checkBox.isChecked());
                    downloadEntity.setSelect(downloadViewHolder.checkBox.isChecked());
                    if (downloadViewHolder.checkBox.isChecked()) {
                        BrowserDownloadAdapter.selectedItems.add(downloadEntity);
                    } else {
                        BrowserDownloadAdapter.selectedItems.remove(downloadEntity);
                    }
                    SelectListener listener = BrowserDownloadAdapter.this.selectionListener;
                    List<Object> list2 = BrowserDownloadAdapter.selectedItems;
                    listener.onSelectCountChanged(list2.size(), list2.size() == BrowserDownloadAdapter.this.items.size());
                }
            });
            // State 1002 shows a speed from the growth in downloaded size: predownloadSize 4000
            // and downloadSize 6000 pass 2000 to formatSpeed, while a predownloadSize of 0 leaves
            // the text unchanged. State 1004 sets a fixed status text; other states keep the text
            // set above.
            int i4 = downloadEntity.state;
            if (i4 != 1002) {
                if (i4 == 1004) {
                    downloadViewHolder.statusText.setText("已暂停");
                }
            } else {
                int i5 = downloadEntity.predownloadSize;
                if (i5 != 0) {
                    int i6 = downloadEntity.downloadSize - i5;
                    downloadViewHolder.statusText.setText(BrowserUtils.formatSpeed(i6));
                }
            }
            downloadViewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override // android.view.View.OnLongClickListener
                public final boolean onLongClick(View view) {
                    return BrowserDownloadAdapter.this.enterSelectMode(downloadEntity, view);
                }
            });
            // Checkbox visibility and checked state are reapplied on every bind because recycled
            // rows may still carry another item's state.
            CheckBox checkBox = downloadViewHolder.checkBox;
            if (this.selectMode) {
                checkBoxVisibility = View.VISIBLE;
            }
            checkBox.setVisibility(checkBoxVisibility);
            boolean isSelect = downloadEntity.isSelect();
            downloadViewHolder.checkBox.setChecked(isSelect);
            List<Object> list2 = selectedItems;
            // Keeps the shared selection in step with the bound item: in select mode an unselected
            // item is dropped, and outside select mode binding any row clears the whole list.
            if (list2.size() > 0) {
                if (this.selectMode) {
                    if (!isSelect) {
                        list2.remove(downloadEntity);
                    }
                } else {
                    list2.clear();
                }
            }
        } else {
            final VideoTaskItem videoTaskItem = (VideoTaskItem) obj;
            downloadViewHolder.badge.setVisibility(View.GONE);
            downloadViewHolder.actionButton.setVisibility(View.VISIBLE);
            // The play file takes precedence and names the row with .m3u8; only the video file
            // gives .mp4; with neither, the status text is shown and the bare name used.
            File h = DownloadVideoUtil.getLocalPlayFile(videoTaskItem);
            if (h == null) {
                if (DownloadVideoUtil.getLocalVideoFile(videoTaskItem) == null) {
                    downloadViewHolder.statusText.setVisibility(View.VISIBLE);
                    downloadViewHolder.statusText.setText("已删除");
                    downloadViewHolder.nameText.setText(videoTaskItem.getFileName());
                } else {
                    downloadViewHolder.statusText.setVisibility(View.GONE);
                    downloadViewHolder.nameText.setText(videoTaskItem.getFileName() + ".mp4");
                }
            } else {
                downloadViewHolder.nameText.setText(videoTaskItem.getFileName() + ".m3u8");
                downloadViewHolder.statusText.setVisibility(View.GONE);
            }
            // Same timestamp source for both texts, divided by 1000 as for entities.
            downloadViewHolder.timeText.setText(DateUtils.formatTime(videoTaskItem.getDownloadTime() / 1000));
            downloadViewHolder.dateText.setText(DateUtils.formatDate(videoTaskItem.getDownloadTime() / 1000));
            downloadViewHolder.sizeText.setText(BrowserUtils.formatFileSize(videoTaskItem.getDownloadSize()));
            // The test ignores case and any query string: a path ending a.MP3?t=1 becomes a.mp3
            // and gets the same resource as the entity starting icon; anything else gets the video
            // resource.
            if (videoTaskItem.getUrl().toLowerCase().split("\\?")[0].endsWith(".mp3")) {
                downloadViewHolder.thumbnail.setImageResource(2131231577);
            } else {
                downloadViewHolder.thumbnail.setImageResource(2131231597);
            }
            downloadViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    BrowserDownloadAdapter.this.onItemClick(downloadViewHolder, videoTaskItem, position, view);
                }
            });
            downloadViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    BrowserDownloadAdapter.this.onActionClick(downloadViewHolder, videoTaskItem, position, view);
                }
            });
            // Same behaviour as enterSelectMode, applied to the video item.
            downloadViewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override // android.view.View.OnLongClickListener
                public boolean onLongClick(View view) {
                    if (!BrowserDownloadAdapter.this.selectMode) {
                        BrowserDownloadAdapter.this.selectMode = true;
                        videoTaskItem.setSelect(true);
                        BrowserDownloadAdapter.selectedItems.add(videoTaskItem);
                        BrowserDownloadAdapter.this.selectionListener.onEnterSelectMode();
                        SelectListener listener = BrowserDownloadAdapter.this.selectionListener;
                        List<Object> list2 = BrowserDownloadAdapter.selectedItems;
                        listener.onSelectCountChanged(list2.size(), list2.size() == BrowserDownloadAdapter.this.items.size());
                        BrowserDownloadAdapter.this.notifyDataSetChanged();
                    }
                    return true;
                }
            });
            CheckBox checkBox2 = downloadViewHolder.checkBox;
            if (this.selectMode) {
                checkBoxVisibility = View.VISIBLE;
            }
            checkBox2.setVisibility(checkBoxVisibility);
            boolean isSelect2 = videoTaskItem.isSelect();
            downloadViewHolder.checkBox.setChecked(isSelect2);
            // Same selection sync as in the entity branch.
            List<Object> list3 = selectedItems;
            if (list3.size() > 0) {
                if (this.selectMode) {
                    if (!isSelect2) {
                        list3.remove(videoTaskItem);
                    }
                } else {
                    list3.clear();
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    @NonNull
    public DownloadViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the root's layout parameters are not resolved against the
        // RecyclerView.
        return new DownloadViewHolder(LayoutInflater.from(this.context).inflate(2131558649, null));
    }

    /**
     * Looks up each row's views once per inflated layout so binding does not search the view tree
     * again.
     */
    static class DownloadViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView thumbnail;
        LinearLayout actionButton;
        TextView nameText;
        TextView sizeText;
        TextView timeText;
        TextView dateText;
        TextView statusText;
        ImageView badge;
        CheckBox checkBox;

        public DownloadViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.container);
            this.thumbnail = view.findViewById(R.id.thumbnail);
            // The view with id ll_delete is used as the row's action button.
            this.actionButton = view.findViewById(R.id.ll_delete);
            this.nameText = view.findViewById(R.id.tv_name);
            this.sizeText = view.findViewById(R.id.tv_size);
            this.timeText = view.findViewById(R.id.tv_time);
            this.dateText = view.findViewById(R.id.tv_date);
            this.statusText = view.findViewById(R.id.tv_status);
            this.badge = view.findViewById(R.id.download_source_icon);
            this.checkBox = view.findViewById(R.id.checkbox);
        }
    }

    /**
     * Sorts the given list in place, newest first, then adopts it as the row list and rebinds
     * everything.
     */
    public void sortItems(List<Object> list) {
        Collections.sort(list, new Comparator<Object>() {
            @Override // java.util.Comparator
            public int compare(Object first, Object second) {
                // Comparing second to first reverses the order: times 100 and 200 put the 200 item
                // first. Entities use lastTimestamp and videos getDownloadTime, so both kinds
                // interleave by time.
                return Long.compare((second instanceof DownloadEntity ? ((DownloadEntity) second).lastTimestamp : ((VideoTaskItem) second).getDownloadTime()), (first instanceof DownloadEntity ? ((DownloadEntity) first).lastTimestamp : ((VideoTaskItem) first).getDownloadTime()));
            }
        });
        this.items = list;
        notifyDataSetChanged();
    }

    public void setDownloadService(DownloadService.DownloadBinder downloadBinder) {
        this.downloadService = downloadBinder;
    }

    /**
     * Required before any selection change, since those paths call the listener without a null
     * check.
     */
    public void setSelectListener(SelectListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Required before action-button taps on rows whose local file exists.
     */
    public void setItemClickListener(ItemActionListener itemActionListener) {
        this.itemClickListener = itemActionListener;
    }

    /**
     * Only sets the flag; a rebind is needed for checkboxes to change, and turning it off clears
     * selectedItems at the next bind of any row.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * A video counts as present if its m3u8 or mp4 file exists. An entity counts as present only if
     * findLocalFile finds it. Any exception reports false.
     */
    public boolean hasMissingFiles() {
        try {
            // Returns on the first item with no local file.
            for (Object obj : this.items) {
                if (obj instanceof DownloadEntity) {
                    if (findLocalFile(((DownloadEntity) obj).FileName) == null) {
                        return true;
                    }
                } else if (DownloadVideoUtil.getLocalPlayFile((VideoTaskItem) obj) == null && DownloadVideoUtil.getLocalVideoFile((VideoTaskItem) obj) == null) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Selects everything unless every item is already selected, in which case it deselects all.
     * Items are added to the shared list only when selecting, so deselecting leaves it empty.
     * Returns the new select state.
     */
    public boolean toggleSelectAll() {
        List<Object> list = selectedItems;
        // Compares counts, not contents: 4 rows with 4 selected deselects all, while 4 rows with 1
        // selected selects all.
        boolean selectAll = list.size() != this.items.size();
        list.clear();
        for (Object obj : this.items) {
            if (obj instanceof DownloadEntity) {
                DownloadEntity downloadEntity = (DownloadEntity) obj;
                downloadEntity.setSelect(selectAll);
                if (selectAll) {
                    selectedItems.add(downloadEntity);
                }
            } else {
                VideoTaskItem videoTaskItem = (VideoTaskItem) obj;
                videoTaskItem.setSelect(selectAll);
                if (selectAll) {
                    selectedItems.add(videoTaskItem);
                }
            }
        }
        // Rebinds every row so the checkboxes show the new flags.
        notifyDataSetChanged();
        return selectAll;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<Object> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Does nothing when no item is selected. On confirm the progress dialog is shown before the
     * worker starts, so the field is set when the handler's end message arrives; cancel does
     * nothing.
     */
    public void confirmDeleteSelected() {
        if (selectedItems.size() > 0) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.context, new ConfirmDialog.ConfirmListener() {
                @Override // com.prilabex.mybrowser.view.dialog.ConfirmDialog.ConfirmListener
                public void onCancel() {
                }

                @Override // com.prilabex.mybrowser.view.dialog.ConfirmDialog.ConfirmListener
                public void onConfirm() {
                    try {
                        BrowserDownloadAdapter.this.showProgressDialog();
                        BrowserDownloadAdapter.this.deleteSelectedAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2131886710);
            confirmDialog.setMessage(this.context.getString(2131820819));
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmText("确认");
            confirmDialog.setCancelable(true);
            confirmDialog.show();
            confirmDialog.adjustWindow();
        }
    }

    public Object getSelectedTarget() {
        return this.selectedTarget;
    }

    /**
     * Returns the static list itself, so changes made by the caller change the adapter's
     * selection.
     */
    public List<Object> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Empties the URLs collected by the delete and redownload paths.
     */
    public void clearDeletedUrls() {
        this.deletedUrls.clear();
    }
}
