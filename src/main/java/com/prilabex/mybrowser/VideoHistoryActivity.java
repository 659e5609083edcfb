/*
 * Shows the saved video history from the local SQLite database in a vertical list, and lets the
 * user reopen an entry's page in the browser or clear the whole list. onCreate wires the views,
 * builds the DAO on DatabaseManager's shared database, loads all videos once, and shows the empty
 * placeholder only when nothing came back. Clearing goes through a confirmation dialog. Its
 * confirm callback deletes each listed row by page URL and then empties the adapter, so it depends
 * on historyAdapter and historyDao having been set in onCreate.
 */
package com.prilabex.mybrowser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.util.TextViewUtils;
import com.tormetra.publiccode.util.ViewUtils;
import com.prilabex.mybrowser.adapter.VideoHistoryAdapter;
import com.prilabex.mybrowser.view.dialog.ConfirmDialog;
import com.prilabex.mybrowser.webViewVideo.WebVideBean;
import com.prilabex.mybrowser.webViewVideo.WebVideoDao;
import com.prilabex.mybrowser.webViewVideo.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import com.prilabex.mybrowser.R;

public class VideoHistoryActivity extends RootActivity implements View.OnClickListener {

    private VideoHistoryAdapter historyAdapter;
    private WebVideoDao historyDao;
    private LinearLayout emptyLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_history;
    }

    /**
     * The URL travels as the "url" extra, and finish() removes this screen from the back stack, so
     * leaving the browser does not return here.
     */
    private void openInBrowser(String url) {
        Intent intent = new Intent(this, BrowserActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        finish();
    }

    public void showClearDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Guards the case where confirm fires before onCreate has created the DAO.
                if (historyDao == null) return;
                try {
                    // Deletes the rows the adapter currently holds rather than querying the table
                    // again, with one delete per row; for example, three listed videos lead to
                    // three deleteByPageUrl calls.
                    List<WebVideBean> list = historyAdapter.getData();
                    for (int i = 0; i < list.size(); i++) {
                        historyDao.deleteByPageUrl(list.get(i).getPageUrl());
                    }
                    // Clearing the adapter and showing the placeholder keeps the screen in step
                    // with the emptied rows.
                    historyAdapter.clear();
                    ViewUtils.setVisibility(emptyLayout, View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }
        }, R.style.alertDialog);
        dialog.setMessage(getString(R.string.desc_msg_history_clear));
        dialog.setCancelText("取消");
        dialog.setConfirmText("确认");
        dialog.setCancelable(true);
        dialog.show();
        dialog.adjustWindow();
    }

    @Override
    public void onClick(View v) {
        // Only the back area and the clear button register this listener in onCreate; any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.backLay) {
            finish();
        } else if (id == R.id.historyClear) {
            showClearDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTv = findViewById(R.id.title_title_tv);
        RelativeLayout backLay = findViewById(R.id.backLay);
        TextViewUtils.setTextOrEmpty(titleTv, getString(R.string.text_video_history));
        ViewUtils.setVisibility(backLay, View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        Button historyClear = findViewById(R.id.historyClear);
        emptyLayout = findViewById(R.id.empty_layout);
        backLay.setOnClickListener(this);
        historyClear.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        historyAdapter = new VideoHistoryAdapter(this);
        recyclerView.setAdapter(historyAdapter);
        // The DAO is built on the shared database handle and is used both for the initial load and
        // for later deletes.
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        historyDao = new WebVideoDao(database, this);
        ArrayList<WebVideBean> list = historyDao.getAllVideos();
        // The placeholder visibility follows the row count: 0 rows shows it, and 5 rows hides it
        // with GONE.
        emptyLayout.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        historyAdapter.setData(list);
        historyAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener<WebVideBean>() {
            @Override
            public void onItemClick(WebVideBean webVideBean, int pos) {
                // Each row opens its page URL, not the video itself.
                openInBrowser(webVideBean.getPageUrl());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
