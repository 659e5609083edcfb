package com.tormetra.publiccode.bean.chapter;

import java.util.List;

/**
 * A catalogue page as the page script reports it: its chapters, the address of the next catalogue
 * page, and the page picker's entries.
 */
public class ChapterListEntity {
    private List<ChapterEntity> chapter;
    private String next;
    private List<ChapterEntity> select;

    public List<ChapterEntity> getChapter() { return chapter; }
    public String getNext() { return next; }
    public List<ChapterEntity> getSelect() { return select; }
}
