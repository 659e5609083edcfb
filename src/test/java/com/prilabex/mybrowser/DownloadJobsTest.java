/*
 * Robolectric tests that follow downloads from the running browser to files on disk. start()
 * launches the app with storage granted and mounted and Wi-Fi reported as up; open() loads a page
 * by typing its address and pressing Enter, then finds the tab's WebView. Downloads begin through
 * the WebView's download listener, through a DownloadService binder, or through the video download
 * dialog, and are checked in DownloadTaskStore and in the finished folder. Network and storage
 * changes are simulated by setting ConnectivityManager's shadow and sending the system broadcasts.
 * StartApp.await waits for the file transfers, which are not run by idling the main looper.
 */
package com.prilabex.mybrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.media.cache.model.VideoTaskItem;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.webViewVideo.DownloadVideoUtil;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;
import standin.FilesHandler;

/** The download jobs from the app's start: page download, folder choice, network changes, video caching. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    /** Wi-Fi up or down, as the code asks ConnectivityManager, and the broadcast Android sends then. */
    private static void setWifi(Context context, boolean connected, boolean broadcast) {
        // The detailed state and the state are both set from the one flag, so the network reads as
        // fully connected or fully disconnected.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets what ConnectivityManager reports for Wi-Fi, which is what code that asks for the
        // network state will see.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        if (broadcast) {
            // Receivers learn of the change only from this broadcast, and idling delivers it
            // before the caller carries on.
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the address in the current tab as the title bar does, and returns the tab's WebView. */
    /** The app from its launcher, with storage granted and mounted, on Wi-Fi. */
    private static BrowserActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared so that the launch below runs the app's setup again for this test.
        AppConfig.initialized = false;
        BrowserActivity activity = StartApp.launch();
        // External storage is reported as mounted and its directory is created, so downloads have
        // somewhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // Wi-Fi is set as up without a broadcast, so receivers see no change happen at start.
        setWifi(activity, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Types the address into the title bar and presses Enter, then collects the tab's WebView from
     * the window's views, so the download listener the browser installed on it can be fired
     * directly.
     */
    private static WebView open(BrowserActivity activity, String url) {
        EditText input = activity.findViewById(R.id.url);
        input.setText(url);
        // Only a key-down Enter is sent; the test relies on it to load the address.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
        WebView[] web = new WebView[1];
        StartApp.collect(activity.getWindow().getDecorView(), new StringBuilder(), web);
        return web[0];
    }

    private static File finishedFolder() {
        // Built from the AppConfig fields at each call, so the awaited path follows whatever those
        // fields hold at that moment.
        return new File(AppConfig.rootDir + AppConfig.appFolder + File.separator + AppConfig.packageName);
    }

    private static DownloadTaskStore store(Context context) {
        // A new store is made at each call over the provider's shared database, so stores made at
        // different times see the same rows.
        return new DownloadTaskStore(DownloadDbProvider.getInstance(context).getDatabase(), context);
    }

    @Test
    public void pageDownloadArrivesAndIsNotTakenTwice() throws Exception {
        BrowserActivity activity = start();
        String url = "https://files.example/download/page.zip?size=30000";
        WebView web = open(activity, "https://files.example/page.html");

        // Fires the download as the page would, with the same 30000-byte length that the size
        // query asks for and that is awaited below.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "ua", "attachment; filename=\"page.zip\"", "application/zip", 30000);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the download in the dialog that the listener opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm_new).performClick();
        File file = new File(finishedFolder(), "page.zip");
        StartApp.await(() -> file.length() == 30000);
        // The file must match FilesHandler.bytes for the same size and name byte for byte, not
        // just in length.
        assertArrayEquals(FilesHandler.bytes(30000, "page.zip"), Files.readAllBytes(file.toPath()));

        // The same address and file name again, after the first copy is complete in the folder.
        shadowOf(web).getDownloadListener().onDownloadStart(url, "ua", "attachment; filename=\"page.zip\"", "application/zip", 30000);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_confirm_new).performClick();
        // A second dialog comes up after the confirm, and the test expects its title to be the
        // file-already-exists message.
        Dialog duplicate = ShadowDialog.getLatestDialog();
        assertTrue(duplicate.isShowing());
        assertEquals(activity.getString(R.string.file_already_exists_message),
                ((android.widget.TextView) duplicate.findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void waitForWifiQueuesThePageDownloadUntilWifiComes() throws Exception {
        BrowserActivity activity = start();
        AppConfig.lastConnectionTime = 1;
        // Wi-Fi goes down and the mobile network up, both without broadcasts, so the download sees
        // a mobile-only network when it starts.
        setWifi(activity, false, false);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        WebView web = open(activity, "https://files.example/page.html");

        shadowOf(web).getDownloadListener().onDownloadStart("https://files.example/download/wait.zip?size=20000", "ua",
                "attachment; filename=\"wait.zip\"", "application/zip", 20000);
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects this button of the download dialog to queue the download rather than
        // drop it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel_new).performClick();
        File file = new File(finishedFolder(), "wait.zip");
        // The queued task is in the store, but no file has been written yet.
        assertEquals("wait.zip", store(activity).queryDownloadsByState(3).get(0).FileName);
        assertTrue(!file.exists());
        // Only this Wi-Fi broadcast lets the queued download go ahead; the test then waits for all
        // 20000 bytes.
        setWifi(activity, true, true);
        StartApp.await(() -> file.length() == 20000);
    }

    @Test
    public void networkLossPausesDownloadsAndWifiResumesThem() throws Exception {
        BrowserActivity activity = start();
        AppConfig.lastConnectionTime = 1;
        DownloadEntity entity = new DownloadEntity("https://files.example/download/later.bin?size=20000");
        entity.FileName = "later.bin";
        DownloadTaskStore store = store(activity);
        // The task is put straight into the store, with no dialog, and is not yet in the finished
        // folder.
        store.insertDownload(entity);

        setWifi(activity, false, true);
        // The Wi-Fi-down broadcast marks the stored task as paused.
        assertEquals(DownloadEntity.PAUSED, store.queryDownloadsByState(3).get(0).state);
        // The Wi-Fi-up broadcast resumes it, and it completes without any further step by the
        // test.
        setWifi(activity, true, true);
        File file = new File(finishedFolder(), "later.bin");
        // The file is written before the task is marked finished in the store.
        StartApp.await(() -> file.length() == 20000 && store.queryDownloadsByState(3).isEmpty());
        assertEquals(0, store.queryDownloadsByState(3).size());
    }

    @Test
    public void storageRemovalPausesRunningDownloads() throws Exception {
        BrowserActivity activity = start();
        DownloadEntity entity = new DownloadEntity("https://files.example/download/card.bin?size=20000");
        entity.FileName = "card.bin";
        DownloadTaskStore store = store(activity);
        store.insertDownload(entity);

        // The removed-media broadcast names the external storage directory that start() mounted.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(Environment.getExternalStorageDirectory())));
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the stored task's ifPause to become 2 and the saved download position
        // to become 2 after the removal.
        assertEquals(2, store.queryDownloadsByState(3).get(0).ifPause);
        assertEquals(2, PrefUtils.getDownloadPosition(activity));
    }

    /** A file download as the page's prompt adds it, complete in the folder the download manager reads. */
    private static void landsInFinishedFolder(DownloadService.DownloadBinder binder, Context context, String name) throws Exception {
        // The size query and the 1000-byte wait below always use the same number.
        DownloadEntity entity = new DownloadEntity("https://files.example/download/" + name + "?size=1000");
        entity.FileName = name;
        // Added through the service's downloader, with no dialog, so only the folder choice
        // decides where the file ends up.
        binder.getDownloader().addTask(entity, context);
        File file = new File(finishedFolder(), name);
        StartApp.await(() -> file.length() == 1000);
    }

    @Test
    public void chosenFolderTakesLaterDownloads() throws Exception {
        BrowserActivity activity = start();
        DownloadPositionActivity screen = Robolectric.buildActivity(DownloadPositionActivity.class,
                new Intent(activity, DownloadPositionActivity.class).putExtra("haveSdcard", true).putExtra("type", 3)).setup().get();
        // The binder is taken from a service built by Robolectric, and onBind is called with a
        // null intent.
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) Robolectric.setupService(DownloadService.class).onBind(null);

        // Choosing the internal row saves download position 2; choosing the SD card row saves 3,
        // as the later checks expect.
        screen.findViewById(R.id.internal_rl).performClick();
        assertEquals(2, PrefUtils.getDownloadPosition(activity));
        landsInFinishedFolder(binder, activity, "phone.bin");
        screen.findViewById(R.id.sdcard_rl).performClick();
        screen.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///sdcard"))); // keeps the choice
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the screen returns the chosen type, 3, in its result intent as well as saving
        // it.
        screen.onBackPressed();
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("type", 0));
        assertEquals(3, PrefUtils.getDownloadPosition(activity));
        landsInFinishedFolder(binder, activity, "card.bin");
        // A restart: a new process begins with AppConfig's first values and the saved choice.
        AppConfig.sdCardRoot = Environment.getExternalStorageDirectory() + File.separator;
        AppConfig.downloadPath = AppConfig.sdCardRoot + AppConfig.appFolder + File.separator;
        landsInFinishedFolder(binder, start(), "restart.bin");
    }

    @Test
    public void videoCachingFromTheDialogEndsAsOneFile() throws Exception {
        BrowserActivity activity = start();
        String url = "https://files.example/video/film.m3u8?segments=2";

        // Opens the video download dialog for an address whose query asks for two segments;
        // confirming it starts the caching.
        DownloadVideoUtil.showDownloadDialog(activity, url, "film", 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        DownloadTaskStore store = store(activity);
        // The wait ends when the store reports SUCCESS for the video's address.
        StartApp.await(() -> store.getDownloadState(url) == VideoTaskItem.SUCCESS);
        VideoTaskItem item = DownloadVideoUtil.createVideoTaskItem(url, "film");
        // The test expects one local file whose length is 4096 + 4608 = 8704 bytes.
        assertEquals(4096 + 4608, DownloadVideoUtil.getLocalVideoFile(item).length());
    }
}
