/*
 * Moves images in and out of hidden storage and keeps the ImageDao and PackageDao records in step
 * with the files. saveImage reads an image's dimensions, moves it under StoragePaths.imageEncDir,
 * XOR-scrambles it, inserts a record and drops it from the media library. restoreImage reverses
 * that and rescans the original path. getImageFolders groups MediaStore images by folder and
 * refreshes ThumbnailDecoder.idCache as a side effect.
 */
package com.lanvanor.hidefilelibrary;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanvanor.hidefilelibrary.database.ImageDao;
import com.lanvanor.hidefilelibrary.database.PackageDao;
import com.lanvanor.hidefilelibrary.entity.Image;
import com.lanvanor.hidefilelibrary.thumbnail.ThumbnailDecoder;
import com.lanvanor.hidefilelibrary.util.FileNameGenerator;
import com.lanvanor.hidefilelibrary.util.FileUtils;
import com.lanvanor.hidefilelibrary.util.Logger;
import com.lanvanor.hidefilelibrary.util.MediaUtils;
import com.lanvanor.hidefilelibrary.util.XorFileCipher;
import com.lanvanor.hidefilelibrary.util.XorFileScrambler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//数据库的基础操作
public class ImageRepository {
    private static final String TAG = "g";
    private Context context;
    public ImageRepository(Context c) {
        this.context = c;
    }

