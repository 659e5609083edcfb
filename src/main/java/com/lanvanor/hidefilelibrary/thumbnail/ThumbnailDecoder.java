/*
 * Universal Image Loader decoder that turns a file URI into a Bitmap by one of three routes,
 * chosen from static flags shared by all instances. When useCustomDecoder is set, it uses one of
 * two MediaUtils decoders; otherwise it fetches the MediaStore mini thumbnail by media id.
 */
package com.lanvanor.hidefilelibrary.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.lanvanor.hidefilelibrary.ImageRepository;
import com.lanvanor.hidefilelibrary.util.MediaUtils;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;
import java.util.Map;

/**
 * View显示图片时的回调
 */
public class ThumbnailDecoder implements ImageDecoder {
    public static boolean useCustomDecoder = false;
    public static int mode = 0;
    public static Map<Integer, Long> idCache;
    private Context context;
    BitmapFactory.Options options;
    private BaseImageDecoder baseDecoder;

    public ThumbnailDecoder(Context context) {
        this.context = context;
        options = new BitmapFactory.Options();
        // Asks for half width and height; for example, 512x384 becomes 256x192.
        options.inSampleSize = 2;
        baseDecoder = new BaseImageDecoder(false);
    }

    @Override
    public Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        // Strips the file scheme prefix to leave a plain filesystem path.
        String path = ImageDownloader.Scheme.FILE.crop(imageDecodingInfo.getImageUri());
        Bitmap originBitmap ;
        if (useCustomDecoder) {
            // Mode 1 is passed through to decodeBitmapToSize; any other mode uses
            // decodeSampledBitmap.
            if (mode == 1) {
                originBitmap = MediaUtils.decodeBitmapToSize(path, mode);
            } else {
                originBitmap = MediaUtils.decodeSampledBitmap(path);
            }
        } else {
            long mediaId;
            if (null != idCache) {
                if (null == path) {
                    return null;
                }
                // idCache is keyed by path.hashCode(). A path with no entry unboxes null and
                // throws NullPointerException, so the cache must hold every decoded path.
                mediaId = idCache.get(path.hashCode());
            } else {
                mediaId = ImageRepository.queryImageId(context, path);
            }
            originBitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), mediaId, MediaStore.Images
                    .Thumbnails.MINI_KIND, options);
        }
        return originBitmap;
    }
}
