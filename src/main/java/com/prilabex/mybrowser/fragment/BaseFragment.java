/*
 * Builds one list page that a subclass fills: loadItems supplies the rows, deleteItem removes one
 * by position and applyTheme styles the views. onCreateView wires the list, the edit bar and the
 * selection bar, then loads the rows and applies the theme once. refreshList reloads the rows on
 * resume when needRefresh is set, whenever edit mode turns on or off, and when
 * FolderDetailActivity returns. Check marks live on the UrlEntity objects themselves and show only
 * while editMode is on.
 */
package com.prilabex.mybrowser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.prilabex.mybrowser.FolderDetailActivity;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.adapter.SearchFragmentPagerAdapter;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;

import java.util.ArrayList;

/**
 * A page of the bookmarks and history screen: lists what {@link #loadItems()} returns. A tap hands
 * the address to {@link #searchListener} (a folder opens FolderDetailActivity); "编辑" shows check
 * boxes to delete the checked entries through {@link #deleteItem(int)}.
 */
public abstract class BaseFragment extends Fragment {

    /** Set where a bookmark is added or moved; the list reloads when it shows again. */
    public static boolean needRefresh = false;

    /**
     * Not assigned in this class; it must be set before a tap on a non-folder entry or a pick
     * returned from a folder.
     */
    protected SearchFragmentPagerAdapter.OnSearchListener searchListener;
    protected Context context;
    protected View rootLayout;
    protected View listLayout;
    protected TextView editButton;
    protected View bookmarkBar;
    protected View fictionBar;
    protected TextView fictionEditButton;
    protected TextView fictionDeleteButton;
    protected TextView fictionCancelButton;
    private TextView emptyView;
    private ArrayAdapter<UrlEntity> adapter;
    /**
     * The adapter's backing list. It is cleared and refilled in place, never replaced, so the
     * adapter keeps seeing it.
     */
    private final ArrayList<UrlEntity> items = new ArrayList<>();
    private boolean editMode;

    public abstract ArrayList<UrlEntity> loadItems();

    public abstract void deleteItem(int index);

    public abstract void applyTheme();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        rootLayout = view;
        listLayout = view.findViewById(R.id.base_list_layout);
        emptyView = view.findViewById(R.id.base_empty);
        bookmarkBar = view.findViewById(R.id.base_bookmark_bar);
        editButton = view.findViewById(R.id.base_edit);
        fictionBar = view.findViewById(R.id.base_fiction_bar);
        fictionEditButton = view.findViewById(R.id.base_select_all);
        fictionDeleteButton = view.findViewById(R.id.base_delete);
        fictionCancelButton = view.findViewById(R.id.base_cancel);
        ListView listView = view.findViewById(R.id.base_list);
        // Binding reads items directly, so any change to items needs notifyDataSetChanged before
        // it shows.
        adapter = new ArrayAdapter<UrlEntity>(context, R.layout.item_base_list, items) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View row, @NonNull ViewGroup parent) {
                // ListView reuses rows, so each bind sets the check box and both texts again; an
                // empty or null title falls back to the url.
                if (row == null) {
                    row = LayoutInflater.from(context).inflate(R.layout.item_base_list, parent, false);
                }
                UrlEntity entity = items.get(position);
                CheckBox check = row.findViewById(R.id.item_check);
                check.setVisibility(editMode ? View.VISIBLE : View.GONE);
                check.setChecked(entity.isCheck());
                ((TextView) row.findViewById(R.id.item_title)).setText(TextUtils.isEmpty(entity.getTitle()) ? entity.getUrl() : entity.getTitle());
                ((TextView) row.findViewById(R.id.item_url)).setText(entity.getUrl());
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, row, position, id) -> onItemClick(items.get(position)));
        editButton.setOnClickListener(v -> setEditMode(true));
        fictionCancelButton.setOnClickListener(v -> setEditMode(false));
        // Select all only marks the loaded entries; nothing is deleted until the delete button is
        // pressed.
        fictionEditButton.setOnClickListener(v -> {
            for (UrlEntity entity : items) {
                entity.setCheck(true);
            }
            adapter.notifyDataSetChanged();
        });
        fictionDeleteButton.setOnClickListener(v -> deleteChecked());
        // Runs only after adapter exists, because refreshList returns early while adapter is null.
        refreshList();
        applyTheme();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and shared by every page, so the first page to resume clears it and
        // reloads.
        if (needRefresh) {
            needRefresh = false;
            refreshList();
        }
    }

    private void onItemClick(UrlEntity entity) {
        // In edit mode a tap toggles the check instead of opening the entry.
        if (editMode) {
            entity.setCheck(!entity.isCheck());
            adapter.notifyDataSetChanged();
        } else if (entity.getType() == BookmarkDao.TYPE_FOLDER) {
            Intent intent = new Intent(context, FolderDetailActivity.class);
            // The folder's timestamp is its id, the same value its children carry as parentfileid.
            intent.putExtra("parentfileid", entity.getTimestamp());
            intent.putExtra("createfoldername", entity.getTitle());
            startActivityForResult(intent, 0);
        } else {
            searchListener.onSearch(entity.getUrl());
        }
    }

    /** A pick inside a folder comes back as FolderDetailActivity's result 90 with "result". */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 90 && data != null) {
            searchListener.onSearch(data.getStringExtra("result"));
        } else {
            // Any other result, a cancel included, reloads the list.
            refreshList();
        }
    }

    /** Deletes the checked entries from the last one up, so the indexes of those left stay right. */
    private void deleteChecked() {
        ArrayList<Integer> checked = new ArrayList<>();
        // Walking down gives indexes in descending order: with rows 1 and 3 checked, deleteItem(3)
        // runs before deleteItem(1), so removing 3 does not shift 1.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isCheck()) {
                checked.add(i);
            }
        }
        for (int index : checked) {
            deleteItem(index);
        }
        // Leaving edit mode reloads the rows, so the list shows what deleteItem actually removed.
        setEditMode(false);
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        bookmarkBar.setVisibility(edit ? View.GONE : View.VISIBLE);
        fictionBar.setVisibility(edit ? View.VISIBLE : View.GONE);
        // The reload also rebinds the rows, so the check boxes appear or hide.
        refreshList();
    }

    public void exitEditMode() {
        if (editMode) {
            setEditMode(false);
        }
    }

    /** Reloads the list from the database. */
    public void refreshList() {
        // Does nothing until onCreateView has built the adapter.
        if (adapter == null) {
            return;
        }
        ArrayList<UrlEntity> list = loadItems();
        items.clear();
        // A null from loadItems leaves the list empty and shows the empty view.
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public BookmarkDao getDbHelper() {
        // Returns a new dao on each call over the shared database. Before DatabaseHelper.init,
        // getDatabase returns null, and the dao's calls then throw.
        return new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), context);
    }

    public NovelDao getNovelDbHelper() {
        return new NovelDao(BnCodeDatabaseManager.getInstance(context).getDatabase(), context);
    }
}
