/*
 * Manages folder rows in the package table and builds folder summaries by pairing each package
 * with its image rows in imagevideo. Package _id 1 is protected, since rename and deletePackage
 * refuse it. Each summary counts the images and picks a cover path, using two extra queries per
 * package.
 */
package com.lanvanor.hidefilelibrary.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvanor.hidefilelibrary.entity.ImageBean;
import com.lanvanor.hidefilelibrary.entity.PackageObject;

import java.util.ArrayList;
import java.util.List;

public class PackageDao {
	private SQLiteDatabase database;

	public PackageDao(SQLiteDatabase database) {
		this.database = database;
	}

	public boolean exists(String packageName) {
		boolean isHasData = false;
		try {
			// The argument is matched against flie_type, not package_name, so this reports whether
			// any package of that type exists.
			Cursor cursor = database.rawQuery("select package_name from package WHERE flie_type = ? ", new String[]{packageName});
			isHasData = cursor.moveToFirst();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isHasData;
	}

	public void insert(PackageObject packageObject) {
		database.execSQL("INSERT INTO package(package_name,flie_type, creat_time,  child_count) " +
						"VALUES( ?,?, ?, ?)",
				new Object[]{
						packageObject.getName(),
						packageObject.getType(),
						packageObject.getTime() + "",
						packageObject.getCount()});
	}

	public boolean rename(int _id, String name) {
		// Returns false without touching the database for _id 1. Otherwise it returns true only if
		// a row with that _id was updated.
		if (_id == 1) {
			return false;
		}
		ContentValues cv = new ContentValues();
		cv.put("package_name", name);
		return database.update("package", cv, " _id = " + _id, null) != 0;

	}
	public void addPackage(String packageName){
		PackageObject packageObject = new PackageObject();
		packageObject.setName(packageName);
		packageObject.setTime(System.currentTimeMillis());
		packageObject.setType("image");
		insert(packageObject);
	}

	public boolean deletePackage(int packageId) {
		if (packageId == 1) {
			return false;
		}
		// Only the package row is removed; imagevideo rows still pointing at this package_id are
		// left as they are.
		return database.delete("package", " _id = " + packageId, null) != 0;
	}


	@SuppressLint("Range")
	public List<ImageBean> getPackageList(Context context) {
		List<ImageBean> ibs = new ArrayList<>();
		String sql = "SELECT _id , package_name FROM package WHERE flie_type = ? ORDER BY creat_time ASC ";
		Cursor cursor = database.rawQuery(sql, new String[]{"image"});

		if (cursor.moveToFirst()) {
			do {
				ImageBean ib = new ImageBean();
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				ib.setId(id);
				String folderName = cursor.getString(cursor.getColumnIndex("package_name"));
				ib.setFolderName(folderName);
				// With time DESC, the first row is the image with the greatest time text, and its
				// path becomes the folder cover. An empty folder leaves the cover unset.
				String sql1 = "SELECT file_path_new FROM imagevideo WHERE package_id = " + id +
						" AND file_style = ? ORDER BY time DESC ";
				Cursor cursor1 = database.rawQuery(sql1, new String[]{"image"});
				if (cursor1.moveToFirst()) {
					ib.setTopImagePath(cursor1.getString(cursor1.getColumnIndex("file_path_new")));
				}
				// COUNT always yields one row, so a folder with no images gets 0, and three
				// matching images give num 3.
				Cursor c1 = database.rawQuery("SELECT COUNT(package_id) AS num FROM imagevideo WHERE package_id = " + id +
						" AND file_style = ? ", new String[]{"image"});
				if(c1.moveToFirst()){
					ib.setImageCounts(c1.getInt(c1.getColumnIndex("num")));
				}
				// The stored name "default" is shown as a localized label instead.
				if ("default".equals(folderName)){
					ib.setFolderName("默认文件夹");
				}
				ibs.add(ib);
				cursor1.close();
				c1.close();
			} while (cursor.moveToNext());
		}
		cursor.close();

		return ibs;
	}

	@SuppressLint("Range")
	public ImageBean getPackageById(int id) {

		ImageBean ib = new ImageBean();
		// With no match, the returned ImageBean is empty rather than null. Unlike in
		// getPackageList, the "default" name is not relabelled here.
		Cursor cursor = database.rawQuery("SELECT _id , package_name FROM package WHERE flie_type = ? AND _id = ? ", new String[]{"image",id+""});

		if (cursor.moveToFirst()) {
			ib.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			ib.setFolderName(cursor.getString(cursor.getColumnIndex("package_name")));
			String sql1 = "SELECT file_path_new FROM imagevideo WHERE package_id = " + id +
					" AND file_style = ? ORDER BY time DESC ";
			Cursor cursor1 = database.rawQuery(sql1, new String[]{"image"});
			if (cursor1.moveToFirst()) {
				ib.setTopImagePath(cursor1.getString(cursor1.getColumnIndex("file_path_new")));
			}
			Cursor c1 = database.rawQuery("SELECT COUNT(package_id) AS num FROM imagevideo WHERE package_id = " + id +
					" AND file_style = ? ", new String[]{"image"});
			if(c1.moveToFirst()){
				ib.setImageCounts(c1.getInt(c1.getColumnIndex("num")));
			}

			cursor1.close();
			c1.close();
		}
		cursor.close();

		return ib;
	}
	
	@SuppressLint("Range")
	public PackageObject findByName(String packageName) {
		String sql = "SELECT _id,package_name,flie_type, creat_time,child_count FROM package WHERE package_name = ? ";
		Cursor cursor = database.rawQuery(sql, new String[]{packageName});

		PackageObject packageObject = null;
		// Only the first row is used if several packages share the name, and null is returned when
		// none match.
		if (cursor.moveToFirst()) {
			packageObject = new PackageObject();
			packageObject.setCount(cursor.getInt(cursor.getColumnIndex("child_count")));
			String creat_time = cursor.getString(cursor.getColumnIndex("creat_time"));
			try {
				// A creat_time that is NULL or not a whole number is ignored, and the time stays
				// at PackageObject's default.
				packageObject.setTime(Long.parseLong(creat_time));
			} catch (Exception e) {
			}
			packageObject.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			packageObject.setName(cursor.getString(cursor.getColumnIndex("package_name")));
			packageObject.setType(cursor.getString(cursor.getColumnIndex("flie_type")));
		}
		cursor.close();
		return packageObject;
	}

}
