package com.prilabex.mybrowser.yuedu.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.prilabex.mybrowser.reader.ReaderSettings;
import com.prilabex.mybrowser.yuedu.page.animation.PageAnimation;
import com.tormetra.publiccode.noveltranscode.FictionBean;
import com.tormetra.publiccode.util.ConfigPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapters a reader has open (FictionBeans, in the order they arrived), split into pages that
 * fit the page view with the reader settings, and the reading position (chapter, page). Offsets
 * are character offsets in a chapter's content, which is what read-aloud reports.
 */
public class PageController {

    public interface Callback {
        // A text containing "正在加载" while the chapter has no text yet, else "".
        void onLoadStatus(String msg);

        void onReadProgress(int chapterPos, int pagePos, int pageCount, boolean chapterEnd);

        List<FictionBean> getFictionList();

        // A tap in the middle of the page.
        void onMenuButton();

        // Past the last loaded page; the next chapter has not arrived.
        void onNextBlocked();

        // The reader opens for the first time.
        void onShowHint();

        void onPageIndex(int pageIndex);

        void onPageStart();

        void onPageEnd();
    }

    static class Line {
        String text;
        int start, end;
        boolean title;
        float y;
    }

    static class Page {
        int start, end;
        final List<Line> lines = new ArrayList<>();
    }

    // Set when the reader waits at the end for the next chapter: it turns there when it arrives.
    public boolean autoFlipPending;
    private final PageView view;
    private final Callback callback;
    private final Context context;
    private List<FictionBean> chapters = new ArrayList<>();
    private final Map<Integer, List<Page>> layouts = new HashMap<>();
    private int chapterPos, pagePos;
    private PageAnimation.Mode mode;
    private int aloudStart = -1, aloudNumber;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint highlightPaint = new Paint();

    PageController(PageView view, FictionBean fiction, Callback callback) {
        this.view = view;
        this.callback = callback;
        this.context = view.getContext();
        if (fiction != null) {
            chapters.add(fiction);
        }
        mode = PageAnimation.Mode.getPageMode(ReaderSettings.getInstance().getPageAnimation());
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        highlightPaint.setColor(0x4D3F7FFF);
        if (ConfigPrefs.isGuideNovel(context)) {
            callback.onShowHint();
        }
    }

