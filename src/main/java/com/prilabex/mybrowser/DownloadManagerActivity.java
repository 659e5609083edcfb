/*
 * Screen for two downloaders: the file downloader behind DownloadService and the VideoDownloader,
 * whose rows both live in DownloadTaskStore. onCreate builds three lists, binds the service,
 * registers a refresh broadcast, then loads everything. refreshDownloadList reloads the running
 * rows; refreshView reloads the finished rows and the six category counts. Each listener callback
 * calls one or both of these or updates a single row. The two lists share one edit bar, and
 * editingDownloaded tells select all, delete and done which list to act on.
 */
package com.prilabex.mybrowser;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.media.cache.VideoDownloader;
import com.media.cache.listener.VideoDownloadListener;
import com.media.cache.model.VideoTaskItem;
import com.prilabex.mybrowser.adapter.BrowserDownloadAdapter;
import com.prilabex.mybrowser.adapter.BrowserDownloadingAdapter;
import com.prilabex.mybrowser.adapter.FileManagerAdapter;
import com.prilabex.mybrowser.adapter.ItemActionListener;
import com.prilabex.mybrowser.entity.FileManagerEntity;
import com.prilabex.mybrowser.utils.DaoHolder;
import com.tc.lib.core.DownloadService;
import com.tc.lib.core.FileDownloader;
import com.tc.lib.entity.DownloadEntity;
import com.tormetra.publiccode.SelectListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;

/**
 * 下载管理: the finished files by category (each opens DownloadDetailActivity), the downloads running
 * (BrowserDownloadingAdapter) and the finished ones (BrowserDownloadAdapter). Follows both downloaders while open.
 */
public class DownloadManagerActivity extends RootActivity implements View.OnClickListener, ItemActionListener {
    /** Set when rows were deleted; a manager coming back from a detail screen then reloads. */
    public static boolean listChanged = false;
    /** Cleared with the download notice when running downloads are deleted. */
    public static boolean downloadNoticeVisible = false;
    /**
     * The array order is the index categoryOf returns: 0 video, 1 audio, 2 apk, 3 documents, 4
     * archives, 5 other. refreshView sizes its counts from this array.
     */
    static final String[] CATEGORIES = {"视频", "音频", "安装包", "文档", "压缩文件", "其它"};

