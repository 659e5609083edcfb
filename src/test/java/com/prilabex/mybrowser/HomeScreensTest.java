/*
 * Tests the home page's shortcut editor, its city picker and the wallpaper store. Before each test
 * the app gets storage permissions, AppConfig.initialized is reset and SplashActivity is set up.
 * StandInServer is started once for the class; it answers the network calls, and its request log
 * lets the weather test check what was asked. Shortcuts go through BookmarkDao on the shared
 * database, so the editor's changes are checked by reading the table back. Results that arrive
 * later (city search, weather, wallpaper download) are waited for with idleUntil.
 */
package com.prilabex.mybrowser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.material.tabs.TabLayout;
import com.tormetra.publiccode.util.PermissionUtils;
import com.prilabex.mybrowser.adapter.DragAdapter;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.WallPagerEntity;
import com.prilabex.mybrowser.fragment.HomeFragment;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.PrefUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shortcut editor, the city choice and the wallpaper store (apply, mine, history) of the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * The Robolectric application, taken afresh in startApp before each test.
     */
    private Application app;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        // Reset before the splash is built, so this test does not inherit the flag left by an
        // earlier one.
        AppConfig.initialized = false;
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), draining the main looper after each
     * sleep so work posted from other threads gets delivered; it never fails by itself, so callers
     * assert afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void shortcutsAreReorderedAndStored() {
        BookmarkDao dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), app);
        // Emptied first so that the grid holds just the three rows inserted here.
        dao.clearAll();
        String[] urls = {"https://a.example.org/", "https://b.example.org/", "https://c.example.org/"};
        for (int i = 0; i < urls.length; i++) {
            MediaInfo info = new MediaInfo();
            info.setUrl(urls[i]);
            info.setPath("站点" + i);
            info.setDescription("#4bb466");
            info.setHeight(i);
            dao.insertMedia(info);
        }
        EditActivity activity = Robolectric.buildActivity(EditActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.dragGridView);
        assertEquals(3, grid.getAdapter().getCount());
        ((DragAdapter) grid.getAdapter()).reorderItems(0, 2);
        // reorderItems(0, 2) turns a, b, c into b, c, a; the cancel key writes that order, so b is
        // read back first and a last, and the editor answers RESULT_OK.
        activity.findViewById(R.id.imgCancel).performClick();
        ArrayList<MediaInfo> stored = dao.getAllBookmarks();
        assertEquals(urls[1], stored.get(0).getUrl());
        assertEquals(urls[0], stored.get(2).getUrl());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void shortcutIsDeletedFromTheEditor() throws Exception {
        BookmarkDao dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), app);
        dao.clearAll();
        for (String url : new String[]{"https://a.example.org/", "https://b.example.org/"}) {
            MediaInfo info = new MediaInfo();
            info.setUrl(url);
            info.setPath(url.substring(8, 9));
            info.setDescription("#4bb466");
            dao.insertMedia(info);
        }
        StartApp.launch();
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, new Intent(app, EditActivity.class)).setup().get();
        GridView grid = activity.findViewById(R.id.dragGridView);
        // The delete icon sits in the row view the adapter builds, so row 0 is built directly and
        // its icon clicked; the confirm dialog must be accepted before the count drops to one.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_delete_row_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        activity.findViewById(R.id.imgCancel).performClick();
        ArrayList<MediaInfo> stored = dao.getAllBookmarks();
        assertEquals(1, stored.size());
        assertEquals("https://b.example.org/", stored.get(0).getUrl());
    }

    @Test
    public void cityChosenOnTheHomePageFetchesItsWeather() throws Exception {
        BrowserActivity browser = StartApp.launch();
        HomeFragment home = StartApp.home(browser);
        // Tapping the city label starts ChoiceCityActivity for a result with request code 108; its
        // grid of hot cities has 16 entries.
        home.getView().findViewById(R.id.cm_city).performClick();
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ChoiceCityActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(108, started.requestCode);
        ChoiceCityActivity activity = Robolectric.buildActivity(ChoiceCityActivity.class, started.intent).setup().get();
        GridView hot = activity.findViewById(R.id.id_gridview_city);
        assertEquals(16, hot.getAdapter().getCount());
        EditText input = activity.findViewById(R.id.activity_search_input);
        // Typing an area name fills the search list later, so the test waits for a first item,
        // which reads "area,city".
        input.setText("西湖");
        ListView results = activity.findViewById(R.id.activity_search_list_view);
        idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals("西湖,杭州", results.getAdapter().getItem(0));
        results.performItemClick(null, 0, 0);
        // Robolectric does not return results by itself, so the picker's result is handed to the
        // browser here; the test then waits until the stored weather_json mentions the area.
        shadowOf(browser).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idleUntil(() -> PrefUtils.getPrefString(app, "weather_json").contains("西湖"));
        boolean asked = false;
        // At least one AppSettings.ashx request must carry type 19, with city and area split as
        // the picker returned them.
        for (standin.Request request : StandInServer.received("AppSettings.ashx")) {
            asked |= "19".equals(request.fields.get("type")) && "杭州".equals(request.fields.get("city")) && "西湖".equals(request.fields.get("area"));
        }
        assertTrue(asked);
        assertTrue(PrefUtils.getPrefString(app, "weather_json").contains("\"status\":\"success\""));
        // The home page shows it: the area, and the temperature now in place of "气温".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西湖", ((TextView) home.getView().findViewById(R.id.cm_city)).getText().toString());
        // The temperature label must be an optional minus sign, digits and ℃, such as "-3℃" or
        // "21℃".
        assertTrue(((TextView) home.getView().findViewById(R.id.btnSchOne)).getText().toString().matches("-?\\d+℃"));
    }

    @Test
    public void wallpaperFromTheStoreIsApplied() throws Exception {
        ImageView wallpaper = StartApp.launch().findViewById(R.id.wallpaper);
        WallpagerCenterActivity store = Robolectric.buildActivity(WallpagerCenterActivity.class).setup().get();
        WebView webView = store.findViewById(R.id.webview);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        // What the store page hands to toApp.wallpaper_info when its second picture is tapped.
        String page;
        // The store page is fetched from the URL its WebView loaded, so the JSON that the page's
        // script holds can be cut out of it.
        try (InputStream in = new URL(pageUrl).openStream()) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The +9 skips the nine characters of "var data="; changing "index":0 to 1 picks the
        // second picture, which is list item 1.
        String data = page.substring(page.indexOf("var data=") + 9, page.indexOf(";function choose"));
        data = data.replace("\"index\":0", "\"index\":1");
        ((WallpagerCenterActivity.WallpaperJsBridge) shadowOf(webView).getJavascriptInterface("toApp")).wallpaper_info(data);
        // The toApp bridge is called directly, as the page's script would call it; the store
        // answers by starting ChoseWallpagerActivity with a WallPagerEntity extra.
        Intent chose = shadowOf(store).getNextStartedActivity();
        WallPagerEntity entity = (WallPagerEntity) chose.getSerializableExtra("wallPagerEntity");
        String url = entity.getWallpaper_info().getList().get(1).getUrl();

        ChoseWallpagerActivity preview = Robolectric.buildActivity(ChoseWallpagerActivity.class, chose).setup().get();
        // The main screen's wallpaper view has no drawable until the set key is pressed and the
        // image arrives.
        assertNull(wallpaper.getDrawable());
        preview.findViewById(R.id.tv_set).performClick();
        idleUntil(() -> wallpaper.getDrawable() != null);
        assertTrue(wallpaper.getDrawable() != null);
        // The stored day wallpaper is "true,viax" followed by the picture's URL.
        assertEquals("true,viax" + url, PrefUtils.getDayWallpaperUrl(app));
        assertTrue(preview.isFinishing());

        // The mine key opens a screen that shows the day image and hides the night one; the
        // history key opens three tabs, history being the third.
        store.findViewById(R.id.mine_layout).performClick();
        MineWallpagerActivity mine = Robolectric.buildActivity(MineWallpagerActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_day_image).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.mine_night_image).getVisibility());

        store.findViewById(R.id.history_layout).performClick();
        WallpagerHistoryActivity history = Robolectric.buildActivity(WallpagerHistoryActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        TabLayout tabs = history.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("历史", tabs.getTabAt(2).getText().toString());

        // The next start shows it again.
        ImageView again = StartApp.launch().findViewById(R.id.wallpaper);
        idleUntil(() -> again.getDrawable() != null);
        assertTrue(again.getDrawable() != null);
    }
}
