/*
 * Lists the chapters' decoded titles in a system list dialog and hands the tapped chapter to the
 * listener.
 */
package com.tormetra.publiccode.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;

import com.tormetra.publiccode.bean.chapter.ChapterEntity;

import java.util.List;

/**
 * A list of the catalogue's pages to jump to.
 */
public class ChapterPicker {

    public interface Listener {
        void onChapterPicked(ChapterEntity chapter);
    }

    public static void show(Activity activity, final List<ChapterEntity> chapters, final Listener listener) {
        // The titles keep the list's order, so the tapped index "which" selects the matching
        // chapter from the same list.
        String[] titles = new String[chapters.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = Uri.decode(chapters.get(i).getTitle()); // sent through encodeURIComponent, as the chapters are
        }
        // An item dialog closes by itself after a tap. No buttons are added.
        new AlertDialog.Builder(activity)
                .setItems(titles, (dialog, which) -> listener.onChapterPicked(chapters.get(which)))
                .show();
    }
}
