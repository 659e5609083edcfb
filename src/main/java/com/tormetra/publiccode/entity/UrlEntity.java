/*
 * Carries one stored row through plain getters and setters. It is Serializable, so it can travel
 * in an Intent or Bundle.
 */
package com.tormetra.publiccode.entity;

import java.io.Serializable;

/**
 * One row of the bookmarks, the history or the novel bookmarks: an address or (type 1) a folder.
 */
public class UrlEntity implements Serializable {
    private long id;
    private String url;
    private String title;
    private String urlKey;
    private long timestamp;
    private int type;
    private long orderby;
    private int weight;
    private long parentfileid;
    /**
     * Public and serialized with the row. The field and isCheck()/setCheck read and write the same
     * value.
     */
    public boolean isCheck;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrlKey() { return urlKey; }
    public void setUrlKey(String urlKey) { this.urlKey = urlKey; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public long getOrderby() { return orderby; }
    public void setOrderby(long orderby) { this.orderby = orderby; }
    public int getWeight() { return weight; }
    public void setWeight(int weight) { this.weight = weight; }
    public long getParentfileid() { return parentfileid; }
    public void setParentfileid(long parentfileid) { this.parentfileid = parentfileid; }
    public boolean isCheck() { return isCheck; }
    public void setCheck(boolean check) { isCheck = check; }
}
