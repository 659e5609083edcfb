package com.tormetra.publiccode.bean;

/**
 * A book the reader has opened: its catalogue address and title.
 */
public class NovelInfoEntity {
    private String url;
    private String title;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
