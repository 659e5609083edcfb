package com.prilabex.mybrowser.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.adapter.GridViewAdapter;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.entity.NovelInfo;

import java.util.List;

/**
 * Drag to reorder the home shortcuts. The last tile (add a website) stays last. When a drag ends
 * the new order is stored, if the database is open.
 */
public class ItemTouchHelperFactory {
    public ItemTouchHelper createItemTouchHelper(RecyclerView recyclerView, GridViewAdapter adapter, List<NovelInfo> items, BookmarkDao dao) {
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder holder) {
                if (holder.getAdapterPosition() == items.size() - 1) {
                    return 0;
                }
                int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(drag, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int fromPos = from.getAdapterPosition();
                int toPos = to.getAdapterPosition();
                if (toPos == items.size() - 1) {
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
                    adapter.syncToDatabase();
                }
            }
        });
    }
}
