package com.prilabex.mybrowser.callbacks;

/**
 * Clearing hooks of the browser (the cache of every tab, the cookies); ListenerRegistry keeps only
 * the last one set.
 */
public interface NavCallback {

    void clearAllCache();
    void clearCookies();
}