    @SuppressLint("Range")
    public static long queryImageId(Context context, String imagePath) {
        // Finds the MediaStore row whose DATA column equals the exact path. The method returns 0
        // when the cursor is null or no row matches, so 0 means not found.
        String where = MediaStore.Images.Media.DATA + " =? ";
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, null, where, new String[] { imagePath }, null);
        if (cursor == null) {
            return 0;
        }
        long id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        }
        cursor.close();
        return id;
    }

    //添加分组
    public boolean addPath(int packageId, String packageName, PackageDao packageDao) {
        // Returns false without renaming when any package already has this name. Otherwise the
        // result is whatever rename reports.
        if (packageDao.findByName(packageName) != null) { //本地判断一下名字重名
            return false;
        }
        return packageDao.rename(packageId, packageName);
    }

    //删除所选择的隐藏图片
    public void removeImage(String path, ImageDao imageDao) {
        imageDao.deleteByPath(path);
        File file = new File(path);
        FileUtils.deleteQuietly(file);
    }

    //删除隐藏分组分组
    public boolean deleteGroup(int packageId, ImageDao imageDao, PackageDao packageDao) {
        List<String> list = imageDao.getPathsByPackage(packageId);
        if (null != list && list.size() > 0) {
            // If the rows cannot be deleted, the method returns before touching any file, so no
            // record is left pointing at a deleted file.
            if (!imageDao.deleteByPackage(packageId)) {
                return false; //从数据库删除也要同步删除文件
            }
            for (int i = 0; i < list.size(); i++) {
                File file = new File(list.get(i));
                FileUtils.deleteQuietly(file);
            }
        }
        //分组不存在或为空时删除 没文件
        if (packageId != 1) {
            return packageDao.deletePackage(packageId);
        }
        return true;
    }



    /**
     * Maps each folder's absolute path to the image paths inside it; for example,
     * /sdcard/DCIM/a.jpg is added under /sdcard/DCIM. Rows come in DATE_ADDED DESC order, so each
     * list runs newest first. The map is empty when there is no context, resolver or cursor.
     */
    public HashMap<String, List<String>> getImageFolders() {
        HashMap<String, List<String>> hashMap = new HashMap<>();
        Map<Integer, Long> idCacheMap = new HashMap<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        if (context == null) return hashMap;
        ContentResolver mContentResolver = context.getContentResolver();

        if (mContentResolver == null) return hashMap;
        Cursor mCursor = mContentResolver.query(mImageUri, null, null,
                null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                try {
                    long id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    if (path == null) continue;
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) continue;
                    String dirPath = parentFile.getAbsolutePath();

                    // The key is path.hashCode(), so two paths with the same hash keep only the
                    // later id.
                    idCacheMap.put(path.hashCode(), id);
                    if (!hashMap.containsKey(dirPath)) {
                        List<String> pics = new ArrayList<>();
                        pics.add(path);
                        hashMap.put(dirPath, pics);
                    } else {
                        hashMap.get(dirPath).add(path);
                    }
                } catch (Exception e) {
                    // A row that fails to read is skipped, so the rest of the scan continues.
                    e.printStackTrace();
                }
            }
            // The shared cache is replaced only when at least one id was read, so an empty scan
            // keeps the previous cache.
            if (idCacheMap.size() > 0) {
                //缓存hashcode 和 id
                ThumbnailDecoder.idCache = idCacheMap;
            }

            mCursor.close();
        }
        return hashMap;
    }
    //保存隐藏图片
    public void saveImage(String oldPath, int packageId, ImageDao imageDao) {
        synchronized (this){
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
            // allocating pixels. This has to run before the move, while the file is still at
            // oldPath.
            options.inJustDecodeBounds = true;
            Image data = new Image();
            File fileFrom = new File(oldPath);
            // The hidden name is built from the source file's last-modified time and appended to
            // imageEncDir, which already ends with a separator.
            String s = StoragePaths.imageEncDir+FileNameGenerator.generateNameFromTimestamp(fileFrom.lastModified());
            File fileTo = new File(s);
            //文件名
            data.fileNameFrom = FileUtils.getFileName(oldPath);
            //来源地址
            data.filePathFrom = oldPath;
            //新地址
            data.filePathNew = fileTo.getAbsolutePath();
            //类型
            data.fileType = FileUtils.getFileExtension(data.fileNameFrom);
            //分组
            data.packageId = packageId;
            BitmapFactory.decodeFile(data.filePathFrom, options);
            //分辨率
            data.resolution = options.outWidth + " x " + options.outHeight;
            //大小
            data.size = String.valueOf(fileFrom.length());
            //修改时间
            data.time = String.valueOf(fileFrom.lastModified());
            Logger.debug(TAG,data.toString());
            try {
                // The steps run in order: move, scramble, insert, then drop from the media
                // library. An IOException stops the sequence at the failing step, so the later
                // steps, including the record insert, are skipped.
                FileUtils.moveFile(fileFrom,fileTo);
                //加密
                XorFileScrambler.decryptFile(fileTo);
                imageDao.insert(data);
                Logger.info(TAG,"添加数据库记录");
                MediaUtils.deleteImageFile(context, oldPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    //只是删除隐藏图片数据库记录，图片还存在， 并把图片还原到图库和 原目录里
    public void restoreImage(String path, ImageDao imageDao) {
        // The record is read before the lock is taken, and nothing happens if the path has no
        // record.
        Image data = imageDao.findByPath(path);
        synchronized (this){
            if (null != data) {
                XorFileCipher.decryptFile(path);

                // Only once the file is back at its original path, with data.time passed along, is
                // the record removed and the media library updated for that path.
                if (FileUtils.moveFileAndSetTime(path,data.filePathFrom,data.time)){
                    imageDao.deleteByPath(path);
                    Logger.info(TAG,"删除数据库记录");
                    MediaUtils.updateMediaLibrary(context, data.filePathFrom);
                }else {
                    //异或再次处理，文件回到隐藏时的状态
                    XorFileCipher.decryptFile(path);
                    Toast.makeText(AppInitializer.appContext, "\"" + data.filePathFrom + "还原失败，请重试", Toast.LENGTH_SHORT).show();
                    //还原失败
                    String newPath=data.filePathFrom +"_"+"还原失败";
                }
            }
        }
    }

    /**
     * restore all items in a package
     */
    public boolean restoreGroup(int packageId, ImageDao imageDao) {
        // Restores each hidden path in the package, then returns true only when no record remains,
        // so a single failed restore makes the result false.
        List<String> list = imageDao.getPathsByPackage(packageId);
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                restoreImage(list.get(i), imageDao);
            }
        }
        boolean hasRecords = imageDao.existsInPackage(packageId);
        return !hasRecords;
    }
}
