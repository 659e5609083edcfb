/*
 * Keeps a ListView of the history URLs that contain the filter text, compared without regard to
 * case. The matches list and the adapter are filled together in the same order, so a clicked
 * position finds its entity, and that URL goes to phoneUI.openUrlFromSearch.
 */
package com.prilabex.mybrowser.view;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.core.controller.BrowserController2;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List of visited addresses that contain the typed text; a tap opens the address.
 */
public class HistoryView extends FrameLayout {
    /**
     * Parallel to the adapter: index i in both refers to the same row.
     */
    private final List<UrlEntity> matches = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final BrowserController2 phoneUI;

    public HistoryView(Activity activity, BrowserController2 phoneUI) {
        super(activity);
        this.phoneUI = phoneUI;
        LayoutInflater.from(activity).inflate(R.layout.view_history, this);
        ListView list = findViewById(R.id.lv_history);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> phoneUI.openUrlFromSearch(matches.get(position).getUrl()));
    }

    public void filter(String text) {
        // Both lists are cleared before the database check, so a null database leaves an empty
        // list rather than stale results.
        matches.clear();
        adapter.clear();
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        if (db == null) {
            return;
        }
        // Locale.ROOT keeps lowercasing independent of the device language; an empty text matches
        // every non-null URL.
        String key = text.toLowerCase(Locale.ROOT);
        for (UrlEntity entity : new BookmarkDao(db, getContext()).getHistories()) {
            String url = entity.getUrl();
            if (url != null && url.toLowerCase(Locale.ROOT).contains(key)) {
                matches.add(entity);
                adapter.add(url);
            }
        }
        // Only reached after a completed search, not when the database was null.
        phoneUI.refreshHistoryView();
    }
}
