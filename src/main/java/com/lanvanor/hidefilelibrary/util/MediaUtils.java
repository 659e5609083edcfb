/*
 * Image helpers that remove files and their MediaStore rows, trigger media scans, and decode
 * downsampled bitmaps from files read through XorFileInputStream. Both decoders read the whole
 * file into memory and then decode twice: first for bounds only, then with an inSampleSize derived
 * from those bounds.
 */
package com.lanvanor.hidefilelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvanor.hidefilelibrary.StoragePaths;

import java.io.File;
import java.io.IOException;

public class MediaUtils {
	private static final String TAG = "r";

	/**
	 * Deletes MediaStore image rows whose DATA column equals the path, passed as a bound argument.
	 * Any Throwable is swallowed.
	 */
	public static void deleteImageFromMediaStore(Context c, String imageFilePath) {
		try {
			c.getContentResolver().delete(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.ImageColumns.DATA + " = ?",
					new String[]{imageFilePath});
		} catch (Throwable e) {
		}
	}

	/**
	 * Synchronized on the MediaUtils class, so only one decode from this class runs at a time.
	 */
	public synchronized static Bitmap decodeSampledBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		File f = new File(filePath);
		Bitmap returnBit = null;

		byte[] data = null;

		try (XorFileInputStream xis = new XorFileInputStream(filePath)) {
			// If the file could not be opened, XorFileInputStream has no underlying stream and
			// available() returns 0, so a missing file also returns null here.
			if (xis.available() == 0) {
				return null;
			}
			data = new byte[xis.available()];
			xis.read(data);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (data == null)
			return null;
		f = new File(filePath);
		// This pass has inJustDecodeBounds set, so it fills only outWidth and outHeight.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		Logger.debug(TAG, "bitmap为空");

		float wd1 = options.outWidth;
		float hd1 = options.outHeight;
		wd1 = (wd1 > hd1) ? wd1 : hd1;

		// The sample size is the longer side divided by 150, floored, with a minimum of 1. A
		// 4000×3000 image gives 26, and a 100×80 image gives 1.
		hd1 = (int) (wd1 / 150.0F);

		int sini = (int) hd1;
		hd1 = (sini > 0) ? sini : 1;

		options.inSampleSize = (int) hd1;

		options.inJustDecodeBounds = false;
		returnBit = BitmapFactory.decodeByteArray(data, 0, data.length,
				options);

		if (returnBit == null)
			return null;
		int nw = returnBit.getWidth();
		int nh = returnBit.getHeight();

		return returnBit;
	}

	@SuppressWarnings("resource")
	public synchronized static Bitmap decodeBitmapToSize(String filePath, int sizeModel) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		File f = new File(filePath);
		Bitmap returnBit = null;

		byte[] data = null;
		
		try (XorFileInputStream xis = new XorFileInputStream(filePath)) {
			if (xis.available() == 0) {
				return null;
			}
			data = new byte[xis.available()];
			xis.read(data);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
			if (data == null)
				return null;
			
			f = new File(filePath);
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			Logger.debug(TAG, "bitmap为空");

			float wd = options.outWidth;
			float hd = options.outHeight;

			// For example, 3000×2000 with divisors 300 and 400 gives 10 and 5. Since 10 > 5,
			// inSampleSize becomes 10. When height's quotient is larger or equal, it is used
			// instead, clamped to at least 1.
			wd = (int) (wd * 1.0f / StoragePaths.scanStatus);
			hd = (int) (hd * 1.0f / StoragePaths.scanCount);
			
			if (wd > hd){
				wd = (wd > 1) ? wd : 1;
			}else{
				hd = (hd > 1) ? hd : 1;
				wd = hd;
			}

			int sini = (int) wd;
			wd = (sini > 0) ? sini : 1;

			options.inSampleSize = (int) wd;

			options.inSampleSize = (int) wd;
			options.inJustDecodeBounds = false;
			returnBit = BitmapFactory.decodeByteArray(data, 0, data.length,
					options);

			if (returnBit == null)
				return null;
		int nw = returnBit.getWidth();
		int nh = returnBit.getHeight();

		return returnBit;
	}

	public static void updateMediaLibrary(Context context, String path) {
		Logger.debug(TAG, "更新系统图片库");
		scanMediaFile(context, path);
	}

	/**
	 * The MediaStore row is removed when the file is deleted or was already gone. It is kept only
	 * when deletion fails.
	 */
	public static void deleteImageFile(Context context, String item) {
		if (new File(item).exists()) {
			if (FileUtils.deleteQuietly(new File(item))) {
				Logger.debug(TAG, "删除系统内部图片成功：" + item);
				deleteImageFromMediaStore(context, item);
			} else {
				Logger.debug(TAG, "删除系统内部图片失败：" + item);
			}
		} else {
			Logger.debug(TAG, "删除系统内部图片_已删除：" + item);
			deleteImageFromMediaStore(context, item);
		}
	}
	// 扫描图片库
	private static void scanMediaFile(Context context, String path) {
		Intent scanMediaScannerFileIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ path));
		context.sendBroadcast(scanMediaScannerFileIntent);
	}
}
