/*
 * Plain holder for a path, width, height, size and modification value, all kept as strings.
 */
package com.lanvanor.hidefilelibrary.entity;

public class ImageSys {
	public String path;
	public String width;
	public String height;
	public String size;
	public String dataModified;
}
