package com.prilabex.mybrowser.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.adapter.GridViewAdapter;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.entity.NovelInfo;

import java.util.List;

/**
 * Drag to reorder the home shortcuts. Outside edit mode the last tile (add a website) stays last;
 * edit mode has taken it away. A drag end marks the grid (BrowserApplication.flagT), if the database
 * is open, and leaving edit mode stores it.
 */
public class ItemTouchHelperFactory {
    public ItemTouchHelper createItemTouchHelper(RecyclerView recyclerView, GridViewAdapter adapter, List<NovelInfo> items, BookmarkDao dao) {
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder holder) {
                if (!adapter.isEditMode() && holder.getAdapterPosition() == items.size() - 1) {
                    return 0;
                }
                int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(drag, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int fromPos = from.getAdapterPosition();
                int toPos = to.getAdapterPosition();
                if (!adapter.isEditMode() && toPos == items.size() - 1) {
                    return false;
                }
                items.add(toPos, items.remove(fromPos));
                adapter.notifyItemMoved(fromPos, toPos);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder holder) {
                super.clearView(view, holder);
                if (dao != null) {
                    BrowserApplication.flagT = true;
                }
            }
        });
    }
}
