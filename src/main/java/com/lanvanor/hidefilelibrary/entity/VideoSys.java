/*
 * Mutable record with the same fields, constructors and toString layout as the video entry class,
 * held in public fields.
 */
package com.lanvanor.hidefilelibrary.entity;

public class VideoSys {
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
		// Prints all nine fields under the VideoSys label.
		return "VideoSys [id=" + id + ", filePathFrom=" + filePathFrom
				+ ", fileNameFrom=" + fileNameFrom + ", filePathNew="
				+ filePathNew + ", time=" + time + ", size=" + size
				+ ", duration=" + duration + ", fileType=" + fileType
				+ ", fileStyle=" + fileStyle + "]";
	}
	/**
	 * Sets every field except size, which stays null until it is assigned directly.
	 */
	public VideoSys(int id, String filePathFrom, String fileNameFrom,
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
	public VideoSys() {
		super();
	}
	
}
