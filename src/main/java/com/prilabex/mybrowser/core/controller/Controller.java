/*
 * Coordinates one browser activity: it owns the TabManager, hands many UI requests to the
 * BrowserUi passed to setFragmentController, and runs downloads, weather lookups, tab persistence
 * and native-library fetches. The constructor opens the bookmark and download stores, binds
 * DownloadService and registers three receivers. Once the service connects, resumeDownloads
 * restarts queued work and arms the connectivity receiver, which then pauses or resumes tasks as
 * the network changes. A page download goes from onDownloadStart through showDownloadDialog to
 * onDownloadClick and startDownload, or into the store to wait for Wi‑Fi. saveTabUrls writes the
 * open tabs as a caret-joined string that restoreTabs reads back at the next start.
 */
package com.prilabex.mybrowser.core.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.interfaces.WebFindListener;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.noveltranscode.NovelTranscoder;
import com.tormetra.publiccode.noveltranscode.ReaderModeFlags;
import com.tormetra.publiccode.util.ClipboardUtils;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.ConfigPrefs;
import com.tormetra.publiccode.util.ConfigUtils;
import com.tormetra.publiccode.util.PermissionUtils;
import com.tormetra.publiccode.view.BaseDialog;
import com.media.cache.VideoDownloader;
import com.media.cache.model.VideoTaskItem;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.BrowserSettings;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.DownloadManagerActivity;
import com.prilabex.mybrowser.GestureVerifyActivity;
import com.prilabex.mybrowser.SetDefaultActivity;
import com.prilabex.mybrowser.callbacks.NavCallback;
import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.entity.BrowserTab;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.NovelInfo;
import com.prilabex.mybrowser.entity.WeatherInfo;
import com.prilabex.mybrowser.event.DownloadEvent;
import com.prilabex.mybrowser.fragment.HomeFragment;
import com.prilabex.mybrowser.fragment.WebFragment;
import com.prilabex.mybrowser.share.ControllerMessenger;
import com.prilabex.mybrowser.share.WebViewFactory;
import com.prilabex.mybrowser.share.WebViewSupplier;
import com.prilabex.mybrowser.utils.AbiUtils;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.DaoHolder;
import com.prilabex.mybrowser.utils.FileChooserUtils;
import com.prilabex.mybrowser.utils.FileOpenUtil;
import com.prilabex.mybrowser.utils.ListenerRegistry;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.ServiceUtils;
import com.prilabex.mybrowser.view.BottomMoreMenuBar;
import com.prilabex.mybrowser.view.BrowserWebView;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;
import com.prilabex.mybrowser.webViewVideo.MyJzvdStd;
import com.prilabex.mybrowser.yuedu.page.PageView;
import com.prilabex.mybrowser.yuedu.service.ReadAloudService;

