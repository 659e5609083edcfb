/*
 * Shows a chapter list that it shares with the caller: the constructor's list is edited in place.
 * It can also show one footer row. setChapters, appendChapters, addChaptersToTop and reverseOrder
 * each end in keep, which stores a copy and the catalogue address under the book title in static
 * maps. loadCachedChapters puts them back. setBookTitle must be called before these changes or
 * nothing is stored, and setCatalogUrl should come first so the stored address matches the list.
 */
package com.tormetra.publiccode.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reader's catalogue: one row per chapter, the current chapter highlighted, and a "loading"
 * row at the end while more chapters load (footer state 1). Each book's list is kept for the
 * session, so opening the catalogue again shows it at once.
 */
public class CatalogueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChapterClickListener {
        void onChapterClick(int position);
    }

    /**
     * Static, so entries outlive every adapter and are shared by all of them. Keyed by title, so
     * two books with the same title share one entry.
     */
    private static final Map<String, List<ChapterEntity>> cachedChapters = new HashMap<>();
    private static final Map<String, String> cachedCatalogUrls = new HashMap<>();

    private final Context context;
    private final List<ChapterEntity> chapters;
    /**
     * Starts at 3, so there is no footer row until setFooterState(1).
     */
    private int footerState = 3;
    private String catalogUrl;
    private String currentUrl;
    private String bookTitle;
    private OnChapterClickListener listener;

    public CatalogueAdapter(Context context, List<ChapterEntity> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    /** 1 shows the loading row; any other state hides it. */
    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    public List<ChapterEntity> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChapterEntity> list) {
        chapters.clear();
        appendChapters(list);
    }

    public void appendChapters(List<ChapterEntity> list) {
        chapters.addAll(list);
        keep();
    }

    public void addChaptersToTop(List<ChapterEntity> list) {
        chapters.addAll(0, list);
        keep();
    }

    public void reverseOrder() {
        Collections.reverse(chapters);
        keep();
    }

    /**
     * Stores a copy, so later edits to chapters don't change the stored entry. Without a title the
     * change is only redrawn.
     */
    private void keep() {
        if (bookTitle != null) {
            cachedChapters.put(bookTitle, new ArrayList<>(chapters));
            cachedCatalogUrls.put(bookTitle, catalogUrl);
        }
        notifyDataSetChanged();
    }

    /** Shows the list kept for the current book, if any, with its catalogue address. */
    public void loadCachedChapters() {
        // keep never stores under a null title, so with no title set this finds nothing and leaves
        // the list as it is.
        List<ChapterEntity> cached = cachedChapters.get(bookTitle);
        if (cached != null) {
            chapters.clear();
            chapters.addAll(cached);
            // Replaces any address given through setCatalogUrl with the one stored alongside the
            // list.
            catalogUrl = cachedCatalogUrls.get(bookTitle);
            notifyDataSetChanged();
        }
    }

    /**
     * Leaves the stored copy alone, so loadCachedChapters can bring the list back.
     */
    public void clear() {
        chapters.clear();
        notifyDataSetChanged();
    }

    public void setCatalogUrl(String catalogUrl) {
        this.catalogUrl = catalogUrl;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setOnChapterClickListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: 20 chapters with footerState 1 give 21 rows, and row 20 is the loading row.
        return chapters.size() + (footerState == 1 ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.public_item_chapter, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView title = (TextView) holder.itemView;
        // Only the footer has this position. Its click is removed because holders are reused
        // between chapter rows and footer rows.
        if (position == chapters.size()) {
            title.setText(R.string.public_chapter_loading);
            title.setTextColor(0xFF999999);
            title.setOnClickListener(null);
            return;
        }
        ChapterEntity chapter = chapters.get(position);
        title.setText(Uri.decode(chapter.getTitle())); // the catalogue script sends titles through encodeURIComponent
        // The current chapter is found by exact match of its link with currentUrl. A null link
        // never matches.
        title.setTextColor(chapter.getLink() != null && chapter.getLink().equals(currentUrl) ? 0xFF2D8CF0 : 0xFF333333);
        title.setOnClickListener(v -> {
            // The position is read at tap time, so it can be -1 while the row is being removed.
            if (listener != null) listener.onChapterClick(holder.getAdapterPosition());
        });
    }
}
