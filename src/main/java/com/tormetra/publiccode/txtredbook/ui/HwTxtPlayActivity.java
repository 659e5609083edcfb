/*
 * Shows a text file chosen by path: start passes the path in the "filePath" extra, and onCreate
 * reads the whole file into memory, decodes it as strict UTF-8, falls back to GBK when that fails,
 * and shows the text under the file's name.
 */
package com.tormetra.publiccode.txtredbook.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Reads a local text file (UTF-8, else GBK as Chinese text files often are).
 */
public class HwTxtPlayActivity extends Activity {

    public static void start(Context context, String filePath) {
        Intent intent = new Intent(context, HwTxtPlayActivity.class);
        intent.putExtra("filePath", filePath);
        CommonUtils.startActivitySafely(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_txt_play);
        File file = new File(getIntent().getStringExtra("filePath"));
        ((TextView) findViewById(R.id.txt_title)).setText(file.getName());
        findViewById(R.id.txt_back).setOnClickListener(v -> finish());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies 8 KB at a time until read returns -1 at the end of the file.
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            String text;
            try {
                // A fresh decoder reports malformed input instead of replacing it, which is what
                // lets invalid UTF-8 reach the GBK branch.
                text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                text = new String(bytes, Charset.forName("GBK"));
            }
            ((TextView) findViewById(R.id.txt_content)).setText(text);
        } catch (Exception e) {
            // Any failure while reading or decoding ends here, with the title and back button
            // already set.
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        }
    }
}
