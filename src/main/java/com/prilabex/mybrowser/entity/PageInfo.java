/*
 * Page entry with public icon, url and name strings, plus private pageIndex and pageCount ints
 * that the class writes but never reads.
 */
package com.prilabex.mybrowser.entity;

public class PageInfo {

    /**
     * These fields are public as well as having accessors, so writes can skip the setters.
     */
    public String icon;
    public String url;
    public String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private int pageIndex,pageCount;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PageInfo(){}
}
