package com.tormetra.publiccode.interfaces;

/**
 * Account state changes: -1 the account is cancelled (the app restarts and shows the notice).
 */
public interface AccountCallback {
    void onStateChanged(int state);
}
