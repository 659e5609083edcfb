package com.tormetra.publiccode.bean.chapter;

/**
 * A chapter of a novel's catalogue: its title and address.
 */
public class ChapterEntity {
    private String title;
    private String link;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
