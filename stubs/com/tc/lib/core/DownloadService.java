package com.tc.lib.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

/**
 * Stands in for com.tc.lib's download service (not served): hands out the downloader through its binder and, when
 * started, runs in the foreground until no download is left.
 */
public class DownloadService extends Service {
    private final DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {
        public FileDownloader getDownloader() {
            return FileDownloader.getInstance(DownloadService.this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("download", getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "download");
        }
        startForeground(1, builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager())).build());
        FileDownloader downloader = binder.getDownloader();
        downloader.setIdleCallback(() -> {
            if (!downloader.isDownloading()) stopSelf();
        });
        return START_NOT_STICKY;
    }
}
