/*
 * Reuses the download manager screen for one category. The category index is found before the
 * parent's onCreate, so the first list load there already filters through shows. The category,
 * running and running-title views are then hidden.
 */
package com.prilabex.mybrowser;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

/**
 * The finished downloads of one category (extra "categryName", one of DownloadManagerActivity.CATEGORIES), with the
 * manager's open, select and delete.
 */
public class DownloadDetailActivity extends DownloadManagerActivity {
    private int category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String name = getIntent().getStringExtra("categryName");
        // An unknown or missing name gives index -1, which categoryOf never returns, so the list
        // stays empty.
        category = Arrays.asList(CATEGORIES).indexOf(name);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText(name);
        findViewById(R.id.rv_file_manager).setVisibility(View.GONE);
        findViewById(R.id.tv_running_title).setVisibility(View.GONE);
        findViewById(R.id.rv_downloading).setVisibility(View.GONE);
    }

    @Override
    protected boolean shows(Object item) {
        return categoryOf(item) == category;
    }
}
