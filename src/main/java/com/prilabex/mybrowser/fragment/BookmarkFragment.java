/*
 * Bookmark list page built on BaseFragment, using the context, views and listener fields from that
 * base. loadItems keeps the database helper's entries in bookmarks so that deleteItem can map a
 * list position back to an entry. A delete removes the entry, redraws the list, and requests a
 * bookmark sync when the saved login type is non-zero.
 */
package com.prilabex.mybrowser.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteFullException;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Toast;

import com.tormetra.publiccode.entity.UrlEntity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.adapter.SearchFragmentPagerAdapter;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.utils.SyncManager;

import java.util.ArrayList;

/*
 * 描述：收藏
 */
public class BookmarkFragment extends BaseFragment {
    // 书签
    private ArrayList<UrlEntity> bookmarks;

    /**
     * Puts the position in the arguments Bundle rather than a constructor, so the value survives
     * the framework recreating the fragment through its no-argument constructor.
     */
    public static BookmarkFragment newInstance(int position) {
        BookmarkFragment fragment = new BookmarkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPagerAdapter(SearchFragmentPagerAdapter.OnSearchListener listener) {
        searchListener = listener;
    }

    /**
     * Resolves three theme attributes to resource ids. The second colors the page and list
     * backgrounds; the first colors the edit button and bookmark bar. Any exception, such as
     * getColor failing on an unresolved id, is printed and leaves the views recolored so far
     * unchanged.
     */
    public void applyTheme() {
        try {
            Resources res = context.getResources();
            TypedValue colorPrimary = new TypedValue();
            TypedValue colorSecond = new TypedValue();
            TypedValue textcolor = new TypedValue();
            // 获取主题
            Resources.Theme currentTheme = context.getTheme();
            currentTheme.resolveAttribute(R.attr.attr_7f04031e, colorPrimary, true);
            currentTheme.resolveAttribute(R.attr.attr_7f04031f, colorSecond, true);
            currentTheme.resolveAttribute(R.attr.attr_7f04046e, textcolor, true);

            rootLayout.setBackgroundResource(colorSecond.resourceId);
            listLayout.setBackgroundResource(colorSecond.resourceId);
            editButton.setBackgroundResource(colorPrimary.resourceId);
            bookmarkBar.setBackgroundResource(colorPrimary.resourceId);
            editButton.setTextColor(res.getColor(textcolor.resourceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<UrlEntity> loadItems() {
        try {
            bookmarks = getDbHelper().getBookmarks(0L);
            return bookmarks;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void deleteItem(int index) {
        try {
            // index points into the list from the last loadItems call. If nothing has been loaded
            // yet, bookmarks is null and the catch-all reports the error.
            UrlEntity entity = bookmarks.get(index);
            getDbHelper().deleteBookmark(entity);
            refreshList();
            // Sync runs only after the local delete and refresh have succeeded, because an
            // exception jumps past it.
            if (PrefUtils.getUserLoginType(context) != 0) {
                SyncManager.getInstance().syncBookmarks(false);
             }
        } catch (SQLiteFullException e) {
            // This catch must come before the general one, since a subclass catch placed after
            // Exception would not compile.
            Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }
}
