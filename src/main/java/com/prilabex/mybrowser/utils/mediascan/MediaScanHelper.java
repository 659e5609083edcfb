package com.prilabex.mybrowser.utils.mediascan;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.prilabex.mybrowser.utils.AppConfig;

public class MediaScanHelper {

    /**
     * Asks the media scanner to index path, both through the scan broadcast and through
     * MediaScannerConnection, so the file can show up in MediaStore queries.
     */
    public static void scanFile(Context context, String path) {
        broadcastScan(context, path);
    }

    private static void broadcastScan(Context context, String path) {
        context.sendBroadcast(
                new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path))
        );
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
