/*
 * Shows the saved bookmarks in a drag-enabled grid for editing. loadItems reads every bookmark
 * from the shared database and wraps each in a NovelInfo. onCreate then hands that list to a
 * DragAdapter bound to the grid. Leaving through the cancel image or the back key first calls the
 * adapter's UpdataDatebase and then finishes with no transition animation.
 */
package com.prilabex.mybrowser;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilabex.mybrowser.adapter.DragAdapter;
import com.prilabex.mybrowser.entity.MediaInfo;
import com.prilabex.mybrowser.entity.NovelInfo;
import com.prilabex.mybrowser.db.BookmarkDao;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.view.myGridview.DragGridView;

import java.util.ArrayList;
import java.util.List;

public class EditActivity extends RootActivity {

    private List<NovelInfo> items;

    private DragAdapter adapter;


    public EditActivity(){
        // Created empty here so the adapter always gets a list, even when the database is not open
        // and loadItems adds nothing.
        items = new ArrayList<>();
    }

    private void loadItems(){
        SQLiteDatabase db = DatabaseHelper.getInstance().getDatabase();
        if (db != null) {
            BookmarkDao browserDao = new BookmarkDao(db, BrowserApplication.getInstance());
            ArrayList<MediaInfo> mis = browserDao.getAllBookmarks();
            for(int i=0;i<mis.size();i++){
                // Bookmark fields are carried in NovelInfo slots: description goes to latest
                // chapter, name to cover URL, cover to intro, height as a string to status, path
                // to author and URL to title. A null name or cover leaves that slot unset.
                NovelInfo novelInfo = new NovelInfo();
                novelInfo.setLatestChapter(mis.get(i).getDescription());
                if(mis.get(i).getName()!=null){
                    novelInfo.setCoverUrl(mis.get(i).getName());
                }
                if(mis.get(i).getCover()!=null){
                    novelInfo.setIntro(mis.get(i).getCover());
                }
                novelInfo.setStatus(String.valueOf(mis.get(i).getHeight()));
                novelInfo.setAuthor(mis.get(i).getPath());
                novelInfo.setTitle(mis.get(i).getUrl());
                items.add(novelInfo);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Items must be loaded before the adapter is built from the list further down.
        loadItems();
        ImageView imageView=this.findViewById(R.id.imgCancel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.UpdataDatebase();
                // This exit returns RESULT_OK, while the back key returns 200.
                EditActivity.this.setResult(RESULT_OK);
                EditActivity.this.finish();
                EditActivity.this.overridePendingTransition(0,0);
            }
        });

        DragGridView dgv= this.findViewById(R.id.dragGridView);
        // A colour of 0 is fully transparent, so the grid shows no selection highlight.
        dgv.setSelector ( new ColorDrawable ( 0 ) );
        RelativeLayout bd= this.findViewById(R.id.baidu);
        dgv.setRelativeLayout(bd);
        dgv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true marks every long press as handled at this listener.
                return true;
            }
        });

        adapter=new DragAdapter(this,items,dgv);
        dgv.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.Unregi();
    }

    @Override
    public boolean onKeyDown ( int keyCode , KeyEvent event )
    {

        switch ( keyCode )
        {
            case KeyEvent.KEYCODE_BACK :
                adapter.UpdataDatebase();
                setResult(200);
                finish();
                overridePendingTransition(0,0);
                break ;
        }
        // Every key is reported as handled, and super.onKeyDown is never called; only the back key
        // has an action.
        return  true ;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_desk;
    }
}
