package com.tormetra.publiccode.util;

import com.tormetra.publiccode.interfaces.AccountCallback;

/**
 * Holds the one listener for account state changes (set by the main screen).
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();
    private AccountCallback callback;

    public static AccountManager getInstance() {
        return instance;
    }

    public void setCallback(AccountCallback callback) {
        this.callback = callback;
    }

    public AccountCallback getLoginCallback() {
        return callback;
    }
}
