/*
 * Calls onLoadMore from onScrolled when a downward scroll leaves the last item of a
 * LinearLayoutManager list visible.
 */
package com.tormetra.publiccode.interfaces;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when a list scrolled down shows its last item.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Example: with 10 items and index 9 visible, every further downward scroll event fires
        // again, so one load can trigger onLoadMore several times.
        if (dy > 0 && lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == lm.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
