package com.tormetra.publiccode.bean;

/**
 * A picture of the system's media store.
 */
public class ImageSys {
    public String id;
    public String path;
    public String width;
    public String height;
    public String size;
    public String dataModified;
}
