package com.prilabex.mybrowser.view.myGridview;

/**
 * What a DragGridView asks of its adapter while an item is dragged or removed.
 */
public interface DragListener {
    /** Moves the item at oldPosition to newPosition. */
    void reorderItems(int oldPosition, int newPosition);

    /** Hides the cell at hidePosition (the one being dragged); -1 shows all. */
    void setHideItem(int hidePosition);

    /** Removes the item at position. */
    void deletInfo(int position);
}
