/*
 * Holds one news item. Only miniimgList has a setter, so whatever fills the other fields must
 * write them directly.
 */
package com.tormetra.publiccode.bean;

import java.util.List;

/**
 * A news feed item as the news server sends it; miniimg holds its pictures as JSON text.
 */
public class NewsBean {
    private String dnewsid;
    private String requestid;
    private String abilitytype;
    /**
     * Kept as the text the server sent, not as a boolean, so callers compare strings.
     */
    private String isvideo;
    private String newsurl;
    private String newSourceUrl;
    private String topic;
    private String newssource;
    private String newsdate;
    private String author;
    private int duration;
    private int playCount;
    private String thumbnailUrl;
    private String videoName;
    private String miniimg;
    private String miniimgsize;
    /**
     * Not derived from miniimg inside this class; it stays null until setMiniimgList is called.
     */
    private List<MiniimgBean> miniimgList;

    public String getDnewsid() { return dnewsid; }
    public String getRequestid() { return requestid; }
    public String getAbilitytype() { return abilitytype; }
    public String getIsvideo() { return isvideo; }
    public String getNewsurl() { return newsurl; }
    public String getNewSourceUrl() { return newSourceUrl; }
    public String getTopic() { return topic; }
    public String getNewssource() { return newssource; }
    public String getNewsdate() { return newsdate; }
    public String getAuthor() { return author; }
    public int getDuration() { return duration; }
    public int getPlayCount() { return playCount; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getVideoName() { return videoName; }
    public String getMiniimg() { return miniimg; }
    public String getMiniimgsize() { return miniimgsize; }
    public List<MiniimgBean> getMiniimgList() { return miniimgList; }
    public void setMiniimgList(List<MiniimgBean> miniimgList) { this.miniimgList = miniimgList; }

    /**
     * One picture entry. src has a getter only, like the outer fields.
     */
    public static class MiniimgBean {
        private String src;

        public String getSrc() { return src; }
    }
}
