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
import android.os.Looper;
import android.webkit.WebView;

import com.media.cache.model.VideoTaskItem;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;
import standin.FilesHandler;
import standin.StandInServer;

/** The download jobs from the app's start: J24 page download, J26 folder choice, J27 network changes, J29 video caching. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Wi-Fi up or down, as the code asks ConnectivityManager, and the broadcast Android sends then. */
    private static void setWifi(Context context, boolean connected, boolean broadcast) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        if (broadcast) {
            context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static WebView webView(BrowserActivity activity) {
        WebView[] web = new WebView[1];
        StartApp.collect(activity.getWindow().getDecorView(), new StringBuilder(), web);
        return web[0];
    }

    private static File finishedFolder() {
        return new File(AppConfig.rootDir + AppConfig.appFolder + File.separator + AppConfig.packageName);
    }

    private static DownloadTaskStore store(Context context) {
        return new DownloadTaskStore(DownloadDbProvider.getInstance(context).getDatabase(), context);
    }

    @Test
    public void chosenFolderTakesLaterDownloads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BrowserUtils.configureStorageCallback(app);
        String sdCardRoot = AppConfig.sdCardRoot;
        String downloadPath = AppConfig.downloadPath;
        AppConfig.sdCardRoot = app.getExternalFilesDir("card") + File.separator;
        DownloadPositionActivity screen = Robolectric.buildActivity(DownloadPositionActivity.class,
                new Intent(app, DownloadPositionActivity.class).putExtra("haveSdcard", true).putExtra("type", 3)).setup().get();

        screen.findViewById(R.id.internal_rl).performClick();
        screen.onBackPressed();
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("type", 0));
        assertEquals(2, PrefUtils.getDownloadPosition(app));
        DownloadEntity entity = new DownloadEntity("https://files.example/download/chosen.bin?size=1000");
        entity.FileName = "chosen.bin";
        DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) Robolectric.setupService(DownloadService.class).onBind(null);
        binder.getDownloader().addTask(entity, app);
        File file = new File(AppConfig.sdCardRoot + AppConfig.appFolder + File.separator + app.getPackageName(), "chosen.bin");
        await(() -> file.length() == 1000);
        AppConfig.sdCardRoot = sdCardRoot;
        AppConfig.downloadPath = downloadPath;
    }

}
