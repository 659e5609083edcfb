/*
 * Robolectric tests for paging a chapter. open binds a PageController to a new PageView, with a
 * callback that only counts onNextBlocked in blocked, and lays the view out at 480 by 800. The
 * first test joins every page's text, compares it with the chapter minus line breaks, then checks
 * that a larger font gives more pages. The second checks that turning past the last chapter is
 * blocked until setFiction and loadNextChapter bring the next one.
 */
package com.prilabex.mybrowser.yuedu.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prilabex.mybrowser.reader.ReaderSettings;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The reader splits a chapter into pages that hold all its text, turns across chapters and waits at the end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageControllerTest {
    /**
     * Counts onNextBlocked calls. JUnit makes a new instance for each test, so it starts at 0.
     */
    private int blocked;

    private static FictionBean chapter(String url, int paragraphs) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < paragraphs; i++) {
            // Each paragraph is one fixed sentence with its index and a newline, so 60 paragraphs
            // fill several pages.
            text.append("第").append(i).append("段，这是一段用来测试分页的小说正文，内容足够长以便换行。\n");
        }
        FictionBean fiction = new FictionBean();
        fiction.setTitle("第一章");
        fiction.setCurrentUrl(url);
        fiction.setContent(text.toString());
        return fiction;
    }

    private PageController open(FictionBean fiction) {
        PageView view = new PageView(RuntimeEnvironment.getApplication());
        PageController controller = view.bindPageController(fiction, new PageController.Callback() {
            public void onLoadStatus(String msg) { }
            public void onReadProgress(int chapterPos, int pagePos, int pageCount, boolean chapterEnd) { }
            public List<FictionBean> getFictionList() { return null; }
            public void onMenuButton() { }
            public void onNextBlocked() { blocked++; }
            public void onShowHint() { }
            public void onPageIndex(int pageIndex) { }
            public void onPageStart() { }
            public void onPageEnd() { }
        }, () -> { });
        // Layout fixes the 480 by 800 page area that the chapter is split into.
        view.layout(0, 0, 480, 800);
        return controller;
    }

    @Test
    public void pagesHoldTheWholeChapterAndAnotherFontSizeSplitsItAgain() {
        // The font size is set on the ReaderSettings singleton before open, so the first split
        // uses size 20.
        ReaderSettings.getInstance().setFontSize(20);
        FictionBean fiction = chapter("https://novel.example/1.html", 60);
        PageController controller = open(fiction);
        StringBuilder read = new StringBuilder();
        int pages = 1;
        read.append(controller.getCurrentPageText());
        while (controller.nextPage()) {
            read.append(controller.getCurrentPageText());
            pages++;
        }
        assertTrue(pages > 2);
        // Newlines are dropped from both sides, so the check compares only the characters the
        // pages hold.
        assertEquals(fiction.getContent().replace("\n", ""), read.toString().replace("\n", ""));

        ReaderSettings.getInstance().setFontSize(30);
        // seekTo(0, 0) and refreshLayout split the chapter again from its first page at size 30.
        // The count starts at 1 for that page.
        controller.seekTo(0, 0);
        controller.refreshLayout();
        int bigger = 1;
        while (controller.nextPage()) {
            bigger++;
        }
        assertTrue(bigger > pages);
    }

    @Test
    public void theEndOfTheLastChapterWaitsForTheNextOneAndTurnsWhenItArrives() {
        PageController controller = open(chapter("https://novel.example/1.html", 3));
        // With three paragraphs, nextPage already fails at the end with no following chapter. It
        // must return false, call onNextBlocked once and leave autoFlipPending set.
        assertFalse(controller.nextPage());
        assertEquals(1, blocked);
        assertTrue(controller.autoFlipPending);

        controller.setFiction(chapter("https://novel.example/2.html", 3));
        // Loading the next chapter while a flip is pending must move to chapter 1, page 0, and
        // prevPage must go back into chapter 0.
        controller.loadNextChapter();
        assertEquals(1, controller.getChapterPos());
        assertEquals(0, controller.getPagePos());
        assertTrue(controller.prevPage());
        assertEquals(0, controller.getChapterPos());
    }
}
