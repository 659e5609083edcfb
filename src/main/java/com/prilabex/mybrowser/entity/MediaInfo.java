/*
 * Mutable record of one media item: its name, length, cover path, file path, pixel size,
 * description, id and url. It is built with the empty constructor and filled through setters, and
 * no setter checks its argument.
 */
package com.prilabex.mybrowser.entity;

public class MediaInfo {


    //视频标题
    private String  name;
    //视频长度
    private int    duration;
    //缩略路径
    private String cover;
    //视频文件名
    private String path;
    //视频宽
    private int    width;
    //视频高
    private int    height;
    private String description;
    //id
    private int    id;
    /**
     * url and path are independent fields, so setting one never changes the other.
     */
    private String url;

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Returns the stored value unchanged, with no unit conversion or range check, so 0 can mean
     * either that it was never set or that the item has zero length.
     */
    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Leaves every int at 0 and every string at null, so readers must allow for a width, height or
     * duration of 0.
     */
    public MediaInfo() {
    }
}
