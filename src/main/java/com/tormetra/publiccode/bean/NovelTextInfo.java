/*
 * Holds a novel's reading state. The constructor sets the chapter position and whether it is
 * shown. The page position starts at 0 and the chapter list at null until their setters run.
 */
package com.tormetra.publiccode.bean;

import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.List;

/**
 * A novel kept as a tab label: its loaded chapters, where the reader was, and whether it is shown.
 */
public class NovelTextInfo {
    /**
     * Null until setFictionBeanList. curChapterPos is never checked against its size.
     */
    private List<FictionBean> fictionBeanList;
    private int curChapterPos;
    private int curPagePos;
    private boolean showNovel;

    public NovelTextInfo(int curChapterPos, boolean showNovel) {
        this.curChapterPos = curChapterPos;
        this.showNovel = showNovel;
    }

    public List<FictionBean> getFictionBeanList() { return fictionBeanList; }
    public void setFictionBeanList(List<FictionBean> fictionBeanList) { this.fictionBeanList = fictionBeanList; }
    public int getCurChapterPos() { return curChapterPos; }
    public void setCurChapterPos(int curChapterPos) { this.curChapterPos = curChapterPos; }
    public int getCurPagePos() { return curPagePos; }
    public void setCurPagePos(int curPagePos) { this.curPagePos = curPagePos; }
    public boolean isShowNovel() { return showNovel; }
    public void setShowNovel(boolean showNovel) { this.showNovel = showNovel; }
}
