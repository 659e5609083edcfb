/*
 * Deletes and lists the app's saved images, using either MediaStore or the plain file system
 * depending on whether BrowserUtils reports storage permission or manager access. Deleting removes
 * the file on disk and, when permission is held, also the MediaStore row that has the image's id.
 * Listing with permission reads MediaStore rows in the AppConfig.appFolder bucket, newest first,
 * and fills in each ImageSys field. Without permission it walks the app's own external files
 * folder and sets only the path.
 */
package com.prilabex.mybrowser.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.tormetra.publiccode.bean.ImageSys;
import com.tormetra.publiccode.util.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageStoreUtils {

    private static HashMap<String, String> imageExtensions = new HashMap<String, String>();

    static {
        imageExtensions.put(".jpg", null);
        imageExtensions.put(".jpeg", null);
        imageExtensions.put(".png", null);
    }

    /**
     * 删除图片
     */
    public static void deleteImage(ImageSys imageSys, Context context) {
        try {
            // The permission check decides whether MediaStore is touched at all. Without
            // permission only the file on disk is removed, and any MediaStore row is left as it
            // is.
            boolean flag = BrowserUtils.hasStoragePermissionOrManager(context, PermissionUtils.STORAGE_PERMISSIONS);
            if (flag) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                File file = new File(imageSys.path);
                if (file.exists()) {
                    file.delete();
                }
                // Removes the MediaStore row whose _ID equals imageSys.id, whether or not the file
                // existed on disk.
                context.getContentResolver().delete(uri, MediaStore.Images.Media._ID + " =? ", new String[]{imageSys.id});
            } else {
                File file = new File(imageSys.path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any failure, such as new File throwing on a null path, is printed and swallowed, so
            // the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * 删除图片集合
     */
    public static void deleteImages(List<ImageSys> params, Context context) {
        // Deletes the images one at a time. A failure on one image is caught inside deleteImage
        // and does not stop the rest.
        for (int i = 0; i < params.size(); i++) {
            ImageStoreUtils.deleteImage(params.get(i), context);
        }
    }

    /**
     * 查询图片
     */
    @SuppressLint("InlinedApi")
    public static List<ImageSys> queryImages(Context context) {
        // Returns images from the AppConfig.appFolder folder. Any exception, including a null
        // cursor, yields an empty list instead.
        try {
            List<ImageSys> listImages = new ArrayList<ImageSys>();
            boolean flag = BrowserUtils.hasStoragePermissionOrManager(context, PermissionUtils.STORAGE_PERMISSIONS);
            if (flag) {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Rows are sorted by date modified, descending, so the newest image comes first.
                // Try-with-resources closes the cursor even when the loop exits early.
                try (Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " =? ", new String[]{AppConfig.appFolder}, MediaStore.Images.Media.DATE_MODIFIED + " desc")) {
                    while (cursor.moveToNext()) {
                        String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        // A bucket is matched by folder name only, so rows whose path lies outside
                        // AppConfig.downloadDir are dropped here.
                        if (!imgPath.startsWith(AppConfig.downloadDir)) {
                            continue;
                        }
                        String imagId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        long imgWidth = 0;
                        long imgHeight = 0;
                        long imgSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                        long imgDataModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        // Below API 17, width and height keep their initial 0, so those images
                        // report "0" for both.
                        if (BrowserUtils.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            imgWidth = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                            imgHeight = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        }
                        ImageSys imageSys = new ImageSys();
                        imageSys.id = imagId;
                        imageSys.width = imgWidth + "";
                        imageSys.height = imgHeight + "";
                        imageSys.path = imgPath;
                        // Size is given in whole kilobytes by integer division: 1536 bytes becomes
                        // "1KB", and anything under 1024 bytes becomes "0KB".
                        imageSys.size = imgSize / 1024 + "KB";
                        imageSys.dataModified = DateUtils.formatDate(imgDataModified) + "";
                        listImages.add(imageSys);
                    }
                }
            } else {
                // The fallback lists the appFolder subfolder of the app-specific external files
                // directory. It skips subfolders and fills in only the path, so id, size and the
                // other fields stay unset.
                File file = new File(context.getExternalFilesDir("") + File.separator + AppConfig.appFolder);
                File[] files = file.listFiles();
                for (File f : files) {
                    if (f.isDirectory()) {
                        continue;
                    }
                    ImageSys imageSys = new ImageSys();
                    imageSys.path = f.getAbsolutePath();
                    listImages.add(imageSys);
                }
            }
            return listImages;
        } catch (Exception e) {
        }
        return new ArrayList<ImageSys>();
    }
}