    /**
     * Opened in onCreate before the adapters, which are given it, and used by every reload.
     */
    protected DownloadTaskStore store;
    protected BrowserDownloadAdapter downloadedAdapter;
    private BrowserDownloadingAdapter downloadingAdapter;
    /**
     * Both lists are cleared and refilled in place rather than replaced, since the adapters were
     * built with these objects.
     */
    private final List<Object> downloaded = new ArrayList<>();
    private final ArrayList<Object> downloading = new ArrayList<>();
    private final ArrayList<FileManagerEntity> categories = new ArrayList<>();
    /**
     * Last state seen for each download URL, so fileListener can tell a repeated state, such as
     * another progress report, from a change.
     */
    private final Map<String, Integer> fileStates = new HashMap<>();
    /**
     * Null until the service connects and after it disconnects; onResume and onPause check it
     * before use.
     */
    private DownloadService.DownloadBinder binder;
    private View editBar;
    private TextView selectAllText;
    /** Which list select mode is in: true for the finished one. */
    private boolean editingDownloaded;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The adapters get the service only from here, so until the connection arrives they
            // have none.
            binder = (DownloadService.DownloadBinder) service;
            downloadedAdapter.setDownloadService(binder);
            downloadingAdapter.setDownloadServiceBinder(binder);
            // The listener is also set here because onResume can run before the binding completes,
            // when binder is still null.
            binder.getDownloader().setListener(fileListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            binder = null;
        }
    };

    /** Controller's "start / pause / download again" notice. */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDownloadList();
            refreshView();
        }
    };

    /** A progress report updates its row; a new state reloads the list it belongs to. */
    private final FileDownloader.Listener fileListener = entity -> {
        // put returns the previous state for this URL, or null the first time the URL is seen.
        Integer last = fileStates.put(entity.Url, entity.state);
        // Order of checks: FINISHED moves a row to the finished list, so both lists reload; PAUSED
        // only marks the row; a state equal to the last one updates a single row; any new state,
        // including the first report for a URL, reloads the running list.
        if (entity.state == DownloadEntity.FINISHED) {
            refreshDownloadList();
            refreshView();
        } else if (entity.state == DownloadEntity.PAUSED) {
            downloadingAdapter.markEntityPaused(entity);
        } else if (last != null && last == entity.state) {
            downloadingAdapter.addOrUpdateItem(entity);
        } else {
            refreshDownloadList();
        }
    };

    /**
     * Video tasks: events that add or remove a running row reload that list; prepare, start,
     * pause, error, merge and task changes update one task; progress and speed update or add one
     * row; success reloads both lists, since the task is then finished.
     */
    private final VideoDownloadListener videoListener = new VideoDownloadListener() {
        @Override
        public void onDownloadDefault(VideoTaskItem item) {
            refreshDownloadList();
        }

        @Override
        public void onDownloadPending(VideoTaskItem item) {
            refreshDownloadList();
        }

        @Override
        public void onDownloadPrepare(VideoTaskItem item) {
            downloadingAdapter.updateTask(item);
        }

        @Override
        public void onDownloadStart(VideoTaskItem item) {
            downloadingAdapter.updateTask(item);
        }

        @Override
        public void onDownloadProgress(VideoTaskItem item) {
            downloadingAdapter.addOrUpdateItem(item);
        }

        @Override
        public void onDownloadSpeed(VideoTaskItem item) {
            downloadingAdapter.addOrUpdateItem(item);
        }

        @Override
        public void onDownloadPause(VideoTaskItem item) {
            downloadingAdapter.updateTask(item);
        }

        @Override
        public void onDownloadError(VideoTaskItem item) {
            downloadingAdapter.updateTask(item);
        }

        @Override
        public void onDownloadMerge(VideoTaskItem item) {
            downloadingAdapter.updateTask(item);
        }

        @Override
        public void onDownloadSuccess(VideoTaskItem item) {
            refreshDownloadList();
            refreshView();
        }

        @Override
        public void onDownloadDelete(VideoTaskItem item) {
            refreshDownloadList();
        }

        @Override
        public void onTaskChanged(VideoTaskItem item) {
            downloadingAdapter.updateTask(item);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store is created first because the adapters below and the first refresh use it.
        store = new DownloadTaskStore(DownloadDbProvider.getInstance(this).getDatabase(), this);
        findViewById(R.id.backLay).setOnClickListener(this);
        editBar = findViewById(R.id.ll_edit_bar);
        selectAllText = findViewById(R.id.tv_select_all);
        selectAllText.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_done).setOnClickListener(this);

        downloadedAdapter = new BrowserDownloadAdapter(this, downloaded, store);
        // Each list gets its own EditBar, so entering select mode records which list is active.
        downloadedAdapter.setSelectListener(new EditBar(true));
        downloadedAdapter.setItemClickListener(this);
        setUpList(R.id.rv_downloaded, downloadedAdapter);
        downloadingAdapter = new BrowserDownloadingAdapter(this, downloading, store);
        downloadingAdapter.setSelectListener(new EditBar(false));
        setUpList(R.id.rv_downloading, downloadingAdapter);
        // No field keeps the category adapter; refreshView reaches it through its RecyclerView.
        setUpList(R.id.rv_file_manager, new FileManagerAdapter(this, categories));

        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later, so the
        // first loads below run without a binder.
        bindService(new Intent(this, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
        // RECEIVER_NOT_EXPORTED keeps other apps from sending this refresh broadcast.
        ContextCompat.registerReceiver(this, refreshReceiver, new IntentFilter("cy.browser.core.controller.sendbroadrefreshui"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        refreshDownloadList();
        refreshView();
    }

    private void setUpList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    /** Whether a finished download is listed here; the detail screen keeps one category. */
    protected boolean shows(Object item) {
        return true;
    }

    /** Reloads the finished downloads and the category counts. */
    public void refreshView() {
        // counts covers every finished download, while items keeps only those that shows accepts,
        // so a detail screen still counts all categories.
        List<Object> items = new ArrayList<>();
        int[] counts = new int[CATEGORIES.length];
        List<Object> finished = new ArrayList<>();
        // Rows from queryDownloadsByState(0) are filtered again by state, so only FINISHED file
        // downloads get in; finished video tasks come from their own query.
        for (DownloadEntity entity : store.queryDownloadsByState(0)) {
            if (entity.state == DownloadEntity.FINISHED) finished.add(entity);
        }
        finished.addAll(store.queryFinishedVideoTasks());
        for (Object item : finished) {
            // categoryOf returns 0 to 5, so the index always fits counts.
            counts[categoryOf(item)]++;
            if (shows(item)) items.add(item);
        }
        downloaded.clear();
        downloaded.addAll(items);
        // The adapter orders the refilled list in place.
        downloadedAdapter.sortItems(downloaded);
        // Rebuilt on every call: six entries in CATEGORIES order, with a count of zero for empty
        // categories.
        categories.clear();
        for (int i = 0; i < CATEGORIES.length; i++) {
            FileManagerEntity category = new FileManagerEntity();
            category.setCategryName(CATEGORIES[i]);
            category.setCategryNum(counts[i]);
            categories.add(category);
        }
        RecyclerView categoryList = findViewById(R.id.rv_file_manager);
        categoryList.getAdapter().notifyDataSetChanged();
    }

    /** Reloads the running downloads. */
    public void refreshDownloadList() {
        // File downloads with state 3 come first, then every row queryVideoTasks returns, with no
        // state filter in this method.
        downloading.clear();
        downloading.addAll(store.queryDownloadsByState(3));
        downloading.addAll(store.queryVideoTasks());
        downloadingAdapter.setItems(downloading);
        downloadingAdapter.notifyDataSetChanged();
    }

    /** The index in CATEGORIES of a finished download. */
    static int categoryOf(Object item) {
        if (item instanceof VideoTaskItem) {
            // Video tasks are classed by URL: it is lowercased and cut at the first "?", and a
            // ".mp3" ending means audio, anything else video. For example "a.MP3?x=1" becomes
            // "a.mp3" and gives 1.
            return ((VideoTaskItem) item).getUrl().toLowerCase().split("\\?")[0].endsWith(".mp3") ? 1 : 0;
        }
        // File downloads are classed by lowercased file name, tested in order, and the first match
        // wins. DaoHolder's video and audio checks come first, then ".apk". Documents are txt,
        // pdf, doc/docx, xls/xlsx and ppt/pptx; archives are zip, rar and 7z. matches tests the
        // whole name, so the extension must come last.
        String name = ((DownloadEntity) item).FileName.toLowerCase();
        if (DaoHolder.isVideo(name)) return 0;
        if (DaoHolder.isAudio(name)) return 1;
        if (name.endsWith(".apk")) return 2;
        if (name.matches(".*\\.(txt|pdf|docx?|xlsx?|pptx?)")) return 3;
        if (name.matches(".*\\.(zip|rar|7z)")) return 4;
        return 5;
    }

    /** The finished row's action button: select mode with that row selected, to delete it. */
    @Override
    public void onItemAction(View v, int pos, boolean longClick) {
        // pos indexes downloaded, the list the finished adapter shows.
        Object item = downloaded.get(pos);
        if (item instanceof DownloadEntity) {
            ((DownloadEntity) item).setSelect(true);
        } else {
            ((VideoTaskItem) item).setSelect(true);
        }
        // The row is marked on the item and added to the adapter's selected set before select mode
        // turns on, so the redraw shows it checked.
        downloadedAdapter.getSelectedItems().add(item);
        downloadedAdapter.setSelectMode(true);
        downloadedAdapter.notifyDataSetChanged();
        // A fresh EditBar for the finished list records the active list and shows the bar, then
        // sets the select-all label. With one finished row, that row selected makes allSelected
        // true, so the label offers select none.
        EditBar bar = new EditBar(true);
        bar.onEnterSelectMode();
        bar.onSelectCountChanged(downloadedAdapter.getSelectedItems().size(), downloadedAdapter.getSelectedItems().size() == downloaded.size());
    }

    /** Shows the select / delete / done bar for one of the two lists. */
    private class EditBar implements SelectListener {
        private final boolean forDownloaded;

        EditBar(boolean forDownloaded) {
            this.forDownloaded = forDownloaded;
        }

        @Override
        public void onEnterSelectMode() {
            // Records which list owns select mode; onClick and endSelectMode read it.
            editingDownloaded = forDownloaded;
            editBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelectCountChanged(int count, boolean allSelected) {
            // The label offers the opposite action: select none when all are selected. count is
            // not used.
            selectAllText.setText(allSelected ? R.string.download_select_none : R.string.download_select_all);
        }
    }

    /** Leaves select mode with nothing selected. */
    private void endSelectMode() {
        // Only the active list's items are unselected, but both adapters leave select mode and
        // redraw.
        for (Object item : editingDownloaded ? downloaded : downloading) {
            if (item instanceof DownloadEntity) {
                ((DownloadEntity) item).setSelect(false);
            } else {
                ((VideoTaskItem) item).setSelect(false);
            }
        }
        downloadedAdapter.setSelectMode(false);
        downloadingAdapter.setSelectMode(false);
        downloadedAdapter.notifyDataSetChanged();
        downloadingAdapter.notifyDataSetChanged();
        editBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLay:
                onBackPressed();
                break;
            case R.id.tv_select_all:
                // toggleSelectAll returns whether everything is now selected, and the label
                // follows that.
                boolean all = editingDownloaded ? downloadedAdapter.toggleSelectAll() : downloadingAdapter.toggleSelectAll();
                selectAllText.setText(all ? R.string.download_select_none : R.string.download_select_all);
                break;
            case R.id.tv_delete:
                // The finished list asks to confirm deleting the selected rows; the running list
                // shows its own clear confirmation.
                if (editingDownloaded) {
                    downloadedAdapter.confirmDeleteSelected();
                } else {
                    downloadingAdapter.showClearConfirm();
                }
                break;
            case R.id.tv_done:
                endSelectMode();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the edit bar shows, back only leaves select mode; a second press leaves the
        // screen.
        if (editBar.getVisibility() == View.VISIBLE) {
            endSelectMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a result for request 100, the list reloads only if listChanged was set. It is
        // cleared first, so one change causes one reload.
        if (requestCode == 100 && listChanged) {
            listChanged = false;
            refreshView();
        }
    }

    /** The downloaders tell the screen on top (a detail screen covers this one). */
    @Override
    protected void onResume() {
        super.onResume();
        // Each downloader keeps a single listener, so it is set here and removed in onPause. A
        // detail screen on top takes the listeners, and this screen takes them back when it shows
        // again.
        VideoDownloader.getInstance().setDownloadListener(videoListener);
        if (binder != null) binder.getDownloader().setListener(fileListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listeners stops callbacks into a screen that is not shown.
        VideoDownloader.getInstance().setDownloadListener(null);
        if (binder != null) binder.getDownloader().setListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bind and register done in onCreate.
        unbindService(connection);
        unregisterReceiver(refreshReceiver);
    }
}
