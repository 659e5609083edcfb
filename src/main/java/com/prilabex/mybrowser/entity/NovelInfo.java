/*
 * Mutable record describing one novel: cover url, title, author, intro, chapter count, status text
 * and latest chapter. It is built empty and filled through setters, and no setter validates its
 * argument.
 */
package com.prilabex.mybrowser.entity;

public class NovelInfo {

    //封面
    private  String coverUrl;
    //标题
    private  String title;
    //作者
    private  String author;
    //简介
    private  String intro;
    //章节总数
    private  int totalChapters;
    //小说状态
    private  String status;
    /**
     * Held as its own string, apart from totalChapters, so it is never derived from the count.
     */
    private  String latestChapter;

    public String getLatestChapter() {
        return latestChapter;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getStatus() {
        return status;
    }

    /**
     * totalChapters is a plain int, and 0 is both its default and a possible real count.
     */
    public int getTotalChapters() {
        return totalChapters;
    }


    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public void setLatestChapter(String latestChapter) {
        this.latestChapter = latestChapter;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalChapters(int totalChapters) {
        this.totalChapters = totalChapters;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Every field starts as null or 0 until its setter runs.
     */
    public NovelInfo(){}
}
