/*
 * Robolectric tests for the clear-browsing-data screen. Setup launches the browser, then seeds one
 * history row through BookmarkDao and one saved site login through PrefUtils. The screen is built
 * with setup(), its rows are toggled by clicking, and the clear button acts on whichever rows are
 * checked. The tests then read the database, the saved logins and the latest toast, and read the
 * saved row choice after the screen is paused.
 */
package com.prilabex.mybrowser;

import android.app.Application;
import android.content.Intent;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.util.PermissionUtils;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clear-browsing-data screen clears what its checked rows name and keeps the choice. */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    private Application app;
    private BookmarkDao dao;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // The browser is running (its settings open this screen), with the bookmark database open.
        StartApp.launch();
        dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), app);
        // One history row, so that clearing history shows as a count going from 1 to 0.
        UrlEntity history = new UrlEntity();
        history.setType(BookmarkDao.TYPE_HISTORY);
        history.setUrl("https://www.example.org/");
        history.setTimestamp(System.currentTimeMillis());
        dao.insertUrl(history, false);
        // A saved login for one site, so that clearing site logins shows as an empty map.
        Map<String, String> login = new HashMap<>();
        login.put("user", "me");
        PrefUtils.saveDomainLoginInfo(app, "www.example.org", login);
    }

    /** Opened from the settings screen's "清除浏览数据" row. */
    private ActivityController<ClearCacheActivity> open() {
        // setup() takes the screen through create, start and resume, so its rows are ready to be
        // clicked.
        return Robolectric.buildActivity(ClearCacheActivity.class, new Intent(app, ClearCacheActivity.class)).setup();
    }

    @Test
    public void checkedRowsAreClearedAndTheChoiceIsKept() {
        ActivityController<ClearCacheActivity> controller = open();
        ClearCacheActivity activity = controller.get();
        // Cache and history are checked at first; the site-login row is checked now.
        activity.findViewById(R.id.data_rl).performClick();
        activity.findViewById(R.id.clear_bt).performClick();
        // The success toast shows that the clear ran; the two checks after it show that both the
        // history and the logins are gone.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.getHistories().size());
        assertTrue(PrefUtils.getDomainLoginInfoMap(app).isEmpty());
        // The saved choice is read only after pause, the point by which the test expects the
        // screen to have stored it.
        controller.pause();
        assertEquals("1,1,0,1", PrefUtils.getClearCacheType(app));
    }

    @Test
    public void nothingIsClearedWithNoRowChecked() {
        ClearCacheActivity activity = open().get();
        activity.findViewById(R.id.cache_rl).performClick();
        // Clicking the two rows that start checked clears both checks, so the clear button then
        // has nothing to act on.
        activity.findViewById(R.id.history_rl).performClick();
        activity.findViewById(R.id.clear_bt).performClick();
        assertEquals(1, dao.getHistories().size());
        // No toast at all is expected, not even a message, and the seeded history row is still
        // there.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }
}
