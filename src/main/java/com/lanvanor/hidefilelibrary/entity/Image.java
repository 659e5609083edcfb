/*
 * Mutable record for one image entry, kept in public fields: source path and name, new path, time,
 * resolution, file type, style, package id and size.
 */
package com.lanvanor.hidefilelibrary.entity;

public class Image {
	public int id;
	public String filePathFrom;
	public String fileNameFrom;
	public String filePathNew;
	public String time;
	public String resolution;
	public String fileType;
	public String fileStyle;
	public int packageId;
	public String size;

	@Override
	public String toString() {
		// Prints every field except packageId.
		return "Image [id=" + id + ", filePathFrom=" + filePathFrom
				+ ", fileNameFrom=" + fileNameFrom + ", filePathNew="
				+ filePathNew + ", time=" + time + ", size=" + size
				+ ", resolution=" + resolution + ", fileType=" + fileType
				+ ", fileStyle=" + fileStyle + "]";
	}

	/**
	 * Sets seven fields; fileStyle, size and packageId keep their defaults, which are null, null
	 * and 0.
	 */
	public Image(int id, String filePathFrom,
			String fileNameFrom, String filePathNew,
			String time, String resolution, String fileType) {
		super();
		this.id = id;
		this.filePathFrom = filePathFrom;
		this.fileNameFrom = fileNameFrom;
		this.filePathNew = filePathNew;
		this.time = time;
		this.resolution = resolution;
		this.fileType = fileType;
	}

	public Image() {
		super();
	}

}
