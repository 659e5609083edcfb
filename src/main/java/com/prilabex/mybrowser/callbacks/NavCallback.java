package com.prilabex.mybrowser.callbacks;

/**
 * Navigation hooks; ListenerRegistry keeps only the last one set.
 */
public interface NavCallback {

    void onReload();
    void onNavigate();
}
