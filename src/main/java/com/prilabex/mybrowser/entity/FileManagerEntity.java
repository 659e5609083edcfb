/*
 * Serializable pair of a category name and an int count, so the whole object can go through Java
 * serialization. The name stays null and the count stays 0 until their setters are called.
 */
package com.prilabex.mybrowser.entity;

import java.io.Serializable;

public class FileManagerEntity implements Serializable{
    private String categryName;
    private int categryNum;


    public String getCategryName() {
        return categryName;
    }

    public int getCategryNum() {
        return categryNum;
    }

    public void setCategryName(String categryName) {
        this.categryName = categryName;
    }

    public void setCategryNum(int categryNum) {
        this.categryNum = categryNum;
    }
}
