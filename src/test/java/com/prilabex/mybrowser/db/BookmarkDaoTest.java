/*
 * Runs the bookmark DAO against the Robolectric application's database. It checks that deleting a
 * folder also removes its bookmarks and queues both removals. It also checks that a server list
 * replaces local bookmarks, empties the queue and leaves history rows in place.
 */
package com.prilabex.mybrowser.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.prilabex.mybrowser.entity.ModifyQueueArrEntity;
import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** Bookmarks, folders and history share one table; local bookmark changes wait in the sync queue. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {
    private BookmarkDao dao;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper.init(new UserManager(context));
        dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), context);
        // The database outlives a single test, so the DAO is emptied first and the counts below
        // see only this test's rows.
        dao.clearData();
    }

    /**
     * Builds a row whose url is derived from the title and whose timestamp also serves as its sort
     * order; parent 0 puts it at top level, which is what getBookmarks(0) reads.
     */
    private static UrlEntity entity(String title, int type, long timestamp, long parent) {
        UrlEntity entity = new UrlEntity();
        entity.setTitle(title);
        entity.setUrl("https://example.org/" + title);
        entity.setType(type);
        entity.setTimestamp(timestamp);
        entity.setOrderby(timestamp);
        entity.setParentfileid(parent);
        return entity;
    }

    @Test
    public void deletingAFolderTakesItsBookmarksAndQueuesBothForSync() {
        // The test relies on the folder, as the first insert into the cleared table, getting id 1,
        // which the inner bookmark names as its parent.
        dao.insertUrl(entity("folder", BookmarkDao.TYPE_FOLDER, 1, 0), false);
        dao.insertUrl(entity("inner", BookmarkDao.TYPE_BOOKMARK, 2, 1), false);
        dao.insertUrl(entity("top", BookmarkDao.TYPE_BOOKMARK, 3, 0), false);
        dao.insertUrl(entity("visited", BookmarkDao.TYPE_HISTORY, 4, 0), false);

        List<UrlEntity> top = dao.getBookmarks(0);
        assertEquals("folder", top.get(0).getTitle());
        // Top level holds only the folder and the top bookmark, not the history row; the queue
        // holds three changes for four inserts, so the history insert queued none.
        assertEquals(2, top.size());
        assertEquals(3, dao.queryModifyQueue().size());

        dao.deleteBookmark(top.get(0));
        assertEquals(0, dao.getBookmarks(1).size());
        // Only the top bookmark and the history row remain.
        assertEquals(2, dao.queryAll().size());
        int deleted = 0;
        for (ModifyQueueArrEntity change : dao.queryModifyQueue()) {
            deleted += change.getIsdel();
        }
        // Summing isdel over the queue counts the entries marked as deletions; two are expected,
        // the folder and its inner bookmark.
        assertEquals(2, deleted);
    }

    @Test
    public void theServersListReplacesTheBookmarksAndEmptiesTheQueueButKeepsHistory() {
        dao.insertUrl(entity("local", BookmarkDao.TYPE_BOOKMARK, 5, 0), false);
        dao.insertUrl(entity("visited", BookmarkDao.TYPE_HISTORY, 6, 0), false);

        // After replacement, the local bookmark and its queued insert are expected to be gone.
        dao.replaceBookmarks(Collections.singletonList(entity("synced", BookmarkDao.TYPE_BOOKMARK, 7, 0)));

        assertEquals("synced", dao.getBookmarks(0).get(0).getTitle());
        assertEquals(1, dao.getHistories().size());
        assertEquals(0, dao.queryModifyQueue().size());
    }
}
