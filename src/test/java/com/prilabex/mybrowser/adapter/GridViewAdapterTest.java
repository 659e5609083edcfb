/*
 * Drives the home page's shortcut grid through GridViewAdapter with real clicks and touch events.
 * In the first test, rows inserted with BookmarkDao appear after a sticky "refreshLable" event; a
 * long press enters edit mode, a delete is confirmed in a dialog, a tap on empty grid space leaves
 * edit mode, and a tile tap loads its address. In the second test, stored rows are cleared so the
 * default shortcuts show, one is deleted and the last is dragged, and the order and site ids are
 * checked after a reload. Native graphics mode gives views real sizes, which the touch coordinates
 * rely on.
 */
package com.prilabex.mybrowser.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.NovelInfo;
import com.prilabex.mybrowser.fragment.HomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The home page's shortcut grid: edit mode, delete (the vault tiles stay locked), drag, leave edit mode, open a tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridViewAdapterTest {

    /**
     * The main looper is idled first so pending adapter changes are bound. Only then is the holder
     * at that position looked up; a position that is not laid out has no holder, and the call
     * would throw.
     */
    private static View tile(RecyclerView grid, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void homeGridEditsDeletesAndOpensShortcuts() throws Exception {
        // Launches the app and inserts two shortcut rows; only their URL, label and colour text
        // are set.
        BrowserActivity activity = StartApp.launch();
        HomeFragment home = StartApp.home(activity);
        BookmarkDao dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), activity);
        String[] labels = {"新闻", "地图"};
        for (int i = 0; i < labels.length; i++) {
            MediaInfo row = new MediaInfo();
            row.setUrl("https://site" + i + ".example.org/");
            row.setPath(labels[i]);
            row.setName("");
            row.setDescription("#3366CC");
            dao.insertMedia(row);
        }
        // What Controller.onStop posts when the app comes back: the grid reloads from the database.
        EventBus.getDefault().postSticky("refreshLable");
        RecyclerView grid = home.getView().findViewById(R.id.recyclerView);
        GridViewAdapter adapter = (GridViewAdapter) grid.getAdapter();
        // There are five items: the two inserted rows at positions 2 and 3, the tiles ahead of
        // them, and the "add website" tile that edit mode hides.
        assertEquals(5, adapter.getItemCount());

        // A long press on a tile turns on edit mode, which drops the add tile, so the count goes
        // from 5 to 4.
        tile(grid, 2, R.id.rel_item_grid).performLongClick();
        assertTrue(adapter.isEditMode());
        assertEquals(4, adapter.getItemCount());
        // The first tile shows no delete key but a lock icon, so it cannot be removed in edit
        // mode.
        assertEquals(View.GONE, tile(grid, 0, R.id.img_delete).getVisibility());
        assertEquals(View.VISIBLE, tile(grid, 0, R.id.lock_icon).getVisibility());
        // Deleting the tile at position 2 removes the first inserted row once the dialog is
        // confirmed. That leaves three items and one stored bookmark, the second row.
        tile(grid, 2, R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, dao.getAllBookmarks().size());
        assertEquals("地图", dao.getAllBookmarks().get(0).getPath());

        // A tap on the grid's empty space ends edit mode and brings back the "add website" tile.
        shadowOf(Looper.getMainLooper()).idle();
        // This point sits two pixels in from the grid's top-right corner and is taken to be empty
        // space. A down and an up there end edit mode, and the count returns to 4.
        float x = grid.getWidth() - 2, y = 2;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(4, adapter.getItemCount());
        // Position 2 now holds the remaining row, so tapping it makes the current tab load that
        // row's address.
        tile(grid, 2, R.id.rel_item_grid).performClick();
        Controller controller = StartApp.field(activity, "mController");
        assertEquals("https://site1.example.org/", shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    /**
     * Each event is followed by 20 ms of main-looper time, so the grid's touch handling and any
     * animations move on between steps.
     */
    private static void touch(RecyclerView grid, int action, float x, float y) {
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A tap on the grid's empty space (the last row's end) ends edit mode. */
    private static void leaveEditMode(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idle();
        // The bottom-right corner of the grid lies past the last tile of the last row, so a tap
        // there lands on empty space.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getWidth() - 2, grid.getHeight() - 2);
        touch(grid, MotionEvent.ACTION_UP, grid.getWidth() - 2, grid.getHeight() - 2);
    }

    private static String label(RecyclerView grid, int position) {
        return ((TextView) tile(grid, position, R.id.tv_item_grid_title)).getText().toString();
    }

    /** A fresh start's default shortcuts (no row stored yet): a delete, and a drag of the last one, are kept with the sites' ids. */
    @Test
    public void defaultShortcutsKeepTheirEdits() throws Exception {
        // As at a first start: no shortcut stored, the grid shows the default sites.
        BrowserActivity activity = StartApp.launch();
        // Clearing every stored row and launching again makes the grid fall back to its built-in
        // default shortcuts.
        new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), activity).clearAll();
        activity = StartApp.launch();
        HomeFragment home = StartApp.home(activity);
        RecyclerView grid = home.getView().findViewById(R.id.recyclerView);
        GridViewAdapter adapter = (GridViewAdapter) grid.getAdapter();
        assertEquals("百度", label(grid, 2));
        tile(grid, 2, R.id.rel_item_grid).performLongClick();
        tile(grid, 2, R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        leaveEditMode(grid);
        // The fragment's private shortcut list is read by reflection. The tenth entry's title ends
        // with a list of site ids, and the drag later changes the order of that list.
        List<NovelInfo> shortcuts = StartApp.field(home, "shortcuts");
        assertTrue(shortcuts.get(9).getTitle().endsWith("/site.aspx?siteid=604,504,463,636,574,606,588,"));
        EventBus.getDefault().postSticky("refreshLable");
        // After the reload event, position 2 shows the next default, so the deleted shortcut
        // stayed deleted.
        assertEquals("头条新闻", label(grid, 2));

        // In edit mode the last shortcut is dragged up a little past the top of the one above it.
        tile(grid, 2, R.id.rel_item_grid).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Holder 8 is the tile being dragged and holder 4 is the target. Each move covers a tenth
        // of the gap between their corners, so the twelfth step ends 20% beyond the target's
        // position.
        View from = grid.findViewHolderForAdapterPosition(8).itemView, to = grid.findViewHolderForAdapterPosition(4).itemView;
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float dx = (to.getLeft() - from.getLeft()) / 10f, dy = (to.getTop() - from.getTop()) / 10f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 12; i++) touch(grid, MotionEvent.ACTION_MOVE, x + i * dx, y + i * dy);
        touch(grid, MotionEvent.ACTION_UP, x + 12 * dx, y + 12 * dy);
        // A full second of looper time lets the drop finish before edit mode is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        leaveEditMode(grid);
        EventBus.getDefault().postSticky("refreshLable");
        // After the reload there are ten items, with the dragged and shifted tiles at positions 4
        // and 8.
        assertEquals(10, adapter.getItemCount());
        assertEquals("搜狐", label(grid, 4));
        assertEquals("凤凰新闻", label(grid, 8));
        // The address behind the tenth tile now has id 588 third instead of last. The earlier id
        // list read 604,504,463,636,574,606,588 and this one reads 604,504,588,463,636,574,606,
        // which shows the drag was saved into that shortcut.
        tile(grid, 9, R.id.rel_item_grid).performClick();
        Controller controller = StartApp.field(activity, "mController");
        assertTrue(shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl().endsWith("/site.aspx?siteid=604,504,588,463,636,574,606,"));
    }
}
