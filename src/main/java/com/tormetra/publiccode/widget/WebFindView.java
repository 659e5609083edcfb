/*
 * Inflates the bar into itself and wires each control to the WebFindListener passed in. Menu state
 * 1 is previous, 2 is next, 3 means the text was cleared and 4 is close. Non-empty text goes to
 * setFavicon. Results come back through updateState, which sets the count and the arrows.
 */
package com.tormetra.publiccode.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.interfaces.WebFindListener;

/**
 * The find-in-page bar: typing searches the page, the arrows step through the matches, the close
 * button leaves find mode.
 */
public class WebFindView extends LinearLayout {
    /**
     * Public, so outside code can read or change the query directly.
     */
    public EditText editText;
    private final TextView countText;
    private final View prevButton;
    private final View nextButton;

    public WebFindView(Context context, final WebFindListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.public_web_find_view, this, true);
        editText = findViewById(R.id.find_edit);
        countText = findViewById(R.id.find_count);
        prevButton = findViewById(R.id.find_prev);
        nextButton = findViewById(R.id.find_next);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text sends state 3, then resets the count and disables the arrows
                // itself without waiting for the listener.
                if (s.length() == 0) {
                    listener.setMenuState(3);
                    updateState(false, "");
                } else {
                    // Every edit that leaves text passes the whole current text to setFavicon;
                    // this is how typing reaches the page search.
                    listener.setFavicon(s.toString());
                }
            }
        });
        prevButton.setOnClickListener(v -> listener.setMenuState(1));
        nextButton.setOnClickListener(v -> listener.setMenuState(2));
        findViewById(R.id.find_close).setOnClickListener(v -> listener.setMenuState(4));
        // Handed over only after the field is wired, so the listener receives a fully set-up
        // field.
        listener.setSearchInput(editText);
    }

    /** Shows the match count ("2/7"); the arrows work only while there are matches. */
    public void updateState(boolean hasMatches, String count) {
        countText.setText(count);
        prevButton.setEnabled(hasMatches);
        nextButton.setEnabled(hasMatches);
    }
}
