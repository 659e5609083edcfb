/*
 * Plain holder for one package table row (id, name, type, time, count), with a getter and setter
 * for each field and no checks on any value.
 */
package com.lanvanor.hidefilelibrary.entity;

/**
 * A row of the package table.
 */
public class PackageObject {
    private int id;
    private String name;
    private String type;
    private long time;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
