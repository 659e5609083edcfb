package com.tormetra.publiccode;

/**
 * A list in select mode: how many items are picked, and whether all are.
 */
public interface SelectListener {
    void onSelectCountChanged(int count, boolean all);

    void onEnterSelectMode();
}
