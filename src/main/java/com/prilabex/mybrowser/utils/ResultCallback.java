package com.prilabex.mybrowser.utils;

/**
 * Receives the result of a background job.
 */
public interface ResultCallback {
    void onResult(Object obj);
}
