/*
 * Moves videos into and out of a hidden store and keeps a VideoDao record for each one. Deleting
 * removes the database row, then a companion file, then the stored file. The companion file's path
 * is the stored path without its extension. loadSystemVideos reads the device's video table from
 * MediaStore and works out ahead of time the path each video would get inside
 * StoragePaths.videoEncDir. Restoring decrypts the stored file in place and moves it back to its
 * original path. Only after the move succeeds does it drop the record and ask the media scanner to
 * index the file. restoreVideos repeats this for each video and reports progress through a
 * Handler.
 */
package com.lanvanor.hidefilelibrary;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.lanvanor.hidefilelibrary.database.VideoDao;
import com.lanvanor.hidefilelibrary.entity.Video;
import com.lanvanor.hidefilelibrary.entity.VideoSys;
import com.lanvanor.hidefilelibrary.util.FileNameGenerator;
import com.lanvanor.hidefilelibrary.util.FileUtils;
import com.lanvanor.hidefilelibrary.util.Logger;
import com.lanvanor.hidefilelibrary.util.XorFileCipher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HiddenVideoManager {
	/**
	 * Used for the content resolver, for broadcasts and for the media scanner connection.
	 */
	private Context context;
	private static final String TAG = "j";

	public HiddenVideoManager(Context context) {
		this.context = context;
	}

	/**
	 * delete a video
	 * 
	 * @param video
	 */
	public void deleteVideo(Video video, VideoDao videoDao) {
		// The database row is removed first, so it is gone even if the file steps below fail.
		videoDao.deleteByPath(video.filePathNew);
		try {
			// For /x/abc.dat the companion is /x/abc. If the path has no dot, lastIndexOf returns
			// -1 and substring throws. The catch swallows that and goes on to the main file.
			File file = new File(video.filePathNew.substring(0,video.filePathNew.lastIndexOf(".")));
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This runs whatever happened to the companion, because the exception above is caught.
		FileUtils.deleteQuietly(new File(video.filePathNew));

	}

	/**
	 * delete a video
	 *
	 * @param videoPath
	 */
	public void deleteVideoPath(String videoPath, VideoDao videoDao) {
		// Same steps as deleteVideo, for callers that hold only the stored path.
		videoDao.deleteByPath(videoPath);
		try {
			File file = new File(videoPath.substring(0,videoPath.lastIndexOf(".")));
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FileUtils.deleteQuietly(new File(videoPath));

	}

	/**
	 * delete videoList
	 * 
	 * @param videoList
	 */
	public void deleteVideos(List<Video> videoList, VideoDao videoDao) {
		for (int i = 0; i < videoList.size(); i++) {
			deleteVideo(videoList.get(i), videoDao);
		}
	}

	/**
	 * load system video list
	 * 
	 * @return
	 */
	public List<VideoSys> loadSystemVideos() {
		List<VideoSys> videoList = new ArrayList<VideoSys>();
		Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = context.getContentResolver();
		// Sorting by DATE_ADDED DESC puts the most recently added videos first, and the returned
		// list keeps that order.
		Cursor cursor = mContentResolver.query(mImageUri, new String[] { MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.MIME_TYPE,
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED,
				MediaStore.Video.Media.DATE_MODIFIED }, null, null, MediaStore.Video.VideoColumns.DATE_ADDED + " DESC");
		// If the provider returns no cursor, the caller gets an empty list, never null.
		if (cursor == null) {
			return videoList;
		}
		while (cursor.moveToNext()) {
			VideoSys video = new VideoSys();
			video.filePathFrom = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
			video.fileNameFrom=cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
			// Size, duration and modification time are kept as the raw column strings.
			video.size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
			video.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
			video.time = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
			// The hidden name is generated from the modification time, so the target path is known
			// before any file is moved.
			video.filePathNew = StoragePaths.videoEncDir + FileNameGenerator.generateNameFromPrefix(video.time);
			video.fileType=FileUtils.getFileExtension(video.fileNameFrom);
			Logger.info(TAG, video.toString());
			videoList.add(video);

		}
        Logger.info(TAG,"size"+videoList.size());
		cursor.close();
		return videoList;
	}

	/**
	 * restore a video
	 * 
	 * @param video
	 */
	public void restoreVideo(Video video,VideoDao videoDao) {
		// Decryption happens in place before the move, so the file that lands at filePathFrom
		// holds the decrypted content.
		XorFileCipher.decryptFileWithLog(video.filePathNew);
		boolean copyFlag=FileUtils.moveFileAndSetTime(video.filePathNew,video.filePathFrom, null);
		// The record and the companion file are removed only after a successful move. On failure
		// the record still points at filePathNew.
		if (copyFlag) {
			videoDao.deleteByPath(video.filePathNew);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			//更新多媒体库
			intent.setData(Uri.parse("file://" + video.filePathFrom));
			context.sendBroadcast(intent);

			// delete the companion file named without the extension
			try {
				File file = new File(video.filePathNew.substring(0,video.filePathNew.lastIndexOf(".")));
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// the XOR cipher is its own inverse, so applying it again puts the file back in its hidden form
			XorFileCipher.decryptFileWithLog(video.filePathNew);

		}
	}

	/**
	 * restore videos
	 * 
	 * @param handler
	 * 
	 * @param videos
	 * @param videoDao
	 */
	public void restoreVideos(Handler handler, List<Video> videos, VideoDao videoDao) {
		// arg1 counts the videos processed so far, for example 3 after the third. It advances even
		// when a move failed, and what=11 marks this as a progress message.
		for (int index = 0; index < videos.size(); index++) {
			restoreVideo(videos.get(index),videoDao);
			Message message = handler.obtainMessage();
			message.what = 11;
			message.arg1 = index + 1;
			handler.sendMessage(message);
		}

		// refresh album
		MediaScannerConnection.scanFile(context,
				new String[] {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" },
				null, null);
	}
}
