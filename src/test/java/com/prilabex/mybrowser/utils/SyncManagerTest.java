package com.prilabex.mybrowser.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.db.UserManager;
import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** J23: a logged-in user's bookmarks go to the server, and another install of the same user gets them back. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static BookmarkDao freshInstall(Context context) {
        DatabaseHelper.init(new UserManager(context));
        BookmarkDao dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), context);
        dao.clearData();
        return dao;
    }

    @Test
    public void bookmarksOfOneInstallReachAnotherInstallOfTheSameUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("usertoken", "user-23").commit();
        BookmarkDao first = freshInstall(context);
        UrlEntity bookmark = new UrlEntity();
        bookmark.setTitle("news");
        bookmark.setUrl("https://example.org/news");
        bookmark.setType(BookmarkDao.TYPE_BOOKMARK);
        bookmark.setTimestamp(2300);
        first.insertUrl(bookmark, false);

        int sent = StandInServer.received("/bookmark/sync").size();
        SyncManager.getInstance().syncBookmarks(false);
        await(() -> first.queryModifyQueue().isEmpty());
        assertEquals(sent + 1, StandInServer.received("/bookmark/sync").size());

        BookmarkDao second = freshInstall(context);
        SyncManager.getInstance().syncBookmarks(false);
        await(() -> !second.getBookmarks(0).isEmpty());
        List<UrlEntity> synced = second.getBookmarks(0);
        assertEquals("https://example.org/news", synced.get(0).getUrl());
    }
}
