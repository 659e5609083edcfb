/*
 * Shows one folder's bookmarks from BookmarkDao in a RecyclerView that supports dragging. Drags
 * reorder only the adapter's list in memory. Leaving edit mode writes each row's new orderby to
 * the database and reloads from the DAO. Deleting removes rows from both the database and the list
 * before edit mode ends, so the saved order covers only the rows left.
 */
package com.prilabex.mybrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.prilabex.mybrowser.adapter.FolderDetailAdapter;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The bookmarks of one folder ("parentfileid", named "createfoldername"). A tap returns the address
 * as result 90 with "result"; in edit mode rows can be checked and deleted, or dragged into a new
 * order that is stored when edit mode ends.
 */
public class FolderDetailActivity extends RootActivity {

    /** Set where a bookmark of a folder changes; the list reloads when it shows again. */
    public static boolean needRefresh = false;

    private BookmarkDao dao;
    private FolderDetailAdapter adapter;
    private long parentFileId;
    private TextView editText;
    private TextView deleteText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the folder id is 0.
        parentFileId = getIntent().getLongExtra("parentfileid", 0);
        String folderName = getIntent().getStringExtra("createfoldername");
        ((TextView) findViewById(R.id.title_title_tv)).setText(folderName);
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        editText = findViewById(R.id.title_right_text);
        editText.setText("编辑");
        // Toggles from the adapter's current editMode.
        editText.setOnClickListener(v -> setEditMode(!adapter.editMode));
        deleteText = findViewById(R.id.folder_delete);
        // Removes each checked bookmark from the database and from the shown list, then leaves
        // edit mode, which saves the order of the remaining rows and reloads.
        deleteText.setOnClickListener(v -> {
            for (UrlEntity entity : adapter.getCheckedItems()) {
                dao.deleteBookmark(entity);
                adapter.getUrlList().remove(entity);
            }
            setEditMode(false);
        });
        // dao is assigned after the click handlers that use it; they read the field only when
        // clicked, after onCreate has finished.
        dao = new BookmarkDao(DatabaseHelper.getInstance().getDatabase(), this);
        RecyclerView recyclerView = findViewById(R.id.folder_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FolderDetailAdapter(this, dao.getBookmarks(parentFileId), dao, parentFileId, folderName);
        adapter.setClickListener((v, position) -> {
            Intent data = new Intent();
            // position indexes the adapter's current list, so after a drag the tapped row still
            // gives its own address.
            data.putExtra("result", adapter.getUrlList().get(position).getUrl());
            setResult(90, data);
            finish();
        });
        // Only vertical drags; the swipe directions are 0, so onSwiped is never reached.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // Each move step swaps two neighbours and tells the adapter, and a long drag is a
                // chain of such steps. Nothing is stored until edit mode ends.
                Collections.swap(adapter.getUrlList(), from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setItemTouchHelper(touchHelper);
        recyclerView.setAdapter(adapter);
    }

    private void setEditMode(boolean edit) {
        // Order is saved only when edit mode ends, including after a delete; entering edit mode
        // writes nothing.
        if (!edit) {
            ArrayList<UrlEntity> list = adapter.getUrlList();
            for (int i = 0; i < list.size(); i++) {
                // Rows higher up get a larger orderby: with three rows, the top one gets 3, the
                // next 2 and the last 1.
                list.get(i).setOrderby(list.size() - i);
                dao.update(list.get(i), 1);
            }
        }
        adapter.editMode = edit;
        editText.setText(edit ? "完成" : "编辑");
        deleteText.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Both directions reload from the database, so the list shows the order as stored.
        reload();
    }

    private void reload() {
        adapter.setUrlList(dao.getBookmarks(parentFileId));
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before reloading, so one change causes one reload.
        if (needRefresh) {
            needRefresh = false;
            reload();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_folder_detail;
    }
}
