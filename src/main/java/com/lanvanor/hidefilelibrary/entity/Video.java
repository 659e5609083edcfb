/*
 * Mutable record for one video entry, kept in public fields: source path and name, new path, time,
 * duration, file type, style and size, plus an int id.
 */
package com.lanvanor.hidefilelibrary.entity;

public class Video {
	public int id;
	public String filePathFrom;
	public String fileNameFrom;
	public String filePathNew;
	public String time;
	public String duration;
	public String fileType;
	public String fileStyle;
	public String size;

	@Override
	public String toString() {
		// Prints all nine fields.
		return "Video [id=" + id + ", filePathFrom=" + filePathFrom
				+ ", fileNameFrom=" + fileNameFrom + ", filePathNew="
				+ filePathNew + ", time=" + time + ", size=" + size
				+ ", duration=" + duration + ", fileType=" + fileType
				+ ", fileStyle=" + fileStyle + "]";
	}

	/**
	 * Sets every field except size, which stays null until it is assigned directly.
	 */
	public Video(int id, String filePathFrom, String fileNameFrom,
			String filePathNew, String time, String duration, String fileType,
			String fileStyle) {
		super();
		this.id = id;
		this.filePathFrom = filePathFrom;
		this.fileNameFrom = fileNameFrom;
		this.filePathNew = filePathNew;
		this.time = time;
		this.duration = duration;
		this.fileType = fileType;
		this.fileStyle = fileStyle;
	}

	public Video() {
		super();
	}

}
