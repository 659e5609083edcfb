/*
 * Stores and lists video rows in the shared imagevideo table. Inserts are tagged with file_style
 * "video", and getAll reads them back newest first as Video objects.
 */
package com.lanvanor.hidefilelibrary.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvanor.hidefilelibrary.entity.Video;
import com.lanvanor.hidefilelibrary.entity.VideoSys;
import com.lanvanor.hidefilelibrary.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoDao {
	private static final String tag = "f";
	private SQLiteDatabase database;

	public VideoDao(SQLiteDatabase database){
		this.database = database;
	}
	
	public void insert(VideoSys video) {
		// package_id and resolution are not written, so video rows get a NULL package_id.
		database.execSQL("INSERT INTO imagevideo(file_path_from,file_name_from, file_path_new, time, size,video_time,file_type,file_style) " +
				"VALUES( ?,?, ?, ?, ?,?, ?, ?)",
				new Object[]{video.filePathFrom, video.fileNameFrom, video.filePathNew, video.time, video.size,
						video.duration, video.fileType,"video"});
		
	}
	public void deleteByPath(String path) {
		// Unlike the other queries here, this has no file_style filter, so an image row with the
		// same file_path_new is deleted too.
		this.database.delete("imagevideo", " file_path_new = ? ",new String[]{path});
		Logger.debug(tag,"删除path:"+path);
	}
	/**
	 * 查询视频表中所有视频
	 * 按_id降序排列
	 */
	public List<Video> getAll() {
		List<Video> list = new ArrayList<Video>();
		// Ordering by _id desc puts the latest insert first, and duration is filled from the
		// video_time column.
		String sql = "SELECT file_path_from, file_name_from, file_path_new, time, size, video_time FROM imagevideo WHERE file_style = ? order by _id desc";
		Cursor cursor = database.rawQuery(sql, new String[]{"video"});

		if (cursor.moveToFirst()) {
	        do {
	        	// A fresh Video is built per row; fileType is not read back.
	        	Video thumbnail = new Video();
	        	thumbnail.filePathFrom = cursor.getString(cursor.getColumnIndex("file_path_from"));
	        	thumbnail.filePathNew = cursor.getString(cursor.getColumnIndex("file_path_new"));
	        	thumbnail.fileNameFrom = cursor.getString(cursor.getColumnIndex("file_name_from"));
	        	thumbnail.time = cursor.getString(cursor.getColumnIndex("time"));
	        	thumbnail.size = cursor.getString(cursor.getColumnIndex("size"));
	        	thumbnail.duration = cursor.getString(cursor.getColumnIndex("video_time"));
	        	list.add(thumbnail);
	        } while (cursor.moveToNext());
        } 
		cursor.close();
		Logger.debug(tag,"数目："+list.size());
		return list;
	}
}
