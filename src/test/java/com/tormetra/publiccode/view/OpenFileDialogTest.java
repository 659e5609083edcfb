package com.tormetra.publiccode.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.filemanger.ui.activity.ZipRarFileActivity;
import com.tormetra.publiccode.txtredbook.ui.HwTxtPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J39: an archive offered by OpenFileDialog opens in the archive screen, and a text file in it in the text reader. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileDialogTest {

    @Test
    public void zipArchiveOpensAndItsTextFileIsRead() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        File zip = new File(host.getCacheDir(), "novel.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("book/ch1.txt"));
            out.write("第一章 山中".getBytes(Charset.forName("GBK")));
        }
        OpenFileDialog.Builder builder = new OpenFileDialog.Builder(host);
        builder.setType(2);
        builder.setFilePath(zip.getPath());
        builder.setFileName(zip.getName());
        builder.create().show();
        builder.getDialogView().findViewById(R.id.ask_open_book_ok).performClick();

        Intent archive = shadowOf(host).getNextStartedActivity();
        ZipRarFileActivity screen = Robolectric.buildActivity(ZipRarFileActivity.class, archive).setup().get();
        assertEquals("novel.zip", ((TextView) screen.findViewById(R.id.zip_title)).getText().toString());
        ListView list = screen.findViewById(R.id.zip_list);
        assertEquals("book/ch1.txt", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);

        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ask_open_book_ok).performClick();
        Intent reader = shadowOf(screen).getNextStartedActivity();
        assertEquals(HwTxtPlayActivity.class.getName(), reader.getComponent().getClassName());
        HwTxtPlayActivity txt = Robolectric.buildActivity(HwTxtPlayActivity.class, reader).setup().get();
        assertEquals("第一章 山中", ((TextView) txt.findViewById(R.id.txt_content)).getText().toString());
    }
}
