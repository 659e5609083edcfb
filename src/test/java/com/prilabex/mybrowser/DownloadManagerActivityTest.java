package com.prilabex.mybrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import appkit.lib.core.db.DownloadDbHelper;
import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;
import standin.FilesHandler;
import standin.StandInServer;

/** J25: the download manager lists finished and running downloads; a running one resumes, a finished one opens and is deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {
    private Application app;
    private File downloads;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
        AppConfig.downloadPath = AppConfig.rootDir + AppConfig.appFolder + File.separator;
        BrowserUtils.configureStorageCallback(app);
        DownloadDbHelper.prepare(app);
        DownloadDbProvider.init(new DownloadDbHelper(app));
        downloads = new File(AppConfig.downloadPath, app.getPackageName());
        downloads.mkdirs();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String nameAt(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void listsResumesAndOpens() throws Exception {
        DownloadTaskStore store = new DownloadTaskStore(DownloadDbProvider.getInstance(app).getDatabase(), app);
        Files.write(new File(downloads, "notes.txt").toPath(), "notes".getBytes());
        DownloadEntity done = new DownloadEntity("https://files.example/download/notes.txt?size=5");
        done.FileName = "notes.txt";
        done.state = DownloadEntity.FINISHED;
        store.insertDownload(done);
        DownloadEntity paused = new DownloadEntity("https://files.example/download/run.bin?size=20000");
        paused.FileName = "run.bin";
        paused.state = DownloadEntity.PAUSED;
        paused.ifPause = 1;
        store.insertDownload(paused);

        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView running = activity.findViewById(R.id.rv_downloading);
        RecyclerView finished = activity.findViewById(R.id.rv_downloaded);
        assertEquals("run.bin", nameAt(running, R.id.tv_file_name));
        assertEquals("notes.txt", nameAt(finished, R.id.tv_name));

        running.getChildAt(0).findViewById(R.id.ll_download_status).performClick();
        await(() -> new File(downloads, "run.bin").exists() && finished.getAdapter().getItemCount() == 2);
        assertEquals(0, running.getAdapter().getItemCount());
        assertTrue(java.util.Arrays.equals(FilesHandler.bytes(20000, "run.bin"), Files.readAllBytes(new File(downloads, "run.bin").toPath())));

        finished.getChildAt(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        finished.getChildAt(1).performLongClick();
        activity.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        await(() -> finished.getAdapter().getItemCount() == 1);
        assertTrue(!new File(downloads, "notes.txt").exists());
    }
}
