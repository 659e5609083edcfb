/*
 * Robolectric tests that drive the bookmark and history screens through their real activities and
 * check the results in the bookmark database. A @Before step clears AppConfig.initialized and
 * launches the splash screen so the databases are open, then builds a BookmarkDao on the database
 * DatabaseHelper holds. Each test seeds rows through the insert helper, then clicks views or list
 * rows, idling the main looper where a screen loads its pages. The tests read the outcome back
 * from the DAO, from toasts or from the result an activity returns. The insert helper's timestamp
 * doubles as the id that child entries name as their parent, so folders must be inserted before
 * their bookmarks.
 */
package com.prilabex.mybrowser;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.util.PermissionUtils;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.fragment.BaseFragment;
import com.prilabex.mybrowser.fragment.BookmarkFragment;
import com.prilabex.mybrowser.fragment.FictionBookmarkFragment;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.ListenerRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a bookmark (with the folder picker) and the bookmarks and history screen. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    private Application app;
    /**
     * Every seeded row and every database check goes through this DAO, so it must be built on the
     * database that the latest launch opened.
     */
    private BookmarkDao dao;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Storage is granted before the splash screen is built, so that screen's start already
        // sees the permissions as held.
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // The launcher opens the databases, as at every start of the app.
        AppConfig.initialized = false;
        // setup() takes the splash activity through create, start and resume, which is where the
        // databases get opened; the DAO below can only be built after this line.
        Robolectric.buildActivity(SplashActivity.class).setup();
        dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), app);
    }

    /**
     * Seeds one row of any type and returns the entity, so a caller can pass its timestamp on as
     * the parent id of later rows.
     */
    private UrlEntity insert(int type, String title, String url, long parent) {
        UrlEntity entity = new UrlEntity();
        entity.setType(type);
        entity.setTitle(title);
        entity.setUrl(url);
        entity.setParentfileid(parent);
        // Adding the current row count keeps timestamps apart when several rows are seeded within
        // one millisecond, as long as each insert grows the count: rows seeded at time t into an
        // empty table get t and then t + 1.
        entity.setTimestamp(System.currentTimeMillis() + dao.queryAll().size());
        // The sort key equals the timestamp, so a row seeded later sorts as newer.
        entity.setOrderby(entity.getTimestamp());
        dao.insertUrl(entity, false);
        return entity;
    }

    /** The add-bookmark form as BrowserController2.showAddBookmark opens it for the current page. */
    private AddFavoriteActivity addFavorite(String title, String url) {
        // parentfileid 0L starts the form at the top level, the same parent 0 that getBookmarks(0)
        // reads in the duplicate test.
        Intent intent = new Intent(app, AddFavoriteActivity.class).putExtra("collecttype", 2).putExtra("title", title)
                .putExtra("url", url).putExtra("parentfileid", 0L).putExtra("createfoldername", "收藏");
        return Robolectric.buildActivity(AddFavoriteActivity.class, intent).setup().get();
    }

    @Test
    public void pageIsBookmarkedIntoThePickedFolder() {
        UrlEntity folder = insert(BookmarkDao.TYPE_FOLDER, "新闻", "", 0);
        AddFavoriteActivity activity = addFavorite("示例", "https://www.example.org/a");
        // Opens the folder picker, whose list is the RecyclerView read below.
        activity.findViewById(R.id.location_layout).performClick();
        RecyclerView folders = activity.findViewById(R.id.folder_list);
        // A RecyclerView creates no view holders until it has been measured and laid out, so
        // without these two calls the lookup at position 0 returns null.
        folders.measure(0, 0);
        folders.layout(0, 0, 320, 400);
        // Position 0 is the only folder seeded in this test.
        folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item).performClick();
        assertEquals("新闻", ((TextView) activity.findViewById(R.id.folder_name)).getText().toString());
        activity.findViewById(R.id.save_layout).performClick();

        // The folder's timestamp is its id, so this reads the bookmarks whose parent is that
        // folder.
        ArrayList<UrlEntity> saved = dao.getBookmarks(folder.getTimestamp());
        assertEquals(1, saved.size());
        assertEquals("示例", saved.get(0).getTitle());
        assertEquals("https://www.example.org/a", saved.get(0).getUrl());
        assertTrue(activity.isFinishing());
        // The test expects a save to set this static refresh flag as well as finish the form.
        assertTrue(BaseFragment.needRefresh);
    }

    @Test
    public void sameAddressIsNotBookmarkedTwice() {
        // Seeds the same address at the top level, the parent that the form starts in.
        insert(BookmarkDao.TYPE_BOOKMARK, "示例", "https://www.example.org/a", 0);
        AddFavoriteActivity activity = addFavorite("示例", "https://www.example.org/a");
        activity.findViewById(R.id.save_layout).performClick();
        assertEquals(app.getString(R.string.address_has_exists), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The top level still holds just the seeded row: the save was refused and nothing was
        // added.
        assertEquals(1, dao.getBookmarks(0).size());
    }

    /**
     * Finds the page of the given fragment class among the screen's fragments and returns its
     * list, failing the test with the class name if no fragment matches.
     */
    private static ListView list(BookmarkHistoryActivity activity, Class<?> page) {
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                // Every page uses the same list id, so the fragment class alone decides which list
                // comes back.
                return fragment.getView().findViewById(R.id.base_list);
            }
        }
        throw new AssertionError("no page " + page);
    }

    @Test
    public void pickedBookmarkOpensInTheTab() throws Exception {
        BrowserActivity browser = StartApp.launch();
        // launch() starts the app again, so the DAO is rebuilt on the database the helper holds
        // after that start.
        dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), app);
        insert(BookmarkDao.TYPE_BOOKMARK, "示例", "https://www.example.org/", 0);
        browser.findViewById(R.id.menu_item_bookmark).performClick();
        // The bookmark button starts the screen for a result, and the shadow keeps that intent so
        // the screen can be built from it and its result handed back.
        ShadowActivity.IntentForResult opened = shadowOf(browser).getNextStartedActivityForResult();
        BookmarkHistoryActivity activity = Robolectric.buildActivity(BookmarkHistoryActivity.class, opened.intent).setup().get();
        // Idling runs the work the screen posted to the main looper, so the pages have their rows
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView bookmarks = list(activity, com.prilabex.mybrowser.fragment.BookmarkFragment.class);
        assertEquals(1, bookmarks.getCount());
        bookmarks.performItemClick(null, 0, 0);
        // The picked bookmark makes the screen finish with result code 90, which is then passed to
        // the browser exactly as the screen set it.
        assertEquals(90, shadowOf(activity).getResultCode());
        shadowOf(browser).receiveResult(opened.intent, 90, shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The navigation listener is cast to Controller to reach the tab the result was loaded
        // into.
        WebView page = ((Controller) ListenerRegistry.getInstance().getNavListener()).getCurrentTab().getWebView();
        assertEquals("https://www.example.org/", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void checkedHistoryIsDeleted() {
        insert(BookmarkDao.TYPE_HISTORY, "一", "https://www.example.org/1", 0);
        insert(BookmarkDao.TYPE_HISTORY, "二", "https://www.example.org/2", 0);
        insert(BookmarkDao.TYPE_HISTORY, "三", "https://www.example.org/3", 0);
        // Position 1 opens the screen on its history page, where position 0 opens the bookmarks
        // page.
        Intent intent = new Intent(app, BookmarkHistoryActivity.class).putExtra("position", 1);
        BookmarkHistoryActivity activity = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = list(activity, com.prilabex.mybrowser.fragment.HistoryFragment.class);
        // The list sits two levels below the page view that holds the edit and delete buttons.
        View page = (View) history.getParent().getParent();
        assertEquals(3, history.getCount());
        // Edit mode must be on first, so that the clicks below check rows instead of opening them.
        page.findViewById(R.id.base_edit).performClick();
        history.performItemClick(null, 0, 0);
        // Rows 0 and 2 of the three are checked, so deleting them leaves one row in the database
        // and one in the list.
        history.performItemClick(null, 2, 2);
        page.findViewById(R.id.base_delete).performClick();
        assertEquals(1, dao.getHistories().size());
        assertEquals(1, history.getCount());
    }

    @Test
    public void bookmarkInAFolderIsPickedThroughTheFolderScreen() {
        UrlEntity folder = insert(BookmarkDao.TYPE_FOLDER, "新闻", "", 0);
        // Both bookmarks name the folder's timestamp as their parent, so the top level shows only
        // the folder.
        insert(BookmarkDao.TYPE_BOOKMARK, "快讯", "https://flash.example.org/", folder.getTimestamp());
        insert(BookmarkDao.TYPE_BOOKMARK, "要闻", "https://news.example.org/", folder.getTimestamp());
        Intent intent = new Intent(app, BookmarkHistoryActivity.class).putExtra("position", 0);
        BookmarkHistoryActivity activity = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView bookmarks = list(activity, com.prilabex.mybrowser.fragment.BookmarkFragment.class);
        bookmarks.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // A folder row opens the folder screen for a result instead of a page.
        assertEquals(FolderDetailActivity.class.getName(), opened.intent.getComponent().getClassName());

        FolderDetailActivity folderScreen = Robolectric.buildActivity(FolderDetailActivity.class, opened.intent).setup().get();
        assertEquals("新闻", ((TextView) folderScreen.findViewById(R.id.title_title_tv)).getText().toString());
        // "编辑" then "完成" with nothing moved keeps the order.
        folderScreen.findViewById(R.id.title_right_text).performClick();
        folderScreen.findViewById(R.id.title_right_text).performClick();
        RecyclerView rows = folderScreen.findViewById(R.id.folder_recycler);
        rows.measure(0, 0);
        rows.layout(0, 0, 320, 400);
        // The test expects the bookmark seeded last, with the larger timestamp and sort key, at
        // position 0, so this click picks news.example.org.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_list_folderdetail_rl).performClick();
        assertEquals(90, shadowOf(folderScreen).getResultCode());
        // The folder screen's result is handed to the bookmark screen, which then finishes with
        // the same code and the picked address under "result".
        shadowOf(activity).receiveResult(opened.intent, 90, shadowOf(folderScreen).getResultIntent());
        assertEquals(90, shadowOf(activity).getResultCode());
        assertEquals("https://news.example.org/", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    /** "全选" then "删除" empties a page: the bookmarks and the novel bookmarks, the pages the screen opens with. */
    @Test
    public void selectAllDeletesEveryEntry() {
        insert(BookmarkDao.TYPE_BOOKMARK, "甲", "https://www.example.org/a", 0);
        insert(BookmarkDao.TYPE_BOOKMARK, "乙", "https://www.example.org/b", 0);
        // Novel bookmarks are kept through a separate DAO on another database manager's database.
        NovelDao novels = new NovelDao(BnCodeDatabaseManager.getInstance(app).getDatabase(), app);
        for (String book : new String[]{"http://www.example.com/a/", "http://www.example.com/b/"}) {
            UrlEntity entity = new UrlEntity();
            entity.setUrl(book + "1.html");
            // The URL key is the book's root address, while the URL is its first chapter page
            // under that root.
            entity.setUrlKey(book);
            novels.insertUrl(entity);
        }
        BookmarkHistoryActivity activity = Robolectric.buildActivity(BookmarkHistoryActivity.class,
                new Intent(app, BookmarkHistoryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Both pages are emptied one after the other in the same open screen, each holding the two
        // rows seeded above.
        for (Class<?> type : new Class<?>[]{BookmarkFragment.class, FictionBookmarkFragment.class}) {
            ListView list = list(activity, type);
            // This grandparent of the list holds the page's edit, select-all and delete buttons.
            View page = (View) list.getParent().getParent();
            assertEquals(2, list.getCount());
            page.findViewById(R.id.base_edit).performClick();
            page.findViewById(R.id.base_select_all).performClick();
            page.findViewById(R.id.base_delete).performClick();
            assertEquals(0, list.getCount());
        }
        // Both databases are checked as well, so emptying the lists alone would not pass.
        assertEquals(0, dao.getBookmarks(0).size());
        assertEquals(0, novels.getFictionBookmarks().size());
    }
}
