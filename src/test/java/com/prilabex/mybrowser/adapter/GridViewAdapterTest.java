package com.prilabex.mybrowser.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.db.UserManager;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.NovelInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J16: the home shortcut grid in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class GridViewAdapterTest {

    private static NovelInfo tile(String url, String label) {
        NovelInfo info = new NovelInfo();
        info.setTitle(url);
        info.setAuthor(label);
        info.setLatestChapter("#3366CC");
        return info;
    }

    @Test
    public void editModeDeletesAShortcutButLocksTheVaultTiles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatabaseHelper.init(new UserManager(activity));
        BookmarkDao dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), activity);
        MediaInfo row = new MediaInfo();
        row.setUrl("https://news.example/");
        row.setPath("新闻");
        dao.insertMedia(row);

        List<NovelInfo> items = new ArrayList<>();
        items.add(tile("https://news.example/", "新闻"));
        items.add(tile("hidevideo", "私人视频"));
        GridViewAdapter adapter = new GridViewAdapter(activity, items);
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 4));
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        adapter.setItems(items, true);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        View vault = grid.getChildAt(1);
        assertEquals(View.GONE, vault.findViewById(R.id.img_delete).getVisibility());
        assertEquals(View.VISIBLE, vault.findViewById(R.id.lock_icon).getVisibility());

        grid.getChildAt(0).findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();

        assertEquals(1, items.size());
        assertEquals("私人视频", items.get(0).getAuthor());
        assertTrue(dao.getAllBookmarks().isEmpty());
    }
}
