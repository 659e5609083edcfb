/*
 * onCreate reads the archive path and title from the intent. It lists every non-directory entry,
 * reading rar with junrar and anything else as zip with java.util.zip, and shows them in a
 * ListView. A tap calls open, which checks that the target stays inside cache/unpacked, reopens
 * the archive, copies just that entry there, and shows OpenFileDialog for the result. Archive
 * errors all show the same broken-archive toast.
 */
package com.tormetra.publiccode.filemanger.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;
import com.tormetra.publiccode.R;
import com.tormetra.publiccode.view.OpenFileDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists the files in a zip or rar archive ("zipRarFilePath", "zipRarFileName"); a tapped file is
 * unpacked into the cache and offered for opening.
 */
public class ZipRarFileActivity extends Activity {
    private String archivePath;
    /**
     * Names as listed, with rar backslashes already turned into slashes, so open can match them
     * after the same conversion.
     */
    private final List<String> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_zip_rar_file);
        archivePath = getIntent().getStringExtra("zipRarFilePath");
        ((TextView) findViewById(R.id.zip_title)).setText(getIntent().getStringExtra("zipRarFileName"));
        findViewById(R.id.zip_back).setOnClickListener(v -> finish());
        try {
            // Chosen by extension alone: any path not ending in ".rar", case ignored, is opened as
            // zip.
            if (isRar()) {
                try (Archive archive = new Archive(new File(archivePath))) {
                    for (FileHeader header : archive.getFileHeaders()) {
                        // Rar names may use backslashes. "a\b.txt" becomes "a/b.txt" and so maps
                        // to a subfolder in the cache.
                        if (!header.isDirectory()) entries.add(header.getFileName().replace('\\', '/'));
                    }
                }
            } else {
                try (ZipFile zip = new ZipFile(archivePath)) {
                    for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                        if (!entry.isDirectory()) entries.add(entry.getName());
                    }
                }
            }
        } catch (Exception e) {
            // Entries read before the failure stay in the list and are still shown.
            Toast.makeText(this, R.string.public_zip_broken, Toast.LENGTH_SHORT).show();
        }
        ListView list = findViewById(R.id.zip_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener((parent, view, position, id) -> open(entries.get(position)));
    }

    private boolean isRar() {
        return archivePath.toLowerCase().endsWith(".rar");
    }

    private void open(String name) {
        File dir = new File(getCacheDir(), "unpacked");
        File out = new File(dir, name);
        try {
            // Rejects names that leave the folder. "../x" resolves outside dir, so its canonical
            // path lacks the "unpacked/" prefix. The added separator keeps a sibling such as
            // "unpackedX" from matching.
            if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) throw new IOException();
        } catch (IOException e) {
            Toast.makeText(this, R.string.public_zip_broken, Toast.LENGTH_SHORT).show();
            return;
        }
        // Creates the entry's subfolders, and dir itself, before the file is written.
        out.getParentFile().mkdirs();
        // The output file is opened before the archive is read.
        try (OutputStream os = new FileOutputStream(out)) {
            if (isRar()) {
                try (Archive archive = new Archive(new File(archivePath))) {
                    for (FileHeader header : archive.getFileHeaders()) {
                        // Each header whose converted name matches writes into the same stream, so
                        // duplicate names are written one after another.
                        if (header.getFileName().replace('\\', '/').equals(name)) archive.extractFile(header, os);
                    }
                }
            } else {
                // For an unknown name getEntry gives null, and getInputStream throws. The catch
                // below shows that as a broken archive.
                try (ZipFile zip = new ZipFile(archivePath); InputStream in = zip.getInputStream(zip.getEntry(name))) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) os.write(buf, 0, n);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.public_zip_broken, Toast.LENGTH_SHORT).show();
            return;
        }
        OpenFileDialog.Builder builder = new OpenFileDialog.Builder(this);
        builder.setType(1);
        builder.setFilePath(out.getPath());
        builder.setFileName(out.getName());
        builder.create().show();
    }
}
