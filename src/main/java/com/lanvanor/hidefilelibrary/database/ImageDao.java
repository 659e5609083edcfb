/*
 * Reads and writes image rows of the shared imagevideo table, tagging or filtering each one with
 * file_style "image" so video rows in the same table are left alone. Rows are looked up by
 * file_path_new and grouped by package_id, which the package queries match against a package row's
 * _id.
 */
package com.lanvanor.hidefilelibrary.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvanor.hidefilelibrary.entity.Image;
import com.lanvanor.hidefilelibrary.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImageDao {
	private static final String tag = "c";
	private SQLiteDatabase database;

	public ImageDao(SQLiteDatabase database){
		this.database = database;
	}
	
	public void insert(Image image) {
		// video_time is left NULL, and file_style is fixed to "image" rather than taken from the
		// Image.
		database.execSQL("INSERT INTO imagevideo(file_path_from,file_name_from, file_path_new, time, size,resolution,file_type,file_style,package_id) " +
                "VALUES( ?,?, ?, ?, ?,?, ?, ?,?)",
				new Object[]{
					image.filePathFrom,
						image.fileNameFrom,
						image.filePathNew, image.time,
						image.size, image.resolution,
						image.fileType,"image",image.packageId});

	}
	public void deleteByPath(String path) {
		this.database.delete("imagevideo", " file_path_new = ? AND file_style = ?",new String[]{path,"image"});
		Logger.debug(tag,"删除path:"+path);
	}

	public boolean deleteByPackage(int package_id) {
		// Returns true when at least one image row was removed. For example, a package holding 3
		// images deletes 3 rows and yields true, while an empty one yields false.
		int deleted = this.database.delete("imagevideo", " package_id = "+package_id+" AND file_style = ? ",new String[]{"image"});
		Logger.debug(tag,"删除path:"+package_id);
		return deleted != 0;
	}

	public boolean existsInPackage(int package_id) {
		Cursor cursor = database.rawQuery("SELECT _id FROM imagevideo WHERE file_style = ? AND package_id = ?",new String[]{"image",package_id+""});
		boolean isHasData = cursor.moveToFirst();
		cursor.close();
		return isHasData;
	}

	public List<String> getPathsByPackage(int package_id) {
		List<String> paths = new ArrayList<String>();
		// Highest _id first, so the most recently inserted image comes first.
		String sql = "SELECT file_path_new FROM imagevideo WHERE file_style = ? and package_id = ? order by _id desc";
		Cursor cursor = database.rawQuery(sql, new String[]{"image",package_id+""});
		if (cursor.moveToFirst()) {
	        do {
	        	String imagePath = cursor.getString(cursor.getColumnIndex("file_path_new"));
	        	paths.add(imagePath);
	        } while (cursor.moveToNext());
        } 
		cursor.close();
		Logger.debug(tag,"数目："+paths.size());
        for (int i = 0;i<paths.size() ;i++) {
        	Logger.debug(tag,"路径:"+i+" ："+paths.get(i));
        }
		return paths;
	}

	/**
	 * 根据路径查询图片信息
	 */
	public Image findByPath(String path) {
		String sql = "SELECT file_path_from,file_name_from,size,resolution,time,package_id FROM imagevideo WHERE file_path_new = ? AND file_style = ?";
		Cursor cursor = database.rawQuery(sql, new String[]{path,"image"});

		Image image = null;
		// If several rows share the path, each pass replaces image, so the last row read wins;
		// with no match, null is returned. file_path_new and fileType are not filled in.
		if (cursor.moveToFirst()) {
	        do {
	        	image = new Image();
	        	image.filePathFrom = cursor.getString(cursor.getColumnIndex("file_path_from"));
	        	image.fileNameFrom = cursor.getString(cursor.getColumnIndex("file_name_from"));
	        	image.size = cursor.getString(cursor.getColumnIndex("size"));
	        	image.resolution = cursor.getString(cursor.getColumnIndex("resolution"));
	        	image.time = cursor.getString(cursor.getColumnIndex("time"));
				// A NULL package_id leaves the Image's default packageId untouched.
				if(!cursor.isNull(cursor.getColumnIndex("package_id"))){
					image.packageId = cursor.getInt(cursor.getColumnIndex("package_id"));
				}
	        } while (cursor.moveToNext());
        }
		cursor.close();
		return image;
    }
}
