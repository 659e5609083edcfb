package com.tormetra.publiccode.noveltranscode;

/**
 * One chapter of the novel open in the reader: its title, address, text and the address of the
 * book's catalogue.
 */
public class FictionBean {
    private String title;
    private String currentUrl;
    private String catalogUrl;
    private String content;
    private String nextUrl;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getCurrentUrl() { return currentUrl; }
    public void setCurrentUrl(String currentUrl) { this.currentUrl = currentUrl; }
    public String getCatalogUrl() { return catalogUrl; }
    public void setCatalogUrl(String catalogUrl) { this.catalogUrl = catalogUrl; }
    /** The chapter's text, paragraphs separated by "\n"; null while not extracted yet. */
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /** The address of the next chapter ("下一章"), "" when the page has none. */
    public String getNextUrl() { return nextUrl; }
    public void setNextUrl(String nextUrl) { this.nextUrl = nextUrl; }
}