    // A chapter already open (same address) is replaced, a new one goes to the end.
    public void setFiction(FictionBean fiction) {
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getCurrentUrl().equals(fiction.getCurrentUrl())) {
                chapters.set(i, fiction);
                layouts.remove(i);
                return;
            }
        }
        chapters.add(fiction);
    }

    public void setFictionList(List<FictionBean> list) {
        chapters = new ArrayList<>(list);
        layouts.clear();
    }

    public List<FictionBean> getFictionBeanList() {
        return chapters;
    }

    public int getChapterPos() {
        return chapterPos;
    }

    public int getPagePos() {
        return pagePos;
    }

    public PageAnimation.Mode getPageMode() {
        return mode;
    }

    public void setPageMode(PageAnimation.Mode mode) {
        this.mode = mode;
        view.refresh();
    }

    public void seekTo(int chapter, int page) {
        chapterPos = Math.max(0, Math.min(chapter, chapters.size() - 1));
        pagePos = Math.max(0, Math.min(page, pages(chapterPos).size() - 1));
        show();
    }

    // Splits the current chapter again, keeping the page position where possible.
    public void repaginate() {
        layouts.remove(chapterPos);
        seekTo(chapterPos, pagePos);
    }

    // Font size or spacing changed: every chapter is split again.
    public void refreshLayout() {
        layouts.clear();
        seekTo(chapterPos, pagePos);
    }

    public void refreshStyle() {
        view.refresh();
    }

    public void refreshPage() {
        show();
    }

    public void closeMenu() {
        view.stopTurn();
    }

    // The next chapter arrived: a reader waiting at the end moves on to it.
    public void loadNextChapter() {
        if (autoFlipPending && chapterPos < chapters.size() - 1) {
            autoFlipPending = false;
            nextChapter();
        }
    }

    public void nextChapter() {
        if (chapterPos < chapters.size() - 1) {
            seekTo(chapterPos + 1, 0);
        } else {
            autoFlipPending = true;
            callback.onNextBlocked();
        }
    }

    public boolean nextPage() {
        if (pagePos < pages(chapterPos).size() - 1) {
            seekTo(chapterPos, pagePos + 1);
        } else if (chapterPos < chapters.size() - 1) {
            seekTo(chapterPos + 1, 0);
        } else {
            autoFlipPending = true;
            callback.onNextBlocked();
            return false;
        }
        return true;
    }

    public boolean prevPage() {
        if (pagePos > 0) {
            seekTo(chapterPos, pagePos - 1);
        } else if (chapterPos > 0) {
            seekTo(chapterPos - 1, Integer.MAX_VALUE);
        } else {
            return false;
        }
        return true;
    }

    // Whether there is a page before (-1) or after (1) the current one.
    boolean hasPage(int direction) {
        return locate(direction) != null;
    }

    public String getCurrentContent() {
        return chapters.isEmpty() ? null : chapters.get(chapterPos).getContent();
    }

    // The text from the current page to the end of the chapter, what read-aloud speaks.
    public String getCurrentText() {
        String content = getCurrentContent();
        return content == null ? null : content.substring(currentPage().start);
    }

    public int getCurrentPos() {
        return currentPage().start;
    }

    public String getCurrentPageText() {
        String content = getCurrentContent();
        return content == null ? null : content.substring(currentPage().start, currentPage().end);
    }

    // Read-aloud reached this offset: it is highlighted and the page follows it.
    public void setAloudStart(int start) {
        aloudStart = start;
        aloudNumber = 0;
        int last = pages(chapterPos).size() - 1;
        int page = pagePos;
        while (page < last && start >= pages(chapterPos).get(page).end) {
            page++;
        }
        if (page != pagePos) {
            seekTo(chapterPos, page);
        } else {
            view.refresh();
        }
    }

    public void setAloudNumber(int number) {
        aloudNumber = number;
        view.refresh();
    }

    void onCenterTap() {
        callback.onMenuButton();
    }

    void onTurnStart() {
        callback.onPageStart();
    }

    void onTurnEnd() {
        callback.onPageEnd();
    }

    private void show() {
        if (getCurrentContent() == null) {
            callback.onLoadStatus("正在加载...");
        } else {
            callback.onLoadStatus("");
        }
        int count = pages(chapterPos).size();
        callback.onPageIndex(pagePos);
        callback.onReadProgress(chapterPos, pagePos, count, pagePos == count - 1);
        view.refresh();
    }

    private Page currentPage() {
        return pages(chapterPos).get(pagePos);
    }

    // The page `offset` pages away from the current one (-1, 0, 1), across chapters; null past the ends.
    private Page locate(int offset) {
        if (chapters.isEmpty()) {
            return null;
        }
        int page = pagePos + offset;
        int chapter = chapterPos;
        if (page < 0) {
            if (chapter == 0) return null;
            chapter--;
            page = pages(chapter).size() - 1;
        } else if (page >= pages(chapter).size()) {
            if (chapter == chapters.size() - 1) return null;
            chapter++;
            page = 0;
        }
        locatedChapter = chapter;
        return pages(chapter).get(page);
    }

    private int locatedChapter;

    // Draws the page `offset` pages away from the current one; false when there is none.
    boolean drawPage(Canvas canvas, int offset) {
        canvas.drawColor(ReaderSettings.getInstance().getStatusBarColor());
        Page page = locate(offset);
        if (page == null) {
            return false;
        }
        FictionBean chapter = chapters.get(locatedChapter);
        applyStyle();
        float density = context.getResources().getDisplayMetrics().density;
        float padding = 16 * density;
        infoPaint.setColor(ReaderSettings.getInstance().getTextColor());
        infoPaint.setTextSize(12 * density);
        canvas.drawText(chapter.getTitle() == null ? "" : chapter.getTitle(), padding, padding + infoPaint.getTextSize(), infoPaint);
        List<Page> list = pages(locatedChapter);
        canvas.drawText((list.indexOf(page) + 1) + "/" + list.size(), padding, canvas.getHeight() - padding, infoPaint);
        boolean current = offset == 0;
        for (Line line : page.lines) {
            TextPaint paint = line.title ? titlePaint : textPaint;
            if (current && aloudStart >= 0 && line.end > aloudStart && line.start < aloudStart + aloudNumber) {
                canvas.drawRect(padding, line.y + paint.ascent(), canvas.getWidth() - padding, line.y + paint.descent(), highlightPaint);
            }
            canvas.drawText(line.text, padding, line.y, paint);
        }
        return true;
    }

    private void applyStyle() {
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        int color = ReaderSettings.getInstance().getTextColor();
        textPaint.setTextSize(ReaderSettings.getInstance().getFontSize() * scaled);
        textPaint.setColor(color);
        titlePaint.setTextSize(textPaint.getTextSize() * 1.3f);
        titlePaint.setColor(color);
    }

    private List<Page> pages(int chapter) {
        List<Page> list = layouts.get(chapter);
        if (list == null) {
            list = chapters.isEmpty() ? new ArrayList<>() : split(chapters.get(chapter));
            if (list.isEmpty()) {
                list.add(new Page());
            }
            layouts.put(chapter, list);
        }
        return list;
    }

    /**
     * Lays the chapter out in lines of the page width (paragraphs indented, the title on the first
     * page) and cuts them into pages of the page height. Nothing is laid out before the view has
     * a size.
     */
    private List<Page> split(FictionBean chapter) {
        List<Page> list = new ArrayList<>();
        String content = chapter.getContent();
        float density = context.getResources().getDisplayMetrics().density;
        float padding = 16 * density;
        float width = view.getWidth() - 2 * padding;
        float top = padding * 2.5f;
        float bottom = view.getHeight() - padding * 2.5f;
        if (content == null || width <= 0 || bottom <= top) {
            return list;
        }
        applyStyle();
        ReaderSettings settings = ReaderSettings.getInstance();
        float lineHeight = textPaint.getTextSize() * (1 + settings.getLineSpacing() / 2);
        float paragraphGap = textPaint.getTextSize() * settings.getParagraphSpacing() / 4;
        Page page = new Page();
        float y = top;
        if (chapter.getTitle() != null) {
            y += titlePaint.getTextSize();
            Line title = new Line();
            title.text = chapter.getTitle();
            title.title = true;
            title.y = y;
            page.lines.add(title);
            y += lineHeight;
        }
        int from = 0;
        for (String paragraph : content.split("\n", -1)) {
            int offset = from;
            from += paragraph.length() + 1;
            String text = paragraph.trim();
            if (text.isEmpty()) {
                continue;
            }
            int start = offset + paragraph.indexOf(text);
            String shown = "\u3000\u3000" + text;
            int pos = 0;
            while (pos < shown.length()) {
                int count = textPaint.breakText(shown, pos, shown.length(), true, width, null);
                if (y + lineHeight > bottom) {
                    list.add(page);
                    page = new Page();
                    y = top;
                }
                Line line = new Line();
                line.text = shown.substring(pos, pos + count);
                line.start = start + Math.max(0, pos - 2);
                line.end = start + pos + count - 2;
                y += lineHeight;
                line.y = y;
                page.lines.add(line);
                pos += count;
            }
            y += paragraphGap;
        }
        list.add(page);
        for (Page p : list) {
            p.start = p.lines.isEmpty() || p.lines.get(0).title && p.lines.size() == 1 ? 0 : firstText(p).start;
            p.end = p.lines.isEmpty() ? 0 : p.lines.get(p.lines.size() - 1).end;
        }
        return list;
    }

    private Line firstText(Page page) {
        for (Line line : page.lines) {
            if (!line.title) {
                return line;
            }
        }
        return page.lines.get(0);
    }
}
