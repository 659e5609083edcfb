/*
 * Callback that receives one string of text from whoever invokes it.
 */
package com.prilabex.mybrowser.callbacks;

public interface TextCallback {

    void onText(String text);
}
