/*
 * Holds one vault album as the album list shows it; it is Serializable so PhotoActivity can
 * receive it as the intent extra "PackageObject".
 */
package com.lanvanor.hidefilelibrary.entity;

import java.io.Serializable;

/**
 * An album of the photo vault as listed: id, shown name, cover image and image count.
 */
public class ImageBean implements Serializable {
    /**
     * The album's row id; PhotoActivity saves picked photos under it and reads paths by it.
     */
    private int id;
    /**
     * Shown as PhotoActivity's title.
     */
    private String folderName;
    private String topImagePath;
    private int imageCounts;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }
}