import app.permission.request.core.PermissionHelper;
import common.io.file.copy.FileCopier;
import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class Controller implements BrowserHost, BrowserController3, WebFindListener, ControllerLifecycle, NavCallback, EasyPermissions.PermissionCallbacks {
    /**
     * Handler message codes. MSG_REFRESH_TABS and MSG_REFRESH_FILE are handled the same way, by
     * one local broadcast, and MSG_SHOW_TAB reloads the current tab. The download threads post
     * them after a successful fetch.
     */
    private final int MSG_REFRESH_TABS = 5003;
    private final int MSG_SHOW_TAB = 5004;
    private final int MSG_REFRESH_FILE = 5005;
    /**
     * Static copy of the current WebView's user agent. onResume overwrites it after any override
     * has been applied, and it stays empty until the first resume with a WebView.
     */
    public static String userAgent = "";
    /**
     * The constructor posts this through the handler. It calls fragmentController, so
     * setFragmentController must have run before the decor view's queued post executes.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fragmentController.refreshTabCount();
        }
    };
    /**
     * Download task store. It is null when the download database could not be opened, which is why
     * most callers test it. onStop and MediaStateReceiver replace it with a fresh instance.
     */
    private DownloadTaskStore downloadDao;
    /**
     * Reader page view last created by attachReaderPageView. getPageView returns it when the
     * WebView has no child view or the lookup throws.
     */
    private PageView pageView;
    private int dialogHeight;
    /**
     * Guard that makes downloadApk return at once while an earlier call is still running. It is
     * reset before downloadApk returns.
     */
    private boolean apkDownloading = false;
    private BaseDialog apkDialog;
    private String lastUrl = "";
    private final int REQUEST_CODE_STORAGE = 5002;
    private WebViewSupplier menuHelper;
    /**
     * Set by showDownloadDialog when a stored row in state 0 has the same file name as the new
     * download. In that case onDownloadClick and the wait-for-Wi‑Fi button show the already-exists
     * dialog instead of queuing.
     */
    private boolean fileExists;
    private Activity activity;
    /**
     * True after a plugin download broadcast. It lets a name match among the state-0 rows through,
     * and it is cleared whenever the already-exists dialog is shown.
     */
    private boolean fromPluginDownload = false;
    /**
     * True while a connectivity intent delivery is queued on the handler. dispatchIntent uses it
     * so several broadcasts lead to one delivery.
     */
    private boolean intentDelivering = false;
    private boolean paused = false;
    /**
     * Newest intent handed to dispatchIntent. deliverIntent reads it when it runs, so a later
     * broadcast replaces an earlier one that is still waiting.
     */
    private Intent pendingIntent;
    private BaseDialog downloadDialog;
    private BrowserWebView webView;
    private TabManager tabManager;
    private Boolean hasForumItem = false;
    private Boolean hasPrivateItem = false;
    /**
     * Set by the collection_pro broadcast and consumed in onResume, which restores tabs once and
     * clears it.
     */
    private boolean collectionChanged = false;
    private BaseDialog searchDialog;
    private BookmarkDao bookmarkDao;
    /**
     * Shortcut list built by loadMenuItems. It stays null until the first getShortcuts call, and
     * reloadShortcuts rebuilds it.
     */
    private List<NovelInfo> menuItems;
    private BrowserUi fragmentController;
    /**
     * Last parsed weather, read on the main thread by handler message 1001.
     */
    private WeatherInfo weatherInfo;
    /**
     * Binder of the bound DownloadService. It stays null until onServiceConnected, so calls made
     * before that either test it or end in their catch blocks.
     */
    private DownloadService.DownloadBinder downloadBinder;
    private MediaStateReceiver mediaReceiver;

    public Controller(Activity act) {
        activity = act;
        // Either database handle may be null. Each DAO is built only when its handle exists, so
        // DaoHolder can receive a null store.
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        SQLiteDatabase database = DownloadDbProvider.getInstance(activity).getDatabase();
        if (db != null)
            bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
        if (database != null)
            downloadDao = new DownloadTaskStore(database, BrowserApplication.getInstance());
        DaoHolder.setDownloadStore(downloadDao);
        // TabManager takes this controller as its host, and WebViewFactory needs both of them. The
        // tab manager must therefore exist before the factory is built.
        tabManager = new TabManager(this);
        menuHelper = new WebViewFactory(act, this, tabManager);
        ControllerMessenger.init(this, activity);
        // The binding completes asynchronously. onServiceConnected then runs resumeDownloads,
        // which also arms networkReceiver.
        activity.bindService(new Intent(BrowserApplication.getInstance(), DownloadService.class),
                downloadConnection, Context.BIND_AUTO_CREATE);
        registerReceivers(activity);

        // The tab-count refresh is posted through the decor view and then through the handler.
        // This delays it until the window's queue runs, after the activity has had the chance to
        // set fragmentController.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.post(refreshRunnable);
            }
        });
        ListenerRegistry.getInstance().setNavListener(this);
        // loadWeather may parse cached JSON at once, which posts message 1001 before any fragment
        // has been created.
        loadWeather();
        calcVideoSize();
        NovelTranscoder.init(activity);
    }

    /**
     * Connection for DownloadService. Disconnects are ignored, so downloadBinder keeps the old
     * binder after the service dies.
     */
    protected ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once the binder is available, queued downloads can be restarted. resumeDownloads
            // also sets the time that networkReceiver waits for.
            downloadBinder = (DownloadService.DownloadBinder) service;
            resumeDownloads();
        }
    };

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions handled here come from registerReceivers. Any action not matched by a case
            // is ignored.
            switch (intent.getAction()) {
                // Redownload request. Type 1 makes startDownloadTask insert the row again and
                // broadcast reType 3.
                case "download_file_redownload_fast":
                    DownloadEntity entity = (DownloadEntity) intent.getSerializableExtra("downloadEntity");
                    startDownloadTask(entity, true, 1);
                    break;
                // Update package request. For example, a URL ending in "/files/app.apk" gets
                // FileName "app.apk". connectType becomes 1 whenever the network check returns
                // non-null. The row is stored, but no task is started here, and the toast says the
                // download will run once Wi‑Fi is connected.
                case "com.popapk.update":
                    String updateApkUrl = intent.getStringExtra("url");
                    DownloadEntity downEntity = new DownloadEntity(updateApkUrl);
                    BrowserUtils.showToastDelayed(activity, "下载任务已创建，将在接入WIFI后下载", 3000L);
                    Boolean isWifi = BrowserUtils.isNetworkConnected(activity);
                    downEntity.FileName = updateApkUrl.substring(updateApkUrl.lastIndexOf("/") + 1);
                    if (isWifi != null) {
                        downEntity.connectType = 1;
                    }
                    downloadDao.insertDownload(downEntity);
                    PrefUtils.setShowDownloadNotice(activity, true);
                    fragmentController.setCurrentTabIndex(1);
                    break;
                // A plugin download goes through the same dialog as a page download. The only
                // difference is that fromPluginDownload is set first, and a null or empty URL is
                // ignored.
                case "com.popapkPlugin.down_app":
                    String url1 = intent.getStringExtra("url");
                    if (url1 != null && !"".equals(url1)) {
                        fromPluginDownload = true;
                        startPluginDownload(url1);
                    }
                    break;
                case "collection_pro":
                    collectionChanged = true;
                    break;
                // Every tab's home fragment is marked stale, and the current tab's fragment also
                // reloads its shortcuts right away.
                case "com.tormetra.label.refresh.mybrowser":
                    refreshHomePages();
                    HomeFragment home = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
                    if (home != null) {
                        home.markNeedsRefresh();
                        home.refreshShortcuts();
                    }
                    break;
                // The switch compares literal action strings, while registerReceivers builds these
                // two from the package name. These cases therefore match only when the package
                // name is com.prilabex.mybrowser.
                case "com.prilabex.mybrowser.quitFull":
                    // Leaving full screen rebuilds the view, moves the content back to the top,
                    // unlocks BrowserSettings, sets BrowserApplication.flagF and updates the title
                    // and full-screen icon.
                    fragmentController.recreateView();
                    fragmentController.moveContentToTop(true);
                    BrowserSettings.unlock(activity);
                    fragmentController.updateTitle();
                    BrowserApplication.flagF = true;
                    fragmentController.updateFullScreenIcon();
                    break;
                case "com.prilabex.mybrowser.HideTitlBar":
                    fragmentController.hideTitleBar();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Coalesces connectivity broadcasts. Each call stores its intent in pendingIntent, but only
     * the first call while nothing is queued schedules a delivery. For example, three broadcasts
     * that arrive before the handler runs produce one callback, with the third intent.
     */
    private void dispatchIntent(Intent intent, IntentCallback callback) {
        try {
            pendingIntent = intent;
            if (intentDelivering) {
                return;
            }
            // Without a handler there is nothing to queue on, so the callback runs at once with
            // this intent.
            if (handler == null) {
                callback.deliver(intent);
                return;
            }
            intentDelivering = true;
            // A zero delay still defers the delivery to a later turn of the message loop. Intents
            // that arrive in the meantime only replace pendingIntent.
            handler.postDelayed(() -> deliverIntent(callback), 0L);
        } catch (Exception e) {
            e.printStackTrace();
            // If scheduling throws, the stored intent is delivered directly so the change is not
            // lost.
            callback.deliver(pendingIntent);
        }
    }

    private void deliverIntent(IntentCallback callback) {
        // Reads pendingIntent when it runs, so the newest intent wins. The flag is cleared only
        // after the callback returns.
        callback.deliver(pendingIntent);
        intentDelivering = false;
    }

    /**
     * Work run on a coalesced intent. networkReceiver supplies it as a lambda.
     */
    interface IntentCallback {
        void deliver(Intent intent);
    }

    /**
     * Tracks external storage. On mount or scanner events it sets BrowserApplication.count to 100.
     * On removal it sets count to 0 and download position 2, and may pause downloads.
     */
    class MediaStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)
                    || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
                BrowserApplication.count = 100.0F;
            } else if (Intent.ACTION_MEDIA_REMOVED.equals(action)
                    || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)
                    || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)) {
                BrowserApplication.count = 0.0F;
                PrefUtils.setDownloadPosition(activity, 2);
                // Downloads are paused only when mediaRootPath equals the default folder under
                // rootDir. The store is reopened here if it is missing, and the method returns if
                // it still cannot be opened.
                if (AppConfig.mediaRootPath.equals(AppConfig.rootDir + AppConfig.appFolder + File.separator)) {
                    if (downloadDao == null) {
                        SQLiteDatabase database = DownloadDbProvider.getInstance(activity).getDatabase();
                        if (database != null)
                            downloadDao = new DownloadTaskStore(database, activity);
                    }
                    if (downloadDao == null) return;
                    // Each row in state 3 is paused and written back as state 2. This happens only
                    // if the service binder is connected; otherwise the rows are left as they are.
                    ArrayList<DownloadEntity> downloadEntityList = downloadDao.queryDownloadsByState(3);
                    for (DownloadEntity downEntity : downloadEntityList) {
                        if (downloadBinder != null) {
                            downloadBinder.getDownloader().pauseTask(downEntity, activity);
                            downloadDao.updateDownloadState(2, downEntity.Url, true);
                        }
                    }
                    AppConfig.mediaRootPath = AppConfig.rootDir + AppConfig.appFolder + File.separator;
                }
            }

        }
    }

    /**
     * Queues a confirmed download through the service. Any exception, including one from a binder
     * that is not yet connected, ends in the "download failed, please retry" toast.
     */
    private void startDownload(DownloadEntity entity) {
        try {
            if (activity == null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
                return;
            }
            fragmentController.toggleDesktopMode();
            Boolean isConnected = BrowserUtils.isNetworkConnected(activity);
            // connectType becomes 0 when the check returns true and 1 when it returns false. It is
            // left unchanged when the check returns null.
            if (isConnected != null) {
                entity.connectType = isConnected ? 0 : 1;
            }
            downloadBinder.getDownloader().addTask(entity, activity);
            // If the service is not running, it is bound again and started. From API 26 on this
            // uses startForegroundService, because a plain service start can be refused there.
            if (!ServiceUtils.isServiceRunning(activity.getApplicationContext(), DownloadService.class.getName())) {
                Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
                activity.bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
                if (Build.VERSION.SDK_INT >= 26) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            }
            // Downloads of type 2 stay on the current screen. Every other type sets the download
            // notice and switches the UI to tab index 1.
            if (entity.downloadType != 2) {
                PrefUtils.setShowDownloadNotice(activity, true);
                fragmentController.setCurrentTabIndex(1);
            }
        } catch (Exception e) {
            if (activity != null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers downloadReceiver as not exported, plus the connectivity and media receivers. Any
     * exception stops the registrations after it, and it is swallowed.
     */
    private void registerReceivers(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.popapkPlugin.down_app");//插件下载动作
            filter.addAction("com.popapk.update");//在线更新动作
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addAction("collection_pro");
            filter.addAction("download_file_redownload_fast");
            filter.addAction("com.tormetra.label.refresh.mybrowser");
            // These two actions are built from the package name, unlike the fixed strings above.
            filter.addAction(packageName + ".quitFull");
            filter.addAction(packageName + ".HideTitlBar");
            //注册广播
            ContextCompat.registerReceiver(this.activity, downloadReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            //注册网络切换广播
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(networkReceiver, intentFilter);
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
            iFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
            iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            iFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
            // Media broadcasts carry a file: data URI. A filter without a data scheme would not
            // match intents that have data, so these events would never arrive.
            iFilter.addDataScheme("file");
            mediaReceiver = new MediaStateReceiver();
            this.activity.registerReceiver(mediaReceiver, iFilter);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        // Set when a task paused by a network loss had not been paused by the user. It is cleared
        // after the toast, and it belongs to this receiver instance.
        private boolean hasShowNotice = false;

        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Broadcasts are ignored until resumeDownloads has set lastConnectionTime, and for
                // 3000 ms after that. This includes the sticky connectivity broadcast delivered on
                // registration. Example: if resumeDownloads ran at time t, a broadcast at t+2000
                // is dropped and one at t+3500 is handled.
                if (AppConfig.lastConnectionTime == 0) {
                    return;
                }
                if (System.currentTimeMillis() - AppConfig.lastConnectionTime < 3000) {
                    return;
                }
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    if (downloadDao == null) return;
                    // The network work runs through dispatchIntent, so a burst of changes is
                    // handled once, using the latest intent.
                    dispatchIntent(intent, in -> {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        // The extra names the network type that changed. The current status of
                        // each type is read from ConnectivityManager, and a broadcast without that
                        // extra is ignored.
                        NetworkInfo info = in.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                        if (info == null)
                            return;
                        int type = info.getType();
                        boolean disconnectedWifi = false, disconnectedMobile = false;
                        // Each flag is true only for the type named in the broadcast, and only
                        // when that type is now absent or not connected. For example, a Wi‑Fi
                        // broadcast while Wi‑Fi reports disconnected sets disconnectedWifi alone.
                        disconnectedWifi = (type == ConnectivityManager.TYPE_WIFI) && ((wifiNetworkInfo == null) || !wifiNetworkInfo.isConnected());
                        disconnectedMobile = (type == ConnectivityManager.TYPE_MOBILE) && ((mobileNetworkInfo == null) || !mobileNetworkInfo.isConnected());

                        // Work resumes only when the broadcast says connected and Wi‑Fi is
                        // currently connected. Mobile data alone never restarts tasks here.
                        if (NetworkInfo.State.CONNECTED == info.getState() && wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
                            List<DownloadEntity> downloadList = downloadDao.queryDownloadsByState(3);
                            for (DownloadEntity downEntity : downloadList) {

                                // Only rows with ifPause 0 are restarted, and only when the
                                // service binder exists. Type 0 broadcasts reType 1 for each
                                // restarted row.
                                if (downEntity.ifPause == 0) {
                                    if (downloadBinder != null) {
                                        startDownloadTask(downEntity, true, 0);
                                    }
                                }
                            }
                            List<VideoTaskItem> videoTaskItemList = downloadDao.queryVideoTasks();
                            for (VideoTaskItem downEntity : videoTaskItemList) {
                                if (downEntity.getIfPause() == 0) {
                                    startVideoTask(downEntity, true);
                                }
                            }

                        } else if (disconnectedWifi || disconnectedMobile) {
                            List<DownloadEntity> downloadList = downloadDao.queryDownloadsByState(3);
                            for (DownloadEntity downEntity : downloadList) {
                                // ifPause is captured before pauseTask hands the entity to the
                                // downloader. The notice decision then uses the value read from
                                // the store.
                                int tempState = downEntity.ifPause;
                                if (downloadBinder != null) {
                                    pauseTask(downEntity);
                                    if (tempState == 0) {
                                        hasShowNotice = true;
                                    }
                                }
                            }
                            List<VideoTaskItem> videoTaskItemList = downloadDao.queryVideoTasks();
                            for (VideoTaskItem downEntity : videoTaskItemList) {
                                // Video tasks are paused without a binder check, because they go
                                // through VideoDownloader. Their ifPause is read after pausing.
                                pauseTask(downEntity);
                                if (downEntity.getIfPause() == 0) {
                                    hasShowNotice = true;
                                }
                            }
                            // The message says "Wi‑Fi off" by default, or "no network" when mobile
                            // data was lost. It is shown only if the device is not on Wi‑Fi now,
                            // and the flag is cleared either way.
                            if (hasShowNotice) {
                                String msg = "WIFI关闭，已暂停下载";
                                if (disconnectedMobile) {
                                    msg = "无网络，已暂停下载";
                                }
                                Boolean isWifi = BrowserUtils.isNetworkConnected(activity);
                                if ((isWifi == null) || !isWifi) {
                                    BrowserUtils.showToastDelayed(activity, msg, 4000L);
                                }
                                hasShowNotice = false;
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Called when the download service connects. File downloads restart only on Wi‑Fi. Video tasks
     * restart on Wi‑Fi, are marked state 7 on another connection, and are left alone when the
     * check returns null.
     */
    private void resumeDownloads() {
        if (downloadDao == null) return;
        // Setting this time arms networkReceiver, which handles broadcasts from 3 seconds after
        // this moment.
        AppConfig.lastConnectionTime = System.currentTimeMillis();
        Boolean isWifi = BrowserUtils.isNetworkConnected(activity);
        List<DownloadEntity> downloadList = downloadDao.queryDownloadsByState(3);
        for (DownloadEntity entity : downloadList) {
            if (entity.ifPause == 0) {
                if (isWifi != null && isWifi) {
                    startDownloadTask(entity, isWifi, 0);
                }
            }
        }
        List<VideoTaskItem> videoTaskItemList = downloadDao.queryVideoTasks();
        for (VideoTaskItem entity : videoTaskItemList) {
            if (entity.getIfPause() == 0) {
                // A null network result skips the task entirely, so its stored state is unchanged.
                if (isWifi != null) {
                    if (isWifi) {
                        startVideoTask(entity, isWifi);
                    } else {
                        entity.setTaskState(7);
                        downloadDao.update(entity);
                    }
                }
            }
        }
    }

    /**
     * Fetches the ad-block rules archive and unpacks it into soFileDir. Up to three attempts are
     * made: i=0 uses https, and i=1 and i=2 use http. The 3-second sleeps between failures block
     * the thread, so this must run off the main thread, as detachContext arranges.
     */
    private void downloadAdblockRules(String soFileDir, final Context context) {
        if (activity == null) return;
        boolean isDownFinish = false;
        for (int i = 0; i < 3; i++) {
            if (isDownFinish) {
                break;
            }
            boolean isHttps = (i == 0);
            String prefix = isHttps ? "https://" : "http://";
            String mURL = prefix + "abp.vendor.example" + "/abprules.zip";

            String soFlieNamePath = soFileDir + "/abprules.zip";
            File soFile = new File(soFlieNamePath);
            // Any archive left by an earlier run is removed before writing.
            if (soFile.exists()) {
                soFile.delete();
            }
            try {
                URL url = new URL(mURL);
                byte[] bs = new byte[1024];
                int len;
                // try-with-resources closes both streams even when a read throws. The catch below
                // then treats the attempt as failed.
                try (InputStream is = url.openConnection().getInputStream();
                     OutputStream os = new FileOutputStream(soFlieNamePath)) {
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                }
                // After unpacking, the archive is deleted and the time is recorded. detachContext
                // compares that time with its four-hour window.
                FileOpenUtil.unzip(soFile, soFileDir + "/", null);
                FileOpenUtil.deleteFile(soFileDir, "abprules.zip");
                ConfigPrefs.recordAdBlockTime(context);
                isDownFinish = true;
                // After 300 ms a local file-refresh broadcast is sent, and after 1300 ms the
                // current tab reloads. The handler runs both on the main thread.
                handler.sendEmptyMessageDelayed(MSG_REFRESH_FILE, 300);
                handler.sendEmptyMessageDelayed(MSG_SHOW_TAB, 1300);
            } catch (Exception e) {
                e.printStackTrace();
                // Attempts 0 and 1 wait 3 seconds before retrying. After the third failure the
                // error message is URL-encoded and reported to the app's API.
                if (i < 2) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        String mParams = ConfigUtils.getApiUrl(context, "inifiledownloaderror");
                        mParams += "&errormessage=" + URLEncoder.encode(e.getMessage(), "utf-8");
                        HttpRequestSender.sendRequest(context, mParams);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }
        }

    }

    /**
     * 下载文件
     */
    private void downloadSoFile(String soName, String zipFileDir, String mMd5, String soFileDir, File libsDir, final Context context) {
        // Works like downloadAdblockRules, with an extra check: the archive's MD5 must equal mMd5.
        // A mismatch counts as a failed attempt, so it sleeps and retries, and after the third
        // attempt it reports with a fixed message. The archive is written to zipFileDir, then
        // named soName plus ".zip".
        if (activity == null) return;
        boolean isDownFinish = false;
        for (int i = 0; i < 3; i++) {
            if (isDownFinish) {
                break;
            }
            boolean isHttps = (i == 0);
            String prefix = isHttps ? "https://abp.vendor.example/so/" : "http://abp.vendor.example/so/";
            String mURL = prefix + soName + ".zip";

            String soFlieNamePath = zipFileDir + soName + ".zip";
            File soFile = new File(soFlieNamePath);
            if (soFile.exists()) {
                soFile.delete();
            }
            try {
                URL url = new URL(mURL);
                byte[] bs = new byte[1024];
                int len;
                try (InputStream is = url.openConnection().getInputStream();
                     OutputStream os = new FileOutputStream(soFlieNamePath)) {
                    while ((len = is.read(bs)) != -1) {
                        os.write(bs, 0, len);
                    }
                }
                String zipMd5 = CommonUtils.getFileMd5(soFile);
                if (zipMd5.equals(mMd5)) {
                    // The archive is unpacked into the private "sozip" directory. Only the entry
                    // named soName is copied into libsDir, which is the private "libs" directory
                    // that attachContext checks.
                    String unzipDir = context.getDir("sozip", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
                    FileOpenUtil.unzip(soFile, unzipDir, null);
                    FileCopier.copy(new File(unzipDir + soName), libsDir);
                    isDownFinish = true;
                    // Same follow-up as the rules download, but with MSG_REFRESH_TABS, which the
                    // handler treats like MSG_REFRESH_FILE.
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_TABS, 300);
                    handler.sendEmptyMessageDelayed(MSG_SHOW_TAB, 1300);
                } else {
                    if (i < 2) {
                        try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "sofiledownloaderror") + "&errormessage=下载失败");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (i < 2) {
                    try {
                        Thread.sleep(3000);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    try {
                        HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "sofiledownloaderror") + "&errormessage=" + URLEncoder.encode(e.getMessage(), "utf-8"));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Builds the bottom confirmation sheet for a page download. The Wi‑Fi and other-network cases
     * differ in height, in the buttons shown and in what the cancel button does. Confirm always
     * goes to onDownloadClick.
     */
    private void showDownloadDialog(final String url, String userAgent, final String filename, final String mimetype, long contentLength) {
        // Without usable storage, a toast is shown and no dialog is built.
        if (!FileOpenUtil.isStorageAvailable()) {
            Toast.makeText(activity, activity.getString(R.string.no_storage_card_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        // canGoBack is true while a download dialog is showing, so a second download request
        // during that time is ignored.
        if (canGoBack()) {
            return;
        }
        updateUi();
        if (activity == null) return;
        Boolean isWifi = BrowserUtils.isNetworkConnected(getActivity());
        downloadDialog = new BaseDialog(activity, R.style.MyDialogStyle);
        downloadDialog.setCancelable(false);
        // Several preconditions are checked here: a network result, an open download store and a
        // live activity. If any fails, the dialog object has been created but is never shown.
        if (isWifi == null || downloadDao == null || activity == null || activity.isFinishing()) {
            return;
        }
        downloadDialog.show();
        com.tormetra.publiccode.util.AppConfig.incrementCollectWifiBssidCount(activity);
        WindowManager.LayoutParams lp;
        Window window = downloadDialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        window.setBackgroundDrawable(null);
        lp = window.getAttributes(); //获取对话框当前的参数值
        lp.width = (int) (d.getWidth() * 1.0); // 宽度为屏幕的1.0
        // The dialog is 213 dp tall on Wi‑Fi and 278 dp otherwise, where the extra row and close
        // text are visible.
        if (isWifi) {
            dialogHeight = BrowserUtils.dpToPx(213);
        } else {
            dialogHeight = BrowserUtils.dpToPx(278);
        }
        lp.height = dialogHeight;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.mobile_confirm_show);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        final TextView tvTitle = window.findViewById(R.id.mobile_dialog_title);
        final TextView tvSize = window.findViewById(R.id.download_cache_size);
        final TextView tvDesc = window.findViewById(R.id.mobile_dialog_desc);
        final RelativeLayout row = window.findViewById(R.id.channel_download_continue_list);
        final TextView tvCancel = window.findViewById(R.id.button_cancel_new);
        final Button tvConfirm = window.findViewById(R.id.button_confirm_new);
        final TextView nocity = window.findViewById(R.id.mobile_dialog_cancel);
        nocity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
                getCurrentTab().resetDownloadState();
            }
        });
        String downloadSize = "";
        // A length of 0 or less shows "unknown", and the description then omits the data-cost
        // clause. A positive length is formatted and named as the data the download will use.
        if (contentLength <= 0) {
            downloadSize = "未知";
        } else {
            downloadSize = BrowserUtils.formatFileSize(contentLength);
        }
        if (null != downloadSize) {
            tvSize.setText(downloadSize);
            tvDesc.setText("当前为非WIFI网络，" + (downloadSize.equals("未知") ? "" : "下载会耗费" + downloadSize + "流量，") + "确认下载吗？");
        }
        Uri uri = Uri.parse(url);
        final DownloadEntity entity = new DownloadEntity(uri.toString());
        entity.downloadType = 0;
        String fName = CommonUtils.getDownloadFileName(url, filename);
        tvTitle.setText(fName);
        entity.FileName = fName;
        // fileExists is recomputed for each dialog by comparing the file name with every stored
        // row in state 0.
        ArrayList<DownloadEntity> downloadList = downloadDao.queryDownloadsByState(0);
        fileExists = false;
        for (int i = 0, count = downloadList.size(); i < count; i++) {
            DownloadEntity downloadEntity = downloadList.get(i);
            if (downloadEntity.FileName.equals(entity.FileName)) {
                fileExists = true;
                break;
            }
        }
        // On Wi‑Fi the continue row and close text are hidden, and cancel only closes the dialog
        // and resets the tab's download state.
        if (isWifi) {
            row.setVisibility(View.GONE);
            nocity.setVisibility(View.GONE);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadDialog.dismiss();
                    getCurrentTab().resetDownloadState();
                }
            });
        } else {
            // On another network the cancel button is relabelled "download when on Wi‑Fi". It
            // queues the entity instead of starting it.
            row.setVisibility(View.VISIBLE);
            nocity.setVisibility(View.VISIBLE);
            tvCancel.setText("等待WIFI时下载");
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadDialog.dismiss();
                    Boolean isWifi = BrowserUtils.isNetworkConnected(activity);
                    // Three checks lead to the already-exists dialog: a file in the app's public
                    // folder, a file in the temp folder, or a matching state-0 row unless the
                    // request came from a plugin.
                    if (FileOpenUtil.fileExists(AppConfig.rootDir + AppConfig.appFolder + File.separator + AppConfig.packageName + File.separator + entity.FileName) ||
                            FileOpenUtil.fileExists(BrowserApplication.basePath + AppConfig.tempDirName + entity.FileName) || (fileExists && !fromPluginDownload)) {

                        fromPluginDownload = false;
                        // Both listener methods are empty, so this dialog only informs the user.
                        ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {
                            }
                        }, R.style.MyDialog);

                        dialog.setTitle(activity.getString(R.string.file_already_exists_message));
                        dialog.setMessage("");
                        dialog.setButtonText("确认");
                        dialog.setCancelable(true);
                        dialog.show();
                    } else {
                        // The task row is stored with connectType from a fresh network check. The
                        // UI then moves to tab index 1 with the download notice set.
                        BrowserUtils.showToastDelayed(activity, "下载任务已创建，将在接入WIFI后下载", 4000L);
                        if (isWifi != null)
                            entity.connectType = isWifi ? 0 : 1;
                        downloadDao.insertDownload(entity);
                        PrefUtils.setShowDownloadNotice(activity, true);
                        fragmentController.setCurrentTabIndex(1);
                    }
                    // The tab's download state is reset on both branches, so the page can offer a
                    // download again.
                    getCurrentTab().resetDownloadState();
                }
            });
        }
        tvConfirm.setOnClickListener(v -> onDownloadClick(entity, v));
    }

    /**
     * Shows a full-width bottom sheet with the package's icon and label. Install passes the file
     * to FileOpenUtil.installApk, and both buttons dismiss the sheet and drop the reference.
     */
    private void showApkInstallDialog(File apkFile) {
        apkDialog = new BaseDialog(activity, R.style.MyDialogStyle);
        apkDialog.setCancelable(false);
        apkDialog.show();
        Window window = apkDialog.getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.width = (int) (d.getWidth() * 1.0); // 宽度为屏幕的1.0
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.apk_install_show);
        // Icon and label are read from the archive. If either is null, the layout's default is
        // kept.
        Drawable icon = FileOpenUtil.loadApkIcon(activity, apkFile.getPath());
        String name = FileOpenUtil.loadApkLabel(activity, apkFile.getPath());
        final TextView tvTitle = window.findViewById(R.id.apk_dialog_title);
        final ImageView iconView = window.findViewById(R.id.app_icon_new);
        if (null != icon) {
            iconView.setImageDrawable(icon);
        }
        if (null != name) {
            tvTitle.setText(name);
        }
        final View tvCancel = window.findViewById(R.id.apk_cancel_button);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                apkDialog.dismiss();
                apkDialog = null;
            }
        });
        final View tvConfirm = window.findViewById(R.id.apk_install_button);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOpenUtil.installApk(activity, apkFile);

                apkDialog.dismiss();
                apkDialog = null;
            }
        });
        // In night mode a semi-transparent layer is added over the whole decor view. In day mode
        // the view is created but never attached.
        RelativeLayout rootView = new RelativeLayout(activity);
        rootView.setBackgroundColor(Color.parseColor("#B3141416"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ViewGroup viewGroup = (ViewGroup) window.getDecorView();
        if (PreferenceManager.getDefaultSharedPreferences(BrowserApplication.context).getString("browser_model", "day").equals("night")) {
            viewGroup.addView(rootView, params);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_TABS:
                case MSG_REFRESH_FILE:
                    // Both refresh codes send the same local broadcast, with filetype 5002 and an
                    // empty name and path.
                    Intent intent = new Intent(
                            "MY_NEW_LIFEFORM");
                    intent.putExtra("filename", "");
                    intent.putExtra("filepath", "");
                    intent.putExtra("filetype", 5002);
                    LocalBroadcastManager.getInstance(
                            activity).sendBroadcast(intent);
                    break;
                case MSG_SHOW_TAB:
                    tabManager.getCurrentTab().reload();
                    break;
                case 1001:
                    // Home fragments are tagged "home" followed by the tab's hashCode. The same
                    // tag is used in the download receiver, the permission routing and the
                    // search-engine dialog.
                    HomeFragment home = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
                    if (home != null) home.showWeather(weatherInfo);
                    break;
                case 1002:
                    // Sent by checkFeedback from its background thread, so the tab switch happens
                    // on the main thread.
                    fragmentController.setCurrentTabIndex(1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void bindWebView(WebView webView) {
        fragmentController.bindWebView(webView);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // The UI handles the new configuration first. Dialogs are then closed unless
        // BrowserApplication.flagH is set.
        fragmentController.onConfigurationChanged(configuration);
        ((FragmentActivity) activity).getSupportFragmentManager();
        if (BrowserApplication.flagH) {
            return;
        }
        fragmentController.dismissDialogs();
    }

    public void showTitleBar() {
        fragmentController.updateTitle();
    }

    /**
     * Starts or restarts one stored download. type 0 broadcasts reType 1. type 1 reinserts the row
     * and broadcasts reType 3. Any other type only updates the state. Exceptions end in the
     * failure toast.
     */
    private void startDownloadTask(DownloadEntity entity, Boolean isWifi, int type) {
        try {
            if (activity == null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
                return;
            }
            // If the service is not running, the task is added and the service started. If it is
            // running, a task the busy downloader already holds is restarted, and any other task
            // is added.
            boolean isServiceRunning = ServiceUtils.isServiceRunning(activity, DownloadService.class.getName());
            if (!isServiceRunning) {
                downloadBinder.getDownloader().addTask(entity, activity);
                Intent intent = new Intent(activity.getApplicationContext(), DownloadService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            } else {
                if (downloadBinder.getDownloader().isDownloading() && downloadBinder.getDownloader().containsTask(entity)) {
                    downloadBinder.getDownloader().restartTask(entity, activity);
                } else {
                    downloadBinder.getDownloader().addTask(entity, activity);
                }
            }
            if (type == 0)
                sendRefreshBroadcast(entity, 1);
            else if (type == 1) {
                downloadDao.insertDownload(entity);
                sendRefreshBroadcast(entity, 3);
            }
            // Downloads of type 2 do not switch the UI to tab index 1.
            if (entity.downloadType != 2) {
                fragmentController.setCurrentTabIndex(1);
            }
            // The stored state is written with the entity's ifPause, its Url and the isWifi value
            // passed in.
            downloadDao.updateDownloadState(entity.ifPause, entity.Url, isWifi);
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                Toast.makeText(activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The isWifi argument is not used. Failures are only logged, and the UI moves to tab index 1
     * after a start.
     */
    private void startVideoTask(VideoTaskItem entity, Boolean isWifi) {
        try {
            VideoDownloader.getInstance().startDownload(entity);
            fragmentController.setCurrentTabIndex(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts either a DownloadEntity, paused through the service binder, or a VideoTaskItem,
     * paused through VideoDownloader. Any other object is cast to VideoTaskItem and throws.
     */
    private void pauseTask(Object entity) {
        if (entity instanceof DownloadEntity) {
            DownloadEntity temp = (DownloadEntity) entity;
            downloadBinder.getDownloader().pauseTask(temp, activity);
            downloadDao.updateDownloadState(temp.ifPause, temp.Url, true);
        } else {
            VideoTaskItem temp = (VideoTaskItem) entity;
            VideoDownloader.getInstance().pauseTask(temp);
            // For video tasks, state 7 is set on the item before the store is updated.
            temp.setTaskState(7);
            downloadDao.updateVideoTaskState(temp.getIfPause(), temp.getUrl(), true);
        }
        sendRefreshBroadcast(entity, 2);
    }

    /**
     * 发送广播刷新界面
     *
     * @param object
     * @param reType 1:开始下载 2:暂停下载 3:重新下载
     */
    private void sendRefreshBroadcast(Object object, int reType) {
        // Sent with activity.sendBroadcast, so it is a system broadcast, not a
        // LocalBroadcastManager one. The object must be Serializable or the cast throws.
        Intent intent = new Intent(
                "cy.browser.core.controller.sendbroadrefreshui");
        intent.putExtra("type", reType);
        intent.putExtra("entity", (Serializable) object);
        activity.sendBroadcast(intent);
    }

    @Override
    public void showToolbar() {
        // Removes every bookmark of type 1 whenever the store is open.
        if (bookmarkDao != null) {
            bookmarkDao.deleteByType(1);
        }
    }

    @Override
    public void exitFullscreen() {
        fragmentController.exitFullscreen();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Clearing the cache time and the chosen city makes the next loadWeather skip the cache.
        // The lookup then runs with no city, so the response is stored as the current city.
        PrefUtils.setWeatherTime(activity, 0L);
        PrefUtils.setChosenCity(activity, "");
        reloadWeather();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Never consumes a touch event.
        return false;
    }


    /**
     * Fallback shortcut sites in the server's format: parallel arrays siteid, url, title and img
     * with eight entries each, plus a one-entry version array. parseSites pairs entries by index.
     * loadMenuItems uses it only when there are no bookmarks and the site list was never updated.
     */
    private String defaultSitesJson = "{\"siteid\": [\"260\",\n" +
            "\"604\",\n" +
            "\"504\",\n" +
            "\"463\",\n" +
            "\"636\",\n" +
            "\"574\",\n" +
            "\"606\",\n" +
            "\"588\"\n" +
            "],\n" +
            "\"url\": [\n" +
            "\"https://m.baidu.com/s?from=YOUR_CHANNEL_ID\",\n" +
            "\"https://click.adpartner.example/zb2ad/show2?id=YOUR_AD_ID&imgtid=9\",\n" +
            "\"https://ai.m.taobao.com/index.html?pid=YOUR_PID\",\n" +
            "\"http://m.jd.com/\",\n" +
            "\"http://portal.vendor-nav.example/newwebsites.aspx\",\n" +
            "\"https://news.sina.cn\",\n" +
            "\"http://i.ifeng.com/\",\n" +
            "\"https://click.adpartner.example/zb2ad/show2?id=YOUR_AD_ID&imgtid=9\"\n" +
            "],\n" +
            "\"title\": [\n" +
            "\"百度\",\n" +
            "\"头条新闻\",\n" +
            "\"爱淘宝\",\n" +
            "\"京东\",\n" +
            "\"网址大全\",\n" +
            "\"新浪新闻\",\n" +
            "\"凤凰新闻\",\n" +
            "\"搜狐\"\n" +
            "],\n" +
            "\"img\": [\n" +
            "\"http://img.vendor-cdn.example/System/res/gamemain/141/20180919200659_4228.png\",\n" +
            "\"http://img.vendor-cdn.example/System/res/gamemain/141/20181107124214_6247.png\",\n" +
            "\"http://img.vendor-cdn.example/System/res/gamemain/141/" +
            "20181107123716_19690.png\",\n" +
            "\"http://img.vendor-cdn.example/System/res/gamemain/141/20180919202505_1980.png\",\n" +
            "\"http://img.vendor-cdn.example/System/res/gamemain/141/20180919202130_1999.png\",\n" +
            "\"http://img.vendor-cdn.example/System/res/gamemain/141/20180919201704_11086.png\",\n" +
            "\"http://img.vendor-cdn.example/System/res/gamemain/141/20180919202042_7247.png\",\n" +
            "\"http://img.vendor-cdn.example/System/res/gamemain/141/20180919200840_3841.png\"\n" +
            "],\n" +
            "\"version\": [\n" +
            "\"20200107110114\"\n" +
            "]\n" +
            "}";

    /**
     * Reports a push open when the URL carries the push id parameter. Everything after the
     * 15-character marker is taken as the id. For example, "...&hwzpushnewsid=42" gives "42",
     * along with any parameters after it. Send errors are only logged.
     */
    private void reportPush(String url) {
        if (url.contains("&hwzpushnewsid=")) {
            int index = url.indexOf("&hwzpushnewsid=");
            String testID = url.substring(index + 15);
            String config = ServerConfig.getInstance().getServerUrl() + "/AppSettings.ashx?type=7&PushQueueID=" + testID;
            try {
                HttpRequestSender.sendRequest(activity, config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a tab that loads the URL without selecting it. restoreTabs uses this for every saved
     * tab except the current one.
     */
    private void openUrlInBackground(String url) {
        tabManager.addTabWithUrl(url);
    }

    /**
     * Runs when the download dialog's confirm button is pressed. It repeats the three
     * already-exists checks used by the wait-for-Wi‑Fi button and otherwise starts the download at
     * once.
     */
    private void onDownloadClick(final DownloadEntity entity, View v) {
        downloadDialog.dismiss();

        if (FileOpenUtil.fileExists(AppConfig.rootDir + AppConfig.appFolder + File.separator + AppConfig.packageName + File.separator + entity.FileName)
                || FileOpenUtil.fileExists(BrowserApplication.basePath + AppConfig.tempDirName + entity.FileName) || (fileExists && !fromPluginDownload)) {
            fromPluginDownload = false;
            ConfirmDialog dialog = new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            }, R.style.MyDialog);

            dialog.setTitle(activity.getString(R.string.file_already_exists_message));
            dialog.setMessage("");
            dialog.setButtonText("确认");
            dialog.setCancelable(true);
            dialog.show();
        } else {
            startDownload(entity);
        }
        // The tab's download state is reset on both branches, matching the dialog's other buttons.
        getCurrentTab().resetDownloadState();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // restoreTabs acts only when there is no current tab yet, so a new intent to a running
        // browser does not reopen tabs.
        restoreTabs(intent);
    }

    private void loadUrlInTab2(Tab tab, final String url) {
        // Loads without headers and without calling openTab, unlike loadUrlInTab.
        tab.loadUrl(url, null);
    }


    @Override
    public void setFullscreen(boolean enabled) {
        // The UI is marked refreshing before full screen is switched.
        fragmentController.setRefreshing(true);
        fragmentController.setFullscreen(enabled);
    }

    @Override
    public void setDesktopMode(boolean enabled) {
        // Acts only while reader mode is active. It then closes dialogs and the reader, passing
        // enabled through.
        if (ReaderModeFlags.active) {
            fragmentController.dismissDialogs();
            fragmentController.getWebFragment().closeReader(enabled, false);
        }
    }

    private void requestStoragePermission() {
        // Uses request code 2 with a callback that overrides nothing.
        PermissionHelper.requestPermissions(activity, activity, 2, new PermissionHelper.PermissionCallback() {
        });
    }

    private void startPluginDownload(String string) {
        // A plugin URL goes through the same dialog with no user agent, disposition or MIME type.
        // A length of 0 makes the size show as unknown.
        onDownloadStart(string, null, null, null, 0L);
    }

    /**
     * First step of the city lookup chain. A non-empty response is stored as the current city, and
     * an empty or failed one moves on to the next lookup.
     */
    private void onIpLocated(String resp) {
        if ((TextUtils.isEmpty(resp))) {
            locateBySohu();
        } else {
            PrefUtils.setCurrentCity(activity, resp);
        }
    }

    private void onIpLookupFailed(String resp) {
        locateBySohu();
    }

    private void locateByIp() {
        String url = "http://ip.ws.126.net/ipquery";
        // requestWithFallback takes a success and a failure callback, and both lead on through the
        // chain.
        HttpRequestSender.requestWithFallback(activity, url, this::onIpLocated, this::onIpLookupFailed);
    }

    /**
     * Sizes inline video at 16:9 across the screen minus 30 dp. For example, with a width of 1080
     * px and 30 dp equal to 90 px, w is 990 and h is 990*9/16, which is 556 in integer division. A
     * zero or negative height leaves the previous values.
     */
    private void calcVideoSize() {
        int w = AppConfig.screenWidth - BrowserUtils.dpToPx(30);
        int h = w * 9 / 16;
        if (h > 0) {
            AppConfig.videoHeight = h;
            AppConfig.videoWidth = w;
        }
    }

    /**
     * Reads the first entry of "results" and the first day of its "weather_data". Message 1001
     * then shows the weather on the main thread. weatherInfo is replaced before parsing, so a
     * JSONException leaves an empty object.
     */
    private void parseWeather(String response) {
        try {
            weatherInfo = new WeatherInfo();
            JSONObject rootObject = new JSONObject(response);
            JSONArray jsonArray = rootObject.optJSONArray("results");
            JSONObject job = jsonArray.optJSONObject(0);
            String city = job.optString("currentCity");
            // "currentArea" is added at the root by BrowserUtils.appendCurrentArea before caching.
            // When it is missing or empty, the city is used as the area.
            String area = rootObject.optString("currentArea");
            if (area == null || area.isEmpty())
                area = city;
            int pm25 = job.optInt("pm25");
            JSONArray jweathers = job.optJSONArray("weather_data");
            JSONObject jObj = jweathers.optJSONObject(0);
            String wendu = jObj.optString("date");
            String weather = jObj.optString("weather");
            String picDay = jObj.optString("dayPictureUrl");
            String picNight = jObj.optString("nightPictureUrl");
            weatherInfo.area = area;
            weatherInfo.city = city;
            weatherInfo.pm = pm25;
            weatherInfo.wendu = wendu;
            weatherInfo.weather = weather;
            weatherInfo.picDay = picDay;
            weatherInfo.picNight = picNight;
            handler.sendEmptyMessage(1001);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the chain. An empty or failed response falls through to loadAdConfig.
     */
    private void locateBySohu() {
        String url = "https://pv.sohu.com/cityjson";
        HttpRequestSender.requestWithFallback(activity, url, this::onCityLocated, this::onLocationFailed);
    }

    private void onCityLocated(String resp) {
        if ((TextUtils.isEmpty(resp))) {
            loadAdConfig();
        } else {
            PrefUtils.setCurrentCity(activity, resp);
        }
    }

    private void onLocationFailed(String resp) {
        loadAdConfig();
    }

    /**
     * Last step of the chain: the app server's response is stored as the current city when it is
     * non-empty.
     */
    private void loadAdConfig() {
        String url = ServerConfig.getInstance().getServerUrl() + "/AppSettings.ashx?type=1919";
        HttpRequestSender.requestAsync(activity, url, this::onAdConfigLoaded);
    }

    private void onAdConfigLoaded(String resp) {
        if (!TextUtils.isEmpty(resp)) {
            PrefUtils.setCurrentCity(activity, resp);
        }
    }

    /**
     * Builds MediaInfo entries by index from parallel JSON arrays. Title goes to path and img goes
     * to name, and the siteid number becomes both width and height. Any exception, such as a
     * non-numeric siteid, stops the loop and returns the entries built so far.
     */
    private List<MediaInfo> parseSites(String s) {
        List<MediaInfo> rtnList = new ArrayList<>();
        try {
            JSONObject o = new JSONObject(s);
            JSONArray titles = o.optJSONArray("title");
            JSONArray url = o.optJSONArray("url");
            JSONArray path = o.optJSONArray("img");
            JSONArray desc = o.optJSONArray("key");
            JSONArray rank = o.optJSONArray("siteid");
            for (int i = 0; i < titles.length(); i++) {
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setUrl(url.optString(i));
                mediaInfo.setPath(titles.optString(i));
                mediaInfo.setName(path.optString(i));
                // Colours cycle through six tag colours. For example, entry 7 gets tagColors[1].
                mediaInfo.setDescription(BrowserApplication.tagColors[i % 6]);
                String scrolls = rank.optString(i);
                if (scrolls != null) {
                    mediaInfo.setWidth(Integer.parseInt(scrolls));
                    mediaInfo.setHeight(Integer.parseInt(scrolls));
                }
                rtnList.add(mediaInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnList;
    }

    /**
     * While the stored expiry is in the future, the cached JSON is parsed without a request.
     * Otherwise weather is fetched for the chosen city, and a city lookup starts as well, or a
     * fetch with no city is made.
     */
    private void loadWeather() {
        String areaCity = PrefUtils.getChosenCity(activity);
        String url;
        String tempCity = areaCity;
        if (System.currentTimeMillis() < PrefUtils.getWeatherTime(activity)) {
            String s = PrefUtils.getPrefString(activity, "weather_json");
            parseWeather(s);
        } else {
            if (!areaCity.isEmpty()) {
                url = ServerConfig.getInstance().getServerUrl() + "/AppSettings.ashx?type=19";
                // A chosen value of "A,B" is split so that city is B and area is A, and A becomes
                // the display name. A value without a comma is sent as the city.
                if (areaCity.contains(",")) {
                    String[] cities = areaCity.split(",");
                    url += "&city=" + cities[1] + "&area=" + cities[0];
                    tempCity = cities[0];
                } else
                    url += "&city=" + areaCity;
                fetchWeather(url, tempCity, false);
                locateByIp();
            } else {
                // With no chosen city, requestPermission is true, so handleWeatherResponse stores
                // the whole response as the current city.
                fetchWeather(ServerConfig.getInstance().getServerUrl() + "/AppSettings.ashx?type=19", "", true);
            }
        }
    }

    public void reloadWeather() {
        loadWeather();
    }

    /**
     * Dispatches results by request code. Several blocks can run for one result, because they are
     * separate if statements.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Tab mTab = getCurrentTab();
        // File chooser result. Before API 21 the single-Uri callback gets a resolved file path.
        // From API 21 on, the Uri-array callback gets the returned data string, or a file URI
        // built from the accept-type value when that value is not empty.
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // Get a reference to the value callback
                ValueCallback<Uri> filePathCallback = mTab.getFileCallback();
                ValueCallback<Uri[]> uriCallback = mTab.getFilePathCallback();
                Intent typeIntent = mTab.getFileChooserIntent();
                String type = mTab.getAcceptType();
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        if (filePathCallback == null) {
                            return;
                        }
                        String filePath = FileChooserUtils.getFilePath(activity, typeIntent, intent);
                        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                            return;
                        }
                        filePathCallback.onReceiveValue(Uri.fromFile(new File(filePath)));
                    } else {
                        if (uriCallback == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(type)) {
                            if (intent != null) {
                                String path = intent.getDataString();
                                if (path != null)
                                    uriCallback.onReceiveValue(new Uri[]{Uri.parse(path)});
                            }
                        } else
                            uriCallback.onReceiveValue(new Uri[]{Uri.fromFile(new File(type))});
                    }
                } catch (Exception e) {
                    // After an exception the array callback still gets an empty array, so the
                    // page's pending chooser request is completed.
                    e.printStackTrace();
                    // 取消
                    uriCallback.onReceiveValue(new Uri[0]);
                }
            } else {
                // On cancel, each callback that is set receives null. This ends the WebView's
                // pending request and allows the chooser to open again.
                if (mTab.getFileCallback() != null) {
                    mTab.getFileCallback().onReceiveValue(null);
                }
                if (mTab.getFilePathCallback() != null) {
                    mTab.getFilePathCallback().onReceiveValue(null);
                }
            }
        }
        // Settings returned code 89: the stored font size is applied to every tab.
        if (requestCode == 88 && resultCode == 89) {
            int fontSize = PrefUtils.getFontSize(activity);
            for (int i = 0; i < tabManager.getTabCount(); i++) {
                tabManager.getTab(i).applyFontSize(fontSize);
            }
        }
        if (requestCode == 1070 && resultCode == 1070) {
            fragmentController.restoreTabs();
        }
        // Code 99999 also applies the font size, and it clears every tab's cache when the "cache"
        // extra is true.
        if (requestCode == 88 && resultCode == 99999) {
            int fontSize = PrefUtils.getFontSize(activity);
            for (int i = 0; i < tabManager.getTabCount(); i++) {
                tabManager.getTab(i).applyFontSize(fontSize);
            }
            if (intent != null && intent.getBooleanExtra("cache", false)) {
                for (int i = 0; i < tabManager.getTabCount(); i++) {
                    tabManager.getTab(i).clearCache();
                }
            }
        }
        // Scan result. In reader mode the text opens as a chapter link. Otherwise it loads in the
        // current tab, and an empty or missing result shows an "invalid QR code" toast.
        if (requestCode == 0 && resultCode == 90) {
            String result;
            if (intent != null) {
                result = intent.getStringExtra("result");
            } else {
                result = "";
            }
            if (result != null && !"".equals(result)) {
                if (ReaderModeFlags.active) {
                    ChapterEntity chapterEntity = new ChapterEntity();
                    chapterEntity.setLink(result);
                    chapterEntity.setTitle("");
                    tabManager.getCurrentTab().openChapter(chapterEntity);
                } else {
                    loadUrlInTab2(mTab, result);
                }
            } else {
                Toast.makeText(activity, "二维码无效", Toast.LENGTH_SHORT).show();
            }
        }
        // City picker result (-1 is RESULT_OK). The weather is fetched for the chosen city and
        // district, and the district is the display name unless it is empty.
        if (requestCode == 108 && resultCode == -1 && intent.getExtras() != null) {
            String handledCity = intent.getStringExtra("city");
            String handledArea = intent.getStringExtra("district");
            String latestWeatherUrl = ServerConfig.getInstance().getServerUrl() + "/AppSettings.ashx?type=19&city=" + handledCity + "&area=" + handledArea;
            fetchWeather(latestWeatherUrl, !handledArea.isEmpty() ? handledArea : handledCity, false);
        }
        // If storage permission is present after the permission screen returns, the app is
        // restarted.
        if (requestCode == REQUEST_CODE_STORAGE) {
            if (BrowserUtils.hasStoragePermissionOrManager(activity, PermissionUtils.phonePermissions)) {
                BrowserUtils.restartApplication(activity);
            }
        } else if (requestCode == 5003) {
            mTab.reload();
        }
        // Returning with code 6009 resumes the inline player if one exists and full screen is
        // allowed.
        if (requestCode == 6009) {
            MyJzvdStd jzvdStd = fragmentController.getVideoPlayer();
            if (jzvdStd != null && CommonUtils.isFullscreenAllowed(activity)) {
                jzvdStd.resumePlayback();
            }
        }
    }

    /**
     * Asynchronous fetch. The response is handled in handleWeatherResponse with the same display
     * name and flag.
     */
    private void fetchWeather(String latestWeatherUrl, String tempCity, boolean requestPermission) {
        HttpRequestSender.requestAsync(activity, latestWeatherUrl,
                resp -> handleWeatherResponse(tempCity, requestPermission, resp));
    }

    private void handleWeatherResponse(String tempCity, boolean requestPermission, String resp) {
        try {
            String jContent = BrowserUtils.appendCurrentArea(resp, tempCity);
            // Only a response containing a success status is parsed and cached. The cache expires
            // 10 minutes later, which is 600,000 ms.
            if (jContent.contains("\"status\":\"success\"")) {
                parseWeather(jContent);
                long currentTime = System.currentTimeMillis();
                PrefUtils.setString(activity, "weather_json", jContent);
                PrefUtils.setWeatherTime(activity, currentTime + 10 * 60 * 1000);
            }
            // When requestPermission is true, the response is stored as the current city whether
            // or not it succeeded.
            if (requestPermission) {
                PrefUtils.setCurrentCity(activity, jContent);
            }
            // The raw response is parsed again to store an "ip" field if present. A non-JSON
            // response throws here, after the cache steps, and is only logged.
            JSONObject jsonObject = new JSONObject(resp);
            if (jsonObject.has("ip")) {
                com.tormetra.publiccode.util.AppConfig.setIpAddress(activity, jsonObject.getString("ip"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the new tab, or null when TabManager refuses another tab. In that case a foreground
     * request makes the UI go back instead.
     */
    private Tab getOrCreateTab(boolean incognito, boolean setActive, boolean background) {
        Tab t = null;
        if (tabManager.canAddTab()) {
            t = tabManager.newTab(incognito);
            if (setActive) {
                selectTab(t);
            }
        } else if (!background) {
            fragmentController.goBack();
        }
        return t;
    }

    @Override
    public Tab createTab(boolean incognito, boolean setActive, boolean background) {
        return getOrCreateTab(incognito, setActive, background);
    }

    @Override
    public void selectTab2(Tab tab) {
        fragmentController.onTabSelected(tab);
    }

    @Override
    public void moveTab(Tab tab, int position) {
        fragmentController.detachTabFlipper(tab);
    }

    @Override
    public void closeTab(Tab tab) {
        fragmentController.closeTab(tab);
    }

    @Override
    public void closeCurrentTab() {
        fragmentController.closeCurrentTab(this);
    }

    public void selectCurrentTab() {
        fragmentController.onTabSelected(tabManager.getCurrentTab());
    }

    /**
     * Rebuilds tabs at start-up, only when TabManager has no current tab (index -1). Saved URLs
     * are reopened when allowed; otherwise one new tab is opened. An incoming url extra or data
     * URI is then loaded into the current tab.
     */
    private void restoreTabs(Intent intent) {
        int numTabs = tabManager.getCurrentIndex();
        if (numTabs == -1) {
            // Saved tabs are restored only while the test number is 0. quitBrowser sets it to 1,
            // so an explicit quit is followed by a fresh start.
            if (PrefUtils.getTestNum(activity) == 0 && PrefUtils.hasSavedTabs(activity)) {
                String webUrls = PrefUtils.getWebUrls(activity);
                // The saved string starts with a caret. For example, "^a^b" becomes ["a","b"]
                // after the first character is dropped and the rest is split on "^".
                String[] urls = webUrls.substring(1).split("\\^");
                boolean canRerestore = PrefUtils.canRestore(activity);
                // The list is used only when restore is allowed and its length equals the saved
                // tab count. Any mismatch gives one fresh tab at position 0.
                if (canRerestore && urls.length == PrefUtils.getTabCount(activity)) {
                    for (int i = 0; i < urls.length; i++) {
                        String url = urls[i];
                        if (PrefUtils.getCurrentPosition(activity) == i) {
                            PrefUtils.setCurrentPosition(activity, i);
                            Tab tab = openNewTab();
                            if (url != null && !url.equals("null") && !url.equals("") && !url.startsWith("file://")) {
                                tab.loadUrl(url, null);
                            }
                        } else {
                            // Other non-empty URLs, including the literal text "null", are
                            // skipped. The rest are opened in background tabs.
                            if (url != null && !url.equals("null") && !url.equals(""))
                                openUrlInBackground(url);
                        }
                    }
                    PrefUtils.setTabCount(activity, urls.length);
                } else {
                    openNewTab();
                    PrefUtils.setCurrentPosition(activity, 0);
                    PrefUtils.setTabCount(activity, 1);
                }
            } else {
                openNewTab();
                PrefUtils.setCurrentPosition(activity, 0);
                PrefUtils.setTabCount(activity, 1);
            }
            SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
            if (db != null)
                bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
            if (intent != null) {
                String url = intent.getStringExtra("url");

                if (url != null) {
                    // When a gesture password is set, the verification screen is started before
                    // the pushed URL loads.
                    if (!TextUtils.isEmpty(ServerConfig.getInstance().getGesturePassword())) {
                        Intent intent1 = new Intent(activity,
                                GestureVerifyActivity.class);
                        intent1.putExtra("type", 5);
                        CommonUtils.startActivitySafely(activity, intent1);
                    }
                    reportPush(url);
                    tabManager.getCurrentTab().loadUrl(url, null);
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        tabManager.getCurrentTab().loadUrl(dataString, null);
                    }
                }
            }
        }
        // Cleared on every call. Only saveTabUrls sets it again, so a saved list is restored at
        // most once.
        PrefUtils.setCanRestore(activity, false);
    }

    public Tab openNewTab() {
        return createTab(false, true, false);
    }

    @Override
    public void openUrl(String url) {
        getCurrentTab().loadUrl(url, null);
    }

    @Override
    public void onPageStarted(Tab tab, WebView view, Bitmap favicon) {
        // The favicon is saved under the page's host.
        String scope = BrowserUtils.extractHost(view.getUrl());
        FileOpenUtil.saveCapturedImage(activity, scope, favicon);
    }

    @Override
    public void refresh() {
        // The current load is stopped before reloading.
        tabManager.getCurrentTab().stopLoading();
        tabManager.getCurrentTab().reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In reader mode, while read-aloud is not running, the volume keys are used by the reader
        // and consumed: up passes 1 and down passes 0. All other keys go to the UI.
        if (ReaderModeFlags.active && !ReadAloudService.isRunning) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                handleVolumeKey(1);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                handleVolumeKey(0);
                return true;
            }
        }
        return fragmentController.onKeyEvent(keyCode, event);
    }

    public void handleVolumeKey(int keyCode) {
        fragmentController.handleVolumeKey(keyCode);
    }

    public void onPageChanged() {
        fragmentController.pauseVideo();
    }

    @Override
    public void onFinish() {
        fragmentController.restoreTabs();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void initialize() {
        BrowserUi fm = fragmentController;
        if (fm != null) {
            fm.initialize();
        }
    }

    /**
     * Checks extras in a fixed order, and the first match wins: defaulturl, url, zxing_result, a
     * data URI, then the changeLanguage and godownload flags.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null && null != intent.getStringExtra("defaulturl")) {
            Intent mIntent = new Intent(activity, SetDefaultActivity.class);
            mIntent.putExtra("from", "1");
            CommonUtils.startActivitySafely(activity, mIntent);
            return;
        }
        if (intent != null && null != intent.getStringExtra("url")) {
            String webUrl = intent.getStringExtra("url");
            reportPush(webUrl);
            // For a pushed URL, type 1 also opens the bookmarks view before the URL loads.
            int pushType = intent.getIntExtra("type", 0);
            if (pushType == 1)
                fragmentController.showBookmarks();
            loadUrlInTab2(getCurrentTab(), webUrl);
            return;
        }
        String zxingResult = intent.getStringExtra("zxing_result");
        if (zxingResult != null && !"".equals(zxingResult)) {
            // Scanned text is URL-encoded and appended to the current search-engine URL.
            String url = ServerConfig.getInstance().getSearchEngineUrl(activity) + Uri.encode(zxingResult);
            loadUrlInTab2(getCurrentTab(), url);
            return;
        }
        if (intent.getData() != null) {
            String mineUrl = intent.getDataString();
            loadUrlInTab2(getCurrentTab(), mineUrl);
            return;
        }
        Intent mIntent = new Intent();
        boolean changeLanguage = intent.getBooleanExtra("changeLanguage", false);
        // A language change ends this browser session and starts BrowserActivity again.
        if (changeLanguage) {
            quitBrowser();
            mIntent.setClass(BrowserApplication.getInstance(), BrowserActivity.class);
            CommonUtils.startActivitySafely(activity, mIntent);
        } else if (intent.getBooleanExtra("godownload", false)) {
            Intent downloadIntent = new Intent();
            downloadIntent.setClass(activity, DownloadManagerActivity.class);
            CommonUtils.startActivitySafely(activity, downloadIntent);
        }
    }

    /**
     * True while the download dialog is showing. showDownloadDialog and handleBackKey both rely on
     * this.
     */
    @Override
    public boolean canGoBack() {
        return downloadDialog != null && downloadDialog.isShowing();
    }

    /**
     * Fetches the ad-block native library on a background thread, unless it already exists in the
     * private "libs" directory or the API level is below 21.
     */
    @Override
    public void attachContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        File soFile = context.getDir("libs", Context.MODE_PRIVATE);
        String soFlieNamePath = soFile.getAbsolutePath() + "/libadblockplus-jni.so";
        if ((new File(soFlieNamePath)).exists()) {
            return;
        }
        String mMd5 = "";
        String mSystemVersion = Build.CPU_ABI;// 设备cpu类型
        // The expected archive checksum is chosen by CPU ABI: one value for arm64-v8a and another
        // for every other ABI.
        if (mSystemVersion.contains("arm64-v8a")) {
            mMd5 = "985826d8cc51c9d6a03d3afb6435d8db";
        } else {
            mMd5 = "f9d5d0e633c23bc7646ecf7fb6d8c6ea";
        }
        File soFiel = context.getDir("libs", Context.MODE_PRIVATE);
        // The ABI folder name is used as the archive name and as the subfolder under zipFileDir.
        String os = AbiUtils.getAbiFolder(mSystemVersion);
        String zipFileDir;
        // With storage permission, the archive goes under the public Downloads folder or the
        // external storage root, depending on CommonUtils.useDownloadsDir. Without permission it
        // goes under the app's external files directory.
        if (BrowserUtils.hasStoragePermissionOrManager(context, PermissionUtils.STORAGE_PERMISSIONS)) {
            if (CommonUtils.useDownloadsDir(context)) {
                zipFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        + File.separator + AppConfig.appFolder + File.separator + context.getPackageName() + File.separator;

            } else {
                zipFileDir = Environment.getExternalStorageDirectory()
                        + File.separator + AppConfig.appFolder + File.separator + context.getPackageName() + File.separator;
            }
        } else {
            zipFileDir = context.getExternalFilesDir("") + "/" + ClipboardUtils.appDirName + "/packagename/";
        }
        String soFileDir = zipFileDir + os;
        File soFile1 = new File(soFileDir);
        if (!soFile1.exists()) {
            soFile1.mkdirs();
        }
        String finalMMd5 = mMd5;
        // The download blocks for its retries and sleeps, so it runs on a new thread.
        new Thread(() -> {
            downloadSoFile(os, zipFileDir, finalMMd5, soFileDir, soFiel, context);
        }).start();
    }

    /**
     * Refreshes ad-block rules on a background thread. This is skipped below API 21, and also when
     * patterns.ini exists and the last recorded fetch is still inside the window.
     */
    @Override
    public void detachContext(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        File adblock = context.getDir("adblock", Context.MODE_PRIVATE);
        String adblockPath = adblock.getAbsolutePath();
        boolean isAdblockFileExists = (new File(adblockPath + "/patterns.ini")).exists();
        if (isAdblockFileExists) {
            long currentTimeMillis = System.currentTimeMillis();
            // rules are refreshed at most every four hours
            long adblockFileTime = ConfigPrefs.getAdBlockTime(context) + 14400000L;
            if (currentTimeMillis < adblockFileTime) {
                return;
            }
        }
        new Thread(() -> {
            downloadAdblockRules(adblockPath, context);
        }).start();
    }

    /**
     * Builds the home shortcuts from stored bookmarks. Default sites are used when there are none,
     * two private-media entries are added in front when no private item was found, and an
     * add-website entry is added last.
     */
    private void loadMenuItems() {
        menuItems = new ArrayList<>();
        if (bookmarkDao == null) {
            SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
            if (db != null)
                bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
        }
        if (bookmarkDao == null) return;
        ArrayList<MediaInfo> userList = bookmarkDao.getAllBookmarks();

        // Defaults are used only when no bookmark exists and the site list was never updated. The
        // stored version key is also cleared then.
        if (userList.size() == 0 && ServerConfig.getInstance().getSitesUpdateTime() == 0L) {
            hasForumItem = false;
            PrefUtils.setString(BrowserApplication.context, "position11version", "");
            userList.addAll(parseSites(defaultSitesJson));
        }
        // Collects the non-zero site numbers for the add-website link. For example, 260 and 604
        // give "site.aspx?siteid=260,604,".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < userList.size(); i++) {
            NovelInfo novelInfo = new NovelInfo();
            novelInfo.setLatestChapter(userList.get(i).getDescription());
            if (userList.get(i).getName() != null) {
                novelInfo.setCoverUrl(userList.get(i).getName());
            }
            if (userList.get(i).getCover() != null) {
                novelInfo.setIntro(userList.get(i).getCover());
            }
            if (userList.get(i).getHeight() != 0) {
                novelInfo.setStatus(String.valueOf(userList.get(i).getHeight()));
                sb.append(userList.get(i).getHeight() + ",");
            }
            // A bookmark path equal to one of the private-media labels sets hasPrivateItem. The
            // field is not reset here, so once true it stays true for later rebuilds.
            String path = userList.get(i).getPath();
            if (path.equals("问题讨论")) {
                hasForumItem = true;
            } else if (path.equals("私人视频") || path.equals("私密图片") || path.equals("视频加密") || path.equals("图片加密")) {
                hasPrivateItem = true;
            }
            novelInfo.setAuthor(path);
            novelInfo.setTitle(userList.get(i).getUrl());
            menuItems.add(novelInfo);
        }
        if (!hasPrivateItem) {
            addDefaultMenuItems();
        }
        if (!PrefUtils.isRecordDelProblem(BrowserApplication.context)) {
            hasForumItem.booleanValue();
        }
        // The trailing entry uses the "addwebsite" cover id and points at the server's site page
        // with the collected numbers.
        NovelInfo novelInfo = new NovelInfo();
        String config = ServerConfig.getInstance().getServerUrl() + "/site.aspx?siteid=" + sb.toString();
        novelInfo.setAuthor("");
        novelInfo.setCoverUrl("addwebsite");
        novelInfo.setLatestChapter("#4bb466");
        novelInfo.setTitle(config);
        menuItems.add(novelInfo);
    }

    /**
     * Adds the video and image entries at positions 0 and 1. The second id set and labels are used
     * when permissions are missing and the device brand is neither of the two values listed.
     */
    private void addDefaultMenuItems() {
        String videoId = "hideVideo";
        String imageId = "hideImage";
        String videoTitle = "视频加密";
        String imageTitle = "图片加密";
        String[] strings = com.tormetra.publiccode.util.AppConfig.getSplashConfig(activity);
        String phone = CommonUtils.getDeviceBrand(activity);
        if (!CommonUtils.hasAllPermissions(activity, strings) && !phone.equals("vivo") && !phone.equals("huawei")) {
            videoId = "hideVideo2";
            imageId = "hideImage2";
            videoTitle = "私人视频";
            imageTitle = "私密图片";
        }
        NovelInfo videoInfo = new NovelInfo();
        final NovelInfo imageInfo = new NovelInfo();
        videoInfo.setCoverUrl(videoId);
        videoInfo.setLatestChapter("#4bb466");
        videoInfo.setTitle("");
        imageInfo.setCoverUrl(imageId);
        imageInfo.setLatestChapter("#4bb466");
        imageInfo.setTitle("");
        videoInfo.setAuthor(videoTitle);
        imageInfo.setAuthor(imageTitle);
        menuItems.add(0, videoInfo);
        menuItems.add(1, imageInfo);
    }

    private void checkFeedback() {
        // Runs only for a signed-in user, that is, when a user token exists.
        if (CommonUtils.getUserToken(activity) == null) return;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String feedBackUrl = "https://service.vendor.example/feedback/hasmessage";
                    feedBackUrl += "?userid=" + CommonUtils.getUserId(activity) + "&packagename=" + activity.getPackageName();
                    feedBackUrl += "&browseruserid=" + com.tormetra.publiccode.util.AppConfig.getNameUserId(activity) + "&currentversion=" + CommonUtils.getVersionName(activity);
                    String result = HttpRequestSender.getSync(activity, feedBackUrl, null);
                    // When the response contains the feedback flag, BrowserApplication.flagI is
                    // set. Message 1002 then moves the UI to tab index 1 on the main thread.
                    if (result.contains("\"showfeedbackrot\":1")) {
                        BrowserApplication.flagI = true;
                        handler.sendEmptyMessage(1002);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void showMessage(boolean isError, final String message) {
        fragmentController.showPermissionDialog(isError, message);
    }

    @Override
    public void onLowMemory() {
        fragmentController.initDownloadStore();
    }

    @Override
    public BrowserUi getBrowserUi() {
        return fragmentController;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        showDownloadDialog(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    @Override
    public void goBack() {
        fragmentController.hideTitleBar();
    }

    @Override
    public WebFragment getWebFragment() {
        return fragmentController.getWebFragment();
    }

    @Override
    public void setFavicon(String filename) {
        fragmentController.setFavicon(filename);
    }

    @Override
    public void hideFindBar() {
        fragmentController.hideFindBar();
    }

    @Override
    public void reloadPage() {
        fragmentController.reload();
    }

    @Override
    public void dismissDialogs() {
        fragmentController.dismissDialogs();
    }

    @Override
    public void showFindBar() {
        fragmentController.showFindBar();
    }

    @Override
    public FictionBean getFictionBean() {
        return tabManager.getCurrentTab().getCurrentFiction();
    }

    /**
     * The reader page is the WebView's first child when attached. Otherwise, or if the lookup
     * throws, the last stored pageView is returned.
     */
    @Override
    public PageView getPageView() {
        try {
            WebView webView = tabManager.getCurrentTab().getWebView();
            if (webView.getChildCount() == 0) {
                return pageView;
            } else {
                return (PageView) webView.getChildAt(0);
            }
        } catch (Exception e) {
            return pageView;
        }
    }

    @Override
    public void toggleMenu() {
        fragmentController.toggleMenu();
    }

    @Override
    public void hideCustomView() {
        fragmentController.getWebFragment().toggleReaderLayout(true);
        fragmentController.toggleMenu();
    }

    @Override
    public void setMenuState(int visible) {
        fragmentController.setMenuState(visible);
    }

    @Override
    public void hideKeyboard() {
        fragmentController.setMenuState(4);
    }

    @Override
    public void refreshTab(Tab tab) {
        fragmentController.refreshTab(tab);
    }

    @Override
    public void showTab(Tab tab2) {
        fragmentController.onTabSelected(tab2);
    }

    @Override
    public void setSearchInput(EditText editText) {
        fragmentController.showSoftInput(editText);
    }

    @Override
    public void onTitleChanged(Tab tab, String title) {
        fragmentController.refreshTab(tab);
    }

    @Override
    public void onPageFinished() {
        getCurrentTab().refreshPages();
    }

    @Override
    public void recreateView() {
        fragmentController.recreateView();
    }

    @Override
    public void handleBack() {
        fragmentController.onKeyEvent(KeyEvent.KEYCODE_BACK, null);
    }

    /**
     * Adds a full-size PageView to the current WebView unless it already has a child. The WebView
     * is scrolled to the top first, and the title bar is hidden afterwards through goBack.
     */
    @Override
    public void attachReaderPageView() {
        try {
            WebView webView = tabManager.getCurrentTab().getWebView();
            if (webView.getChildCount() == 0) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                pageView = new PageView(getContext());
                webView.scrollTo(0, 0);
                webView.addView(pageView, lp);
                goBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMenu() {
        // While settings are already locked nothing happens. Otherwise the content moves down,
        // settings are locked and the theme is refreshed.
        if (!BrowserSettings.isSettingsLocked()) {
            fragmentController.moveContentToTop(false);
            BrowserSettings.lock(activity);
            fragmentController.refreshTheme();
        }
    }

    @Override
    public void showHome() {
        showSearchEngineDialog();
    }

    @Override
    public void showBookmarks() {
        fragmentController.showBookmarks();
    }

    @Override
    public void moveContentToTop(boolean toTop) {
        fragmentController.moveContentToTop(toTop);
    }

    /**
     * Bottom sheet for choosing the search engine. The tick reflects whether the stored search URL
     * contains the domain tested below. A row click stores that engine's URL from ServerConfig,
     * marks the engine as changed, updates the label and home icon (1 or 2) and closes the sheet.
     */
    private void showSearchEngineDialog() {
        searchDialog = new BaseDialog(activity, R.style.MyDialogStyle);
        searchDialog.setCancelable(true);
        searchDialog.show();
        WindowManager.LayoutParams lp;
        Window window = searchDialog.getWindow();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        lp = window.getAttributes(); //获取对话框当前的参数值
        lp.width = (int) (d.getWidth() * 1.0); // 宽度为屏幕的1.0
        lp.height = BrowserUtils.dpToPx(175);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.searchengine_select);
        window.setWindowAnimations(R.style.mystyle); // 添加动画
        final ImageView baidu_yes = window.findViewById(R.id.baidu_yes);
        final ImageView sogou_yes = window.findViewById(R.id.sogou_yes);
        final RelativeLayout btmNightLayout = window.findViewById(R.id.button_night_wrapper);
        // The night-mode layer is shown only when the "browser_model" preference is "night".
        if (PreferenceManager.getDefaultSharedPreferences(BrowserApplication.context).getString("browser_model", "day").equals("night")) {
            btmNightLayout.setVisibility(View.VISIBLE);
        } else {
            btmNightLayout.setVisibility(View.GONE);
        }
        if (ServerConfig.getInstance().getSearchEngineUrl(activity).contains("baidu.com")) {
            baidu_yes.setVisibility(View.VISIBLE);
            sogou_yes.setVisibility(View.GONE);
        } else {
            baidu_yes.setVisibility(View.GONE);
            sogou_yes.setVisibility(View.VISIBLE);
        }
        FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        final RelativeLayout row_baidu = window.findViewById(R.id.baidu_row);
        row_baidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baidu_yes.setVisibility(View.VISIBLE);
                sogou_yes.setVisibility(View.GONE);
                ServerConfig.getInstance().setSearchEngineUrl(activity, ServerConfig.getInstance().getBaiduUrl(activity));
                ServerConfig.getInstance().setSearchEngineChanged(activity, true);
                fragmentController.showSearchText("百度");
                HomeFragment home = (HomeFragment) supportFragmentManager.findFragmentByTag("home" + getCurrentTab().hashCode());
                home.updateSearchIcon(1);
                searchDialog.dismiss();
            }
        });
        final RelativeLayout row_sogou = window.findViewById(R.id.sogou_row);
        row_sogou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baidu_yes.setVisibility(View.GONE);
                sogou_yes.setVisibility(View.VISIBLE);
                ServerConfig.getInstance().setSearchEngineUrl(activity, ServerConfig.getInstance().getSogouUrl(activity));
                ServerConfig.getInstance().setSearchEngineChanged(activity, true);
                fragmentController.showSearchText("搜狗");
                HomeFragment home = (HomeFragment) supportFragmentManager.findFragmentByTag("home" + getCurrentTab().hashCode());
                home.updateSearchIcon(2);
                searchDialog.dismiss();
            }
        });
    }

    public void clearFragment() {
        fragmentController.toggleDesktopMode();
    }

    @Override
    public void clearCookies() {
        // Sets the legacy sync manager up, removes session cookies and then all cookies, and
        // syncs. Cookies stay accepted afterwards.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    int getTabLimit() {
        return 20;
    }

    @Override
    public void saveSession() {
        saveTabUrls();
    }

    @Override
    public List<NovelInfo> getShortcuts() {
        if (menuItems == null) {
            loadMenuItems();
        }
        return menuItems;
    }

    @Override
    public List<NovelInfo> reloadShortcuts() {
        loadMenuItems();
        return menuItems;
    }

    @Override
    public WebViewSupplier getReaderConfig() {
        return menuHelper;
    }

    @Override
    public void stopMedia() {
        // Outside reader mode this does nothing. Inside it, the reader is closed through
        // setDesktopMode(false).
        if (ReaderModeFlags.active) {
            setDesktopMode(false);
        }
    }

    /**
     * Records the current page in history only when the tab cannot go back, has a non-empty
     * original URL and shows an http(s) URL. Entries are skipped in no-trace mode and for the
     * server's site page.
     */
    public void saveHistory() {
        BrowserTab tab = getCurrentTab().getBrowserTab();
        try {
            if (!tab.canGoBack && tab.originalUrl != null && !tab.originalUrl.equals("") && AppConfig.isHttpUrl(tab.url)) {
                UrlEntity catalog = new UrlEntity();
                catalog.setUrl(tab.url);
                catalog.setTitle(tab.title);
                catalog.setTimestamp(System.currentTimeMillis());
                catalog.setType(1);
                // A bare host gets weight 0 and any URL with a path gets weight 1.
                if (BrowserUtils.isBareHost(catalog.getUrl()))
                    catalog.setWeight(0);
                else catalog.setWeight(1);
                catalog.setOrderby(0L);
                SQLiteDatabase database = DatabaseHelper.getInstance().getDatabase();
                // A missing database shows a "storage is full, please clean up" toast and nothing
                // is written.
                if (database == null) {
                    Toast.makeText(activity, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
                    return;
                }
                final String url = catalog.getUrl();
                if (!BottomMoreMenuBar.noTraceOpen && !url.startsWith(ServerConfig.getInstance().getServerUrl() + "/site.aspx")) {
                    if (bookmarkDao != null)
                        bookmarkDao.insertUrl(catalog, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tab list, the current tab and the count are saved, so restoreTabs brings them back at the next start.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        PrefUtils.setCurrentPosition(activity, tabManager.getCurrentIndex());
        PrefUtils.setTabCount(activity, tabManager.getTabCount());
        saveTabUrls();
    }

    @Override
    public void onCreate() {
        // The feedback check runs only when the feedback preference is on.
        if (PrefUtils.isFeedback(activity)) {
            checkFeedback();
        }
    }

    /**
     * Pauses the current WebView and then the timers. pauseTimers is process-wide, so it affects
     * every WebView, and BrowserSettings is unlocked afterwards.
     */
    @Override
    public void onPause() {
        try {
            this.webView = tabManager.getCurrentTab().webView;
            if (null != webView) {
                webView.onPause();
                webView.pauseTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragmentController.onPause();
        BrowserSettings.unlock(activity);
        paused = true;
    }

    @Override
    public void release() {
        fragmentController.releaseVideo();
    }

    /**
     * Resumes the WebView and its process-wide timers first. It then unbinds the service,
     * unregisters all three receivers and clears BrowserSettings.
     */
    @Override
    public void onDestroy() {
        try {
            this.webView = tabManager.getCurrentTab().webView;
            if (null != webView) {
                webView.onResume();
                webView.resumeTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.unbindService(downloadConnection);
        activity.unregisterReceiver(downloadReceiver);
        activity.unregisterReceiver(mediaReceiver);
        activity.unregisterReceiver(networkReceiver);
        BrowserSettings.clear(activity);
    }

    /**
     * Permission results are routed by code. Storage-type codes go to the current tab's home
     * fragment, and 5003 and 5004 go to the current tab.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_STORAGE:
            case 5008:
            case 5009:
                HomeFragment home = (HomeFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("home" + getCurrentTab().hashCode());
                if (home != null)
                    home.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            case 5003:
            case 5004:
                getCurrentTab().onRequestPermissionsResult(requestCode, permissions, grantResults);
                if (requestCode == 5004) {
                    // Only 5004 is also passed to EasyPermissions, which calls
                    // onPermissionsGranted or onPermissionsDenied here.
                    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Resumes the current WebView unless it is private, while its timers always resume. It then
     * applies the user-agent setting, refreshes the search label and may run the long-absence
     * restart steps.
     */
    @Override
    public void onResume() {
        try {
            this.webView = tabManager.getCurrentTab().webView;
            if (null != webView) {
                if (!getCurrentTab().isPrivateMode()) {
                    webView.onResume();
                }
                webView.resumeTimers();
                int versionCode = 0;
                try {
                    versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                // The suffix holds the package name and version code. For example, package "x"
                // with version 12 gives ";x 12". A lookup failure leaves the version at 0.
                String suffix = ";" + AppConfig.packageName + " " + versionCode;
                // Status 1 uses the stored agent plus the suffix, and status 2 uses a fixed
                // desktop agent. Any other value keeps the WebView's current agent.
                int userAgentStatus = PrefUtils.getUserAgentStatus(activity);
                switch (userAgentStatus) {
                    case 1:
                        webView.getSettings().setUserAgentString(PrefUtils.getUserAgent(activity) + suffix);
                        break;
                    case 2:
                        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; WOW64; rv:25.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.99 Safari/537.36");
                        break;
                    default:
                        break;
                }
                userAgent = webView.getSettings().getUserAgentString();
            }
            if (ServerConfig.getInstance().getSearchEngineUrl(activity).contains("baidu.com")) {
                fragmentController.showSearchText("百度");
            } else {
                fragmentController.showSearchText("搜狗");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        paused = false;
        // A pending collection change is applied once, then the flag is cleared.
        if (collectionChanged) {
            fragmentController.restoreTabs();
            collectionChanged = false;
        }
        fragmentController.onResume();
        if (PrefUtils.getOriStatus(activity) == Configuration.ORIENTATION_LANDSCAPE) {
            fragmentController.dismissDialogs();
        }
        try {
            // These steps run only when BrowserApplication.appState is 2. The return report is
            // sent when AppConfig.shouldReportReturn allows it.
            if (BrowserApplication.appState == 2) {
                if (com.tormetra.publiccode.util.AppConfig.shouldReportReturn(activity)) {
                    HttpRequestSender.sendRequest(activity, ConfigUtils.getApiUrl(activity, "return"));
                }
                long pauseTime = PrefUtils.getPauseTime(getActivity());
                // The restart steps run when the stored pause time is older than the configured
                // minutes. For example, 30 minutes means 1,800,000 ms. The pause time is cleared
                // first so they run once.
                if (pauseTime > 0 && System.currentTimeMillis() - pauseTime > com.tormetra.publiccode.util.AppConfig.getRestartMinutes(activity) * 60 * 1000) {
                    PrefUtils.clearPauseTime(getActivity());
                    requestStoragePermission();
                    try {
                        if (!getCurrentTab().isPrivateMode()) {
                            getCurrentTab().saveState();
                            // The hash codes of all tabs except the current one are saved as
                            // strings. This is skipped when the current tab is private.
                            List<String> tabsList = new ArrayList<>();
                            for (int i = 0; i < tabManager.getTabCount(); i++) {
                                String tabTag = "" + tabManager.getTab(i).hashCode();
                                String currentTabId = "" + getCurrentTab().hashCode();
                                if (!currentTabId.equals(tabTag)) {
                                    tabsList.add(tabTag);
                                }
                            }
                            PrefUtils.setStringList(getActivity(), tabsList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BrowserUtils.downloadAndUnzipUpdate(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUi() {
        fragmentController.dismissDialogs();
    }

    @Override
    public void onBackPressed() {
        // Back moves the UI to tab index 1 instead of leaving the activity.
        fragmentController.setCurrentTabIndex(1);
    }

    @Override
    public void onStart() {
        refreshAccount();
    }

    @Override
    public void onRestart() {
        fragmentController.clearWebViews();
    }

    @Override
    public void loadUrl(String url) {
        getCurrentTab().loadUrl(url, null);
    }

    @Override
    public void pauseMedia() {
        fragmentController.updateNavigation();
    }

    @Override
    public void onTabProgressChanged(Tab tab) {
        fragmentController.showTabProgress(tab);
    }

    @Override
    public void clearHistory() {
        fragmentController.clearHistory();
    }

    @Override
    public void playPageVideo(Bundle video) {
        fragmentController.playPageVideo(video);
    }

    /**
     * Reopens both stores from fresh database handles and passes them on to DaoHolder, the web
     * fragment and the downloader. A null binder throws and skips the steps after it; the
     * exception is only logged.
     */
    @Override
    public void onStop() {
        try {
            SQLiteDatabase database = DownloadDbProvider.getInstance(activity).getDatabase();
            downloadDao = new DownloadTaskStore(database, BrowserApplication.getInstance());
            SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
            if (db != null)
                bookmarkDao = new BookmarkDao(db, BrowserApplication.getInstance());
            fragmentController.getWebFragment().refreshDatabase();
            DaoHolder.setDownloadStore(downloadDao);
            downloadBinder.getDownloader().reloadTasks();
            fragmentController.initDownloadStore();
            fragmentController.clearWebViews();
            // A sticky event, so subscribers that register later still receive "refreshLable".
            EventBus.getDefault().postSticky("refreshLable");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectTab(Tab tab) {
        // A null tab is ignored. The UI switches first, then TabManager records the selection.
        if (tab != null) {
            fragmentController.selectTab(tab);
            tabManager.switchToTab(tab);
        }
    }

    @Override
    public void setProgress(int newProgress) {
        fragmentController.setProgress(newProgress);
    }

    public void setFragmentController(BrowserUi fragmentController) {
        this.fragmentController = fragmentController;
    }

    /**
     * Ends the session: pending handler work is dropped, the test number is set so restoreTabs
     * opens a fresh tab next time, and every tab is destroyed before finish.
     */
    @Override
    public void quitBrowser() {
        // Removes every queued message and runnable, so delayed reloads and refreshes cannot run
        // after finish.
        handler.removeCallbacksAndMessages(null);
        PrefUtils.setTestNum(BrowserApplication.context, 1);
        BrowserSettings.clear(activity);
        for (int i = 0; i < getTabManager().getTabCount(); i++) {
            getTabManager().getTab(i).destroy(null);
        }
        activity.finish();
    }

    @Override
    public void setCustomView(View v, WebChromeClient.CustomViewCallback callback) {
        fragmentController.setCustomView(v, callback);
    }

    @Override
    public void setTitle(String title) {
        fragmentController.setTitle(title);
    }

    @Override
    public TabManager getTabManager() {
        return tabManager;
    }

    @Override
    public Tab getCurrentTab() {
        return tabManager.getCurrentTab();
    }

    @Override
    public void onEventReceived(DownloadEvent event) {
        fragmentController.handleSettingsChange(event);
    }

    public void onTabUpdated(Tab tab) {
        fragmentController.openTab(tab, false);
    }

    /**
     * Downloads a package by URL. A valid file already in the app's public folder is offered for
     * install instead.
     */
    public void downloadApk(String url) {
        if (apkDownloading) {
            return;
        }
        apkDownloading = true;
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        File file = new File(AppConfig.rootDir + AppConfig.appFolder + File.separator + AppConfig.packageName + File.separator + fileName);
        // an already downloaded, valid package is offered for installation instead
        if (file.exists() && activity.getPackageManager().getPackageArchiveInfo(file.getPath(), 1) != null) {
            showApkInstallDialog(file);
            apkDownloading = false;
            return;
        }
        Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
        DownloadEntity entity = new DownloadEntity(Uri.parse(url).toString());
        entity.downloadType = 0;
        entity.FileName = fileName;
        startDownload(entity);
        // The guard is cleared as soon as startDownload returns, so it only blocks re-entry during
        // this call.
        apkDownloading = false;
    }

    public void refreshAccount() {
        fragmentController.restoreTabs();
    }

    @Override
    public void loadUrlInTab(Tab tab, String url) {
        loadUrlInTab(tab, url, null);
    }

    /**
     * With a tab, the URL loads there and the UI opens that tab. With null, it loads in the
     * current tab without changing the UI.
     */
    protected void loadUrlInTab(Tab tab, String url, Map<String, String> headers) {
        if (tab != null) {
            tab.loadUrl(url, headers);
            fragmentController.openTab(tab, false);
        } else {
            getCurrentTab().loadUrl(url, headers);
        }
    }

    /**
     * Removes every child of the current WebView, including the reader PageView. Errors are only
     * logged.
     */
    public void clearPageViews() {
        try {
            tabManager.getCurrentTab().getWebView().removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearAllCache() {
        for (int i = 0; i < tabManager.getTabCount(); i++) {
            tabManager.getTab(i).clearCache();
        }
    }

    public void reloadCurrentTab() {
        tabManager.getCurrentTab().reload();
    }

    /**
     * Detaches the tab from the UI flipper, then records the current page in history through
     * saveHistory.
     */
    public void onTabClosed(Tab tab, boolean animate) {
        fragmentController.detachTabFlipper(tab);
        saveHistory();
    }

    public void handleBackKey() {
        // Back is passed to the UI only while no download dialog is showing.
        if (!canGoBack()) {
            fragmentController.onKeyEvent(KeyEvent.KEYCODE_BACK, null);
        }
    }

    public void showAddBookmark() {
        fragmentController.showAddBookmark();
    }

    /**
     * Marks every tab's home fragment stale, using the "home" plus hashCode tag. Tabs without a
     * fragment are skipped.
     */
    public void refreshHomePages() {
        FragmentManager supportFragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        for (int i = 0; i < getTabManager().getTabCount(); i++) {
            HomeFragment home = (HomeFragment) supportFragmentManager.findFragmentByTag("home"
                    + getTabManager().getTab(i).hashCode());
            if (home != null) {
                home.markNeedsRefresh();
            }
        }
    }

    public void restoreState(Bundle bundle) {
        fragmentController.playPageVideo(bundle);
    }

    public BrowserWebView getCurrentWebView() {
        return tabManager.getCurrentTab().getWebView();
    }

    public void showTools() {
        fragmentController.onMenuKey();
    }

    public void saveTabUrls() {
        String urls = "";
        for (int i = 0; i < getTabManager().getTabCount(); i++) {
            boolean novelMode = getTabManager().getTab(i).isNovelMode();
            String tabUrl = "file:///android_asset/home/custompage.html";
            if (novelMode) {
                if (!getTabManager().getTab(i).getNovelUrl().equals("")) {
                    tabUrl = getTabManager().getTab(i).getNovelUrl();
                }
            } else {
                if (!getTabManager().getTab(i).getPageUrl().equals("")) {
                    tabUrl = getTabManager().getTab(i).getPageUrl();
                }
            }
            urls = urls + "^" + tabUrl;
        }
        PrefUtils.setWebUrls(activity, urls);
        PrefUtils.setCanRestore(activity, true);
    }

    /**
     * Switches the UI to full screen through setFullscreen2, moves the content to the top, clears
     * BrowserSettings and rebuilds the view.
     */
    public void resetFullscreen() {
        fragmentController.setFullscreen2(true);
        fragmentController.moveContentToTop(true);
        BrowserSettings.clear(activity);
        fragmentController.recreateView();
    }
}
