package com.tormetra.publiccode.interfaces;

import android.widget.EditText;

/**
 * What the find-in-page bar asks of the browser.
 */
public interface WebFindListener {
    /** Highlights every match of the text in the page. */
    void setFavicon(String text);

    /** 1 previous match, 2 next match, 3 clear the highlights, 4 close the find bar. */
    void setMenuState(int type);

    /** The bar's input field, which gets the keyboard. */
    void setSearchInput(EditText editText);
}
