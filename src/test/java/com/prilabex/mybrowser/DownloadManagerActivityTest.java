/*
 * A Robolectric test of the download manager opened from the browser's menu. start() launches the
 * app with storage mounted and returns the folder that finished downloads are kept in; entity()
 * seeds tasks in DownloadTaskStore with a given state. The test pauses and resumes a running task
 * from its row, waits for the transfer to finish, opens the detail of one category, then selects
 * all finished entries and deletes them. Rows are found by the file name they show, since a video
 * item added on top shifts the positions.
 */
package com.prilabex.mybrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.media.cache.model.VideoTaskItem;
import com.prilabex.mybrowser.adapter.BrowserDownloadingAdapter;
import com.prilabex.mybrowser.utils.AppConfig;
import com.tc.lib.entity.DownloadEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;
import standin.FilesHandler;

/** The download manager from the more menu: pause and resume a running download, the detail of one category, select all and delete finished ones. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

    /** The app from its launcher with storage granted and mounted, and its download folder. */
    static File start(Context[] browser) throws Exception {
        // Storage is granted before launch, then AppConfig.initialized is cleared so the launch
        // runs the app's setup again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppConfig.initialized = false;
        // The launched BrowserActivity is passed back through the array's first slot, since the
        // return value is the folder.
        browser[0] = StartApp.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The same path as rootDir + appFolder + separator + packageName, built here as parent and
        // child, and created so that files can be written into it.
        File downloads = new File(AppConfig.rootDir + AppConfig.appFolder, AppConfig.packageName);
        downloads.mkdirs();
        return downloads;
    }

    /**
     * Seeds one task in the given state; the size in the URL is the length the transfer will give
     * the file.
     */
    static DownloadEntity entity(DownloadTaskStore store, String name, int size, int state) {
        DownloadEntity entity = new DownloadEntity("https://files.example/download/" + name + "?size=" + size);
        entity.FileName = name;
        entity.state = state;
        store.insertDownload(entity);
        return entity;
    }

    /**
     * Only views now attached to the list are searched, so a row scrolled out of view is not found
     * and the test fails with the file name.
     */
    static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_file_name)).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    @Test
    public void pausesResumesShowsACategoryAndDeletesTheSelected() throws Exception {
        Context[] browser = new Context[1];
        File downloads = start(browser);
        DownloadTaskStore store = new DownloadTaskStore(DownloadDbProvider.getInstance(browser[0]).getDatabase(), browser[0]);
        // Five bytes are written to match the size 5 in the finished task seeded next, so its file
        // exists on disk.
        Files.write(new File(downloads, "notes.txt").toPath(), "notes".getBytes());
        entity(store, "notes.txt", 5, DownloadEntity.FINISHED);
        // Big enough that the transfer outlasts the row's own store of the tapped entity right after it starts.
        entity(store, "run.bin", 3_000_000, DownloadEntity.DOWNLOADING);

        ((BrowserActivity) browser[0]).findViewById(R.id.menu_item_download_manager).performClick();
        // The manager is built from the intent that the menu button started, so it gets the same
        // extras as in the app.
        DownloadManagerActivity activity = Robolectric.buildActivity(DownloadManagerActivity.class,
                shadowOf((BrowserActivity) browser[0]).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView running = activity.findViewById(R.id.rv_downloading);
        RecyclerView finished = activity.findViewById(R.id.rv_downloaded);
        // The running task is the only row at first, so row 0 is run.bin, and tapping its status
        // pauses it in the store.
        running.getChildAt(0).findViewById(R.id.ll_download_status).performClick();
        assertEquals(DownloadEntity.PAUSED, store.queryDownloadsByState(3).get(0).state);
        shadowOf(Looper.getMainLooper()).idle();
        // A video's first progress report puts its row on top; the paused download's row still acts on that download.
        VideoTaskItem video = new VideoTaskItem("https://media.example/clip.mp4", VideoTaskItem.START);
        video.setFileName("clip.mp4");
        ((BrowserDownloadingAdapter) running.getAdapter()).addOrUpdateItem(video);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("clip.mp4", ((TextView) running.getChildAt(0).findViewById(R.id.tv_file_name)).getText().toString());
        // The row is found by name since run.bin is no longer at position 0; tapping its status
        // resumes the download.
        row(running, "run.bin").findViewById(R.id.ll_download_status).performClick();
        File run = new File(downloads, "run.bin");
        // The finished list then holds 2 entries: notes.txt and run.bin.
        StartApp.await(() -> run.length() == 3_000_000 && finished.getAdapter().getItemCount() == 2);
        assertTrue(java.util.Arrays.equals(FilesHandler.bytes(3_000_000, "run.bin"), Files.readAllBytes(run.toPath())));
        assertEquals(0, running.getAdapter().getItemCount());

        ((RecyclerView) activity.findViewById(R.id.rv_file_manager)).getChildAt(3).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        RecyclerView documents = Robolectric.buildActivity(DownloadDetailActivity.class, detail.intent).setup().get().findViewById(R.id.rv_downloaded);
        // Of the two finished files, only notes.txt is expected in this category.
        assertEquals(1, documents.getAdapter().getItemCount());
        assertEquals("notes.txt", ((TextView) documents.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // A long click starts selection mode, in which the select-all button and the delete button
        // act.
        finished.getChildAt(0).performLongClick();
        activity.findViewById(R.id.tv_select_all).performClick();
        activity.findViewById(R.id.tv_select_all).performClick(); // none
        activity.findViewById(R.id.tv_select_all).performClick(); // all again
        activity.findViewById(R.id.tv_delete).performClick();
        // Deleting needs this dialog's confirm; the wait below ends when the list is empty, and
        // both files must be gone from disk.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        StartApp.await(() -> finished.getAdapter().getItemCount() == 0);
        assertTrue(!run.exists() && !new File(downloads, "notes.txt").exists());
    }
}
