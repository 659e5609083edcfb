/*
 * Robolectric end-to-end test of bookmark sync. It signs in through WeChat by opening the user
 * centre and handing WXEntryActivity an auth code built by WeixinHandler. It saves a bookmark
 * through AddFavoriteActivity and checks the request StandInServer recorded under /bookmark/sync.
 * freshInstall reinitialises DatabaseHelper and clears the bookmark data. Calling it a second time
 * makes the same process act as another install of the same user, which must pull the bookmark
 * back with syncBookmarks.
 */
package com.prilabex.mybrowser.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prilabex.mybrowser.AddFavoriteActivity;
import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.UserCentreActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.db.UserManager;
import com.prilabex.mybrowser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tormetra.publiccode.util.CommonUtils;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.Request;
import standin.StandInServer;
import standin.WeixinHandler;

/** After a WeChat sign-in a new bookmark goes to the server under the user's token, and another install of the same user gets it back. */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * Builds a new DatabaseHelper and a BookmarkDao on its database, then empties the bookmark
     * data. The returned dao is the one the test polls afterwards.
     */
    private static BookmarkDao freshInstall(Context context) {
        DatabaseHelper.init(new UserManager(context));
        BookmarkDao dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), context);
        dao.clearData();
        return dao;
    }

    @Test
    public void aBookmarkAddedOnOneInstallReachesAnotherInstallOfTheSameUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BrowserActivity browser = StartApp.launch();
        browser.findViewById(R.id.user_name).performClick();
        // The click on user_name starts the user centre for a result. Building an activity from
        // that intent puts the user centre up before WeChat answers.
        Robolectric.buildActivity(UserCentreActivity.class, shadowOf(browser).getNextStartedActivityForResult().intent).setup();
        WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp signIn = new SendAuth.Resp();
        // WeixinHandler.authCode builds the code from the app's weixin_appid string. onResp
        // exchanges this code during sign-in.
        signIn.code = WeixinHandler.authCode(wechat.getString(R.string.weixin_appid));
        wechat.onResp(signIn);
        // A non-zero login type marks the sign-in as finished; the token is read only after that,
        // so it is the signed-in user's.
        StartApp.await(() -> PrefUtils.getUserLoginType(app) != 0);
        String token = CommonUtils.getUserToken(app);
        BookmarkDao first = freshInstall(app);
        // The count taken before saving lets the check below require exactly one new sync request.
        int sent = StandInServer.received("/bookmark/sync").size();

        Intent add = new Intent(app, AddFavoriteActivity.class).putExtra("collecttype", 2)
                .putExtra("title", "news").putExtra("url", "https://example.org/news");
        AddFavoriteActivity activity = Robolectric.buildActivity(AddFavoriteActivity.class, add).setup().get();
        activity.findViewById(R.id.save_layout).performClick();
        // An empty modify queue means the pending change was sent. The last sync must carry the
        // user token and a bookmarks JSON array whose first entry has the new url.
        StartApp.await(() -> first.queryModifyQueue().isEmpty());
        List<Request> syncs = StandInServer.received("/bookmark/sync");
        assertEquals(sent + 1, syncs.size());
        assertEquals(token, syncs.get(syncs.size() - 1).get("usertoken"));
        JSONArray bookmarks = new JSONArray(syncs.get(syncs.size() - 1).get("bookmarks"));
        assertEquals("https://example.org/news", bookmarks.getJSONObject(0).getString("url"));

        BookmarkDao second = freshInstall(app);
        // On the cleared database, syncBookmarks must bring the bookmark back from the server.
        // getBookmarks(0) is polled until it is non-empty.
        SyncManager.getInstance().syncBookmarks(false);
        StartApp.await(() -> !second.getBookmarks(0).isEmpty());
        assertEquals("https://example.org/news", second.getBookmarks(0).get(0).getUrl());
    }
}
