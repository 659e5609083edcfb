package com.prilabex.mybrowser.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.BrowserActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.StartApp;
import com.prilabex.mybrowser.core.controller.Controller;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.fragment.HomeFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J16: the home page's shortcut grid: edit mode, delete (the vault tiles stay locked), leave edit mode, open a tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridViewAdapterTest {

    private static View tile(RecyclerView grid, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void homeGridEditsDeletesAndOpensShortcuts() throws Exception {
        BrowserActivity activity = StartApp.launch();
        HomeFragment home = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) home = (HomeFragment) fragment;
        }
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
        assertEquals(5, adapter.getItemCount());

        tile(grid, 2, R.id.rel_item_grid).performLongClick();
        assertTrue(adapter.isEditMode());
        assertEquals(4, adapter.getItemCount());
        assertEquals(View.GONE, tile(grid, 0, R.id.img_delete).getVisibility());
        assertEquals(View.VISIBLE, tile(grid, 0, R.id.lock_icon).getVisibility());
        tile(grid, 2, R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(3, adapter.getItemCount());
        assertEquals(1, dao.getAllBookmarks().size());
        assertEquals("地图", dao.getAllBookmarks().get(0).getPath());

        // A tap on the grid's empty space ends edit mode and brings back the "add website" tile.
        shadowOf(Looper.getMainLooper()).idle();
        float x = grid.getWidth() - 2, y = 2;
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(4, adapter.getItemCount());
        tile(grid, 2, R.id.rel_item_grid).performClick();
        Controller controller = StartApp.field(activity, "mController");
        assertEquals("https://site1.example.org/", shadowOf(controller.getCurrentTab().getWebView()).getLastLoadedUrl());
    }
}
