package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.DownloadManagerActivity;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.utils.AppConfig;
import com.tc.lib.entity.DownloadEntity;
import com.tormetra.publiccode.R;
import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadTaskStore;

/** Finished downloads open from the download manager (reached by the "godownload" intent) through OpenFileDialog. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileDialogTest {

    /**
     * Searches only the RecyclerView's attached children, so a row must already be laid out to be
     * found; otherwise it fails with the file name as the message.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    @Test
    public void archiveOpensInItsScreenTextInTheReaderAndPdfByType() throws Exception {
        // Granted before the browser starts so the app finds storage access already given when it
        // launches.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<BrowserActivity> browser = StartApp.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // rootDir ends with a separator so that appending appFolder yields a path under external
        // storage.
        AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
        File downloads = new File(AppConfig.rootDir + AppConfig.appFolder, AppConfig.packageName);
        downloads.mkdirs();
        // The entry sits in a subfolder and is encoded as GBK, so the reader showing the same
        // string at the end proves the bytes were decoded as GBK.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(downloads, "novel.zip")))) {
            out.putNextEntry(new ZipEntry("book/ch1.txt"));
            out.write("第一章 山中".getBytes(Charset.forName("GBK")));
        }
        // Empty files are enough here: only the intents and screens each file leads to are
        // checked.
        new File(downloads, "report.pdf").createNewFile();
        new File(downloads, "data.xyz").createNewFile();
        // Each record gets a distinct download URL built from its file name, and state FINISHED
        // places it in the finished list.
        DownloadTaskStore store = new DownloadTaskStore(DownloadDbProvider.getInstance(browser.get()).getDatabase(), browser.get());
        for (String name : new String[]{"novel.zip", "report.pdf", "data.xyz"}) {
            DownloadEntity entity = new DownloadEntity("https://files.example/download/" + name);
            entity.FileName = name;
            entity.state = DownloadEntity.FINISHED;
            store.insertDownload(entity);
        }

        // The godownload extra makes the browser start the download manager. Robolectric does not
        // launch started activities itself, so the recorded intent is taken and the activity is
        // built by hand.
        browser.newIntent(new Intent().putExtra("godownload", true));
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                shadowOf(browser.get()).getNextStartedActivity()).setup().get();
        // Runs pending main-looper work so the finished list has bound and attached its rows
        // before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView finished = manager.findViewById(R.id.rv_downloaded);
        row(finished, "report.pdf").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ask_open_book_ok).performClick();
        Intent pdf = shadowOf(manager).getNextStartedActivity();
        // Action and type are joined so that one assertion checks both.
        assertEquals(Intent.ACTION_VIEW + " application/pdf", pdf.getAction() + " " + pdf.getType());
        // A file of no listed type goes to any viewer, through the app's file provider as the typed ones do.
        row(finished, "data.xyz").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ask_open_book_ok).performClick();
        Intent any = shadowOf(manager).getNextStartedActivity();
        // content as the scheme shows the file is shared through a content URI rather than a file
        // path.
        assertEquals("content */*", any.getData().getScheme() + " " + any.getType());

        row(finished, "novel.zip").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ask_open_book_ok).performClick();
        ZipRarFileActivity archive = Robolectric.buildActivity(ZipRarFileActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("novel.zip", ((TextView) archive.findViewById(R.id.zip_title)).getText().toString());
        ((ListView) archive.findViewById(R.id.zip_list)).performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ask_open_book_ok).performClick();
        HwTxtPlayActivity txt = Robolectric.buildActivity(HwTxtPlayActivity.class, shadowOf(archive).getNextStartedActivity()).setup().get();
        // Matching the original string means the reader decoded the GBK bytes from the archive
        // correctly.
        assertEquals("第一章 山中", ((TextView) txt.findViewById(R.id.txt_content)).getText().toString());
    }
}
