/*
 * History list page built on BaseFragment. loadItems keeps the entries from getHistories in
 * histories, and deleteItem removes the entry at a list position and then redraws the list. A
 * toast is shown when storage is full or on any other failure. Unlike the bookmark page, no sync
 * step follows a delete.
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

import java.util.ArrayList;

public class HistoryFragment extends BaseFragment {

    private ArrayList<UrlEntity> histories;

    /**
     * Keeps the position in the arguments Bundle so it is restored along with the fragment.
     */
    public static HistoryFragment newInstance(int position) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPagerAdapter(SearchFragmentPagerAdapter.OnSearchListener listener) {
        searchListener = listener;
    }

    /**
     * Resolves three theme attributes. The second sets the page and list backgrounds, the first
     * sets the edit button background, and the third sets its text color; an exception is printed
     * and the remaining steps are skipped.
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
            editButton.setTextColor(res.getColor(textcolor.resourceId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<UrlEntity> loadItems() {
        try {
            histories = getDbHelper().getHistories();
            return histories;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void deleteItem(int index) {
        try {
            // index refers to the last loaded list. If it is null or index is out of range, the
            // exception is reported by the final catch.
            UrlEntity entity = histories.get(index);
            getDbHelper().deleteHistory(entity);
            // The list is redrawn only after the delete succeeds; if deleteHistory throws, the
            // list stays as it was and a toast is shown instead.
            refreshList();
        } catch (SQLiteFullException e) {
            // 容量不足
            Toast.makeText(context, "存储空间已满，请及时清理", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
        }
    }



}
