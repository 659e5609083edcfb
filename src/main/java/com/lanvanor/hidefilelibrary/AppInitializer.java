package com.lanvanor.hidefilelibrary;

import a.h.a.b.c_2;

import android.content.Context;

import com.lanvanor.hidefilelibrary.thumbnail.ThumbnailDecoder;
import com.lanvanor.hidefilelibrary.util.FileImageDownloader;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.d_2;

/**
 * 图片异步加载管理
 */
public class AppInitializer {
    public static Context appContext;
    private static void initImageLoader() {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        int procCount = Runtime.getRuntime().availableProcessors();

        com.nostra13.universalimageloader.core.e config = new com.nostra13.universalimageloader.core.e.b_2(appContext).
                z(procCount).
                A(7).
                x(new a.h.a.a.b.c.b_2(6291456)).
                u(new ThumbnailDecoder(appContext)).
                v(new FileImageDownloader()).
                y(QueueProcessingType.FIFO).
                t();
        // Initialize ImageLoader with configuration.
        c_2.h(true);
        d_2.f().g(config);
    }
    public static void init(Context context) {
        appContext = context;
        initImageLoader();
    }
}
