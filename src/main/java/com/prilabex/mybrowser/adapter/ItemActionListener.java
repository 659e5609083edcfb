/*
 * Callback reporting an action on an item's view, its position, and whether it was a long click.
 */
package com.prilabex.mybrowser.adapter;

import android.view.View;

public interface ItemActionListener {
    public void onItemAction(View v, int pos, boolean longClick);

}
