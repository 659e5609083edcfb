/*
 * Plain record of a file entry's name, path and size, built with the empty constructor and then
 * filled through setters.
 */
package com.prilabex.mybrowser.entity;

public class FileItem {

    private String name;
    private String path;
    /**
     * size is an int, so it cannot hold a value above 2,147,483,647.
     */
    private int size;

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }
    public FileItem(){

    }
}
