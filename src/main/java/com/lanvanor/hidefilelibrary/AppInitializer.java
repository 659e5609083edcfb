package com.lanvanor.hidefilelibrary;

import android.content.Context;

import com.lanvanor.hidefilelibrary.thumbnail.ThumbnailDecoder;
import com.lanvanor.hidefilelibrary.util.FileImageDownloader;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;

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

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext).
                threadPoolSize(procCount).
                threadPriority(7).
                memoryCache(new LruMemoryCache(6291456)).
                imageDecoder(new ThumbnailDecoder(appContext)).
                imageDownloader(new FileImageDownloader()).
                tasksProcessingOrder(QueueProcessingType.FIFO).
                build();
        // Initialize ImageLoader with configuration.
        L.writeLogs(true);
        ImageLoader.getInstance().init(config);
    }
    public static void init(Context context) {
        appContext = context;
        initImageLoader();
    }
}
