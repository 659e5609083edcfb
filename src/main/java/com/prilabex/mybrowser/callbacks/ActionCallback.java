/*
 * Single no-argument callback that is invoked when an action fires.
 */
package com.prilabex.mybrowser.callbacks;

public interface ActionCallback {

    void onAction();
}
