/*
 * Video helpers for formatting, thumbnails, MediaStore cleanup and a remembered last-played video.
 * The playback record lives in the "user_info" preferences under keys "last_v_f" and "last_v_n":
 * savePlaybackRecord writes them, getLastPlayedVideo reads them and clearPlaybackRecord removes
 * them. Thumbnails come from ThumbnailUtils and are scaled with extractThumbnail.
 * loadVideoThumbnail memoizes them in BitmapCache by path, and ensureThumbnailCached and
 * getVideoThumbnail write them to disk as JPEG.
 */
package com.lanvanor.hidefilelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.tormetra.publiccode.util.CommonUtils;
import com.lanvanor.hidefilelibrary.entity.Video;
import com.lanvanor.hidefilelibrary.thumbnail.BitmapCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class VideoUtils {
	static int SECONDS_PER_MINUTE = 60;
	static int SECONDS_PER_HOUR = 60 * 60;
	static DecimalFormat sizeFormat = new DecimalFormat("#.00");
	static int kilobyte = 1024;
	static int megabyte = kilobyte * kilobyte;
	static int gigabyte = kilobyte * megabyte;
	private static final String TAG = "t";

	/**
	 * 清除播放记录
	 */
	public static void clearPlaybackRecord(Context context, Video video) {
		Logger.info(TAG, "清除播放记录");
		SharedPreferences sharedPref = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		sharedPref.edit().remove("last_v_f").commit();
		sharedPref.edit().remove("last_v_n").commit();
	}

	
	/**
	 * Single quotes are doubled to form an SQL string literal, so "it's.mp4" becomes 'it''s.mp4'.
	 */
	public static void deleteVideoFromMediaStore(Context c, String fileFullPath) {
		c.getContentResolver().delete(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Video.VideoColumns.DATA + " = " + "'"
						+ fileFullPath.replaceAll("'", "''") + "'", null);
	}
	
		/**
		 * Takes milliseconds and returns HH:MM:SS. For example, 3725000 becomes 3725 seconds,
		 * which gives "01:02:05". Hours of 100 or more keep all their digits, and zero or negative
		 * input returns the placeholder.
		 */
		public static String formatDuration(long duration){
			if (duration <= 0){
				return "__:__:__";
			}
			duration = duration/1000;
			String h = String.valueOf(duration/(SECONDS_PER_HOUR));
			String m = String.valueOf(duration%(SECONDS_PER_HOUR) /SECONDS_PER_MINUTE);
			String s = String.valueOf(duration%SECONDS_PER_MINUTE);
			h = h.length() == 1 ? "0"+h : h;
			m = m.length() == 1 ? "0"+m : m;
			s = s.length() == 1 ? "0"+s : s;
			return h + ":" + m + ":" + s;
		}

	/**
	 * null returns the placeholder, but non-numeric text throws NumberFormatException from
	 * Long.parseLong.
	 */
	public static String formatDurationFromString(String duration) {
		if (duration == null){
			return "__:__:__";
		}
		return formatDuration(Long.parseLong(duration));
	}
	public static String formatVideoSize(long size) {
		double result = ((double)size + 0.0) / (double)megabyte;
		if (result < 1) {
			return "0" + sizeFormat.format(result) + "M";
		} else {
			return sizeFormat.format(result) + "M";
		}
	}
	/**
	 * Unlike the duration variant, unparseable input is caught here and yields "".
	 */
	public static String formatVideoSizeFromString(String size) {
		try {
			return formatVideoSize(Long.valueOf(size));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Calls XorFileCipher.decryptFileWithLog on the path before ThumbnailUtils reads the video,
	 * and XorFileScrambler.decryptFileByPath after. The scaled thumbnail is also saved as a JPEG
	 * beside the video.
	 */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		XorFileCipher.decryptFileWithLog(videoPath);
		Bitmap bitmap = null;
		// 获取视频的缩略图
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		XorFileScrambler.decryptFileByPath(videoPath);
		if (bitmap != null) {
			
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

			// The JPEG path is the video path without its last extension, so "/v/a.mp4" is saved
			// as "/v/a".
			String ency_pic_file = videoPath.substring(0, videoPath.lastIndexOf("."));

			File encyPicFile = new File(ency_pic_file);

			if (!encyPicFile.exists()) {

				VideoUtils.saveBitmapAsJpeg(ency_pic_file, bitmap);
			}
			encyPicFile = null;
		}
		return bitmap;
	}
	
	/**
	 * 得到上次播放的视频信息
	 * @param context
	 */
	public static Video getLastPlayedVideo(Context context) {
		Logger.info(TAG, "得到上次播放的视频信息");
		Video video = new Video();
		SharedPreferences sharedPref = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		video.fileNameFrom = sharedPref.getString("last_v_f", null);
		video.filePathNew = sharedPref.getString("last_v_n", null);
		Logger.info(TAG, "得到播放记录：v:f:"+video.fileNameFrom);
		Logger.info(TAG, "得到播放记录：v:n:"+video.filePathNew);
		return video;
	}
	
	
	
	/**
	 * A cache hit returns the stored bitmap as is, whatever width, height or kind are requested
	 * now. Only non-null thumbnails are cached.
	 */
	public static Bitmap loadVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = null;
		
		if (BitmapCache.contains(videoPath)) {
			return BitmapCache.get(videoPath);
		}

		// 获取视频的缩略图
		try {
			bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null) {
			Logger.debug(TAG, "w" + bitmap.getWidth());
			Logger.debug(TAG, "h" + bitmap.getHeight());
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			BitmapCache.put(videoPath, bitmap);
		}
		return bitmap;
	}

	/**
	 * Broadcasts the MEDIA_SCANNER_SCAN_DIR action with the URI that FileUriUtils.getUri builds
	 * for the path.
	 */
	public static void scanVideoDirectory(Context context, String path) {
		Intent scanMediaScannerFileIntent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_DIR");
		
		Uri uri_content = FileUriUtils.getUri(context, new File(path));
		scanMediaScannerFileIntent.setData(uri_content);
		context.sendBroadcast(scanMediaScannerFileIntent);
	}
	/**
	 * The MediaStore row is removed when the file is deleted or was already gone. It is kept only
	 * when deletion fails.
	 */
	public static void deleteVideoFile(Context context, String item) {
		if (new File(item).exists()) {
			if (FileUtils.deleteQuietly(new File(item))) {
				Logger.debug(TAG, "删除系统内部视频成功：" + item);
				deleteVideoFromMediaStore(context, item);
			} else {
				Logger.debug(TAG, "删除系统内部视频失败：" + item);
			}
		} else {
			Logger.debug(TAG, "删除系统内部视频_已删除：" + item);
			deleteVideoFromMediaStore(context, item);
		}
	}
	/**
	 * An existing file is never overwritten. Otherwise the bitmap is written as JPEG at quality
	 * 80, and write errors are only printed.
	 */
	public static void saveBitmapAsJpeg(String filename, Bitmap bitmap) {
		File file = new File(filename);
		if (file.exists()) {

		} else {
			file = new File(filename);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Writes a thumbnail of 200×140 dp, converted to pixels, only when ency_pic_file does not
	 * exist yet. It goes through loadVideoThumbnail, so a cached bitmap is reused.
	 */
	public static void ensureThumbnailCached(Context context, String ency_pic_file, String videoPath) {
		File encyPicFile = new File(ency_pic_file);

		if (!encyPicFile.exists()) {
			Bitmap thumbnail = loadVideoThumbnail(
					videoPath,
					CommonUtils.dpToPx(context, 200),
					CommonUtils.dpToPx(context, 140), 3);
			if (thumbnail != null) {
				saveBitmapAsJpeg(ency_pic_file, thumbnail);
			}
		}
	}

	/**
	 * 保存播放记录
	 * @param context
	 * @param video
	 */
	public static void savePlaybackRecord(Context context, Video video) {
		Logger.info(TAG, "加入播放记录：v:f:"+video.fileNameFrom);
		Logger.info(TAG, "加入播放记录：v:n:"+video.filePathNew);
		SharedPreferences sharedPref = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		sharedPref.edit().putString("last_v_f",video.fileNameFrom).commit();
		sharedPref.edit().putString("last_v_n",video.filePathNew).commit();
	}

}
