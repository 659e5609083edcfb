/*
 * Callback that receives a URI together with its title, as two strings.
 */
package com.prilabex.mybrowser.callbacks;

public interface PairCallback {

    void onPair(String uri, String title);
}
