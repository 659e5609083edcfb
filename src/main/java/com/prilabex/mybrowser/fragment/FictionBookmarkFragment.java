/*
 * Novel bookmark page built on BaseFragment. Entries are read through the novel database helper,
 * and deletion goes through a NovelDao opened on the shared database from BnCodeDatabaseManager.
 * Unlike the other list pages, a failed delete is only printed and no toast is shown. applyTheme
 * also colors the fiction bar and its buttons.
 */
package com.prilabex.mybrowser.fragment;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.adapter.SearchFragmentPagerAdapter;

import java.util.ArrayList;

public class FictionBookmarkFragment extends BaseFragment {

    // 书签
    private ArrayList<UrlEntity> bookmarks = new ArrayList<>();
    /**
     * Replaced by a new NovelDao on each delete, built on whichever database is current at that
     * moment.
     */
    private NovelDao dao ;


    public static FictionBookmarkFragment newInstance(int position) {
        FictionBookmarkFragment fragment = new FictionBookmarkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPagerAdapter(SearchFragmentPagerAdapter.OnSearchListener listener) {
        searchListener = listener;
    }

    /**
     * The second resolved attribute colors the page and list backgrounds; the first colors the
     * edit button, the fiction bar and its three buttons. An exception stops the remaining steps
     * and is only printed.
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

            fictionBar.setBackgroundResource(colorPrimary.resourceId);
            fictionEditButton.setBackgroundResource(colorPrimary.resourceId);
            fictionDeleteButton.setBackgroundResource(colorPrimary.resourceId);
            fictionCancelButton.setBackgroundResource(colorPrimary.resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public ArrayList<UrlEntity> loadItems() {
        try {
            bookmarks = getNovelDbHelper().getFictionBookmarks();
            return bookmarks;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void deleteItem(int index) {

        try {
            SQLiteDatabase db = BnCodeDatabaseManager.getInstance(context)
                    .getDatabase();
            // With no open database, the method returns silently, with no delete, message or
            // refresh.
            if (null == db) {
                return;
            }
            dao = new NovelDao(db, context);
            // Queries the entries again instead of reading bookmarks, so index is applied to the
            // freshly loaded order. A null result or an out-of-range index throws, and that
            // exception is only printed.
            UrlEntity entity = loadItems().get(index);
            dao.delete(entity);
            refreshList();

        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
