/*
 * Single no-argument callback that is invoked when a menu action fires.
 */
package com.prilabex.mybrowser.callbacks;

public interface MenuCallback {

    void onMenuAction();
}
