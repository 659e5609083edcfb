/*
 * Opens the bookmark database through BnCodeDatabaseManager and builds a NovelDao on it. It then
 * inserts three marks, two of which share one catalogue address, and checks the listing, the
 * lookup by catalogue address and the removal of a listed entry.
 */
package com.tormetra.publiccode.noveltranscode.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The reader's bookmarks: one per book (its catalogue address), newest first, removed by row. */
@RunWith(RobolectricTestRunner.class)
public class NovelDaoTest {

    /**
     * The chapter address serves as both URL and title, the catalogue address is the key that
     * groups marks by book, and time orders the listing.
     */
    private static UrlEntity mark(String chapter, String catalogue, long time) {
        UrlEntity entity = new UrlEntity();
        entity.setUrl(chapter);
        entity.setTitle(chapter);
        entity.setUrlKey(catalogue);
        entity.setTimestamp(time);
        return entity;
    }

    @Test
    public void aBookKeepsOnlyItsLatestBookmark() {
        Context context = RuntimeEnvironment.getApplication();
        // With a null manager the instance yields no database; this is checked before a real
        // manager is installed.
        BnCodeDatabaseManager.init(null);
        assertNull(BnCodeDatabaseManager.getInstance(context).getDatabase());
        BnCodeManager.prepare(context);
        BnCodeDatabaseManager.init(new BnCodeManager(context));
        NovelDao dao = new NovelDao(BnCodeDatabaseManager.getInstance(context).getDatabase(), context);

        // Worked case: book a is marked at times 1 and 3, book b at time 2. The listing then holds
        // 2 entries with a's chapter 2 first (time 3 is newest), so a's time-1 mark was replaced.
        dao.insertUrl(mark("https://a.example/1.html", "https://a.example/", 1));
        dao.insertUrl(mark("https://b.example/9.html", "https://b.example/", 2));
        dao.insertUrl(mark("https://a.example/2.html", "https://a.example/", 3));
        List<UrlEntity> marks = dao.getFictionBookmarks();
        assertEquals(2, marks.size());
        assertEquals("https://a.example/2.html", marks.get(0).getUrl());
        assertTrue(dao.isUrlSaved("https://b.example/"));

        // Index 1 is b's mark (time 2). Deleting it clears b's lookup and leaves a single
        // bookmark.
        dao.delete(marks.get(1));
        assertFalse(dao.isUrlSaved("https://b.example/"));
        assertEquals(1, dao.getFictionBookmarks().size());
    }
}
