/*
 * Shows three wallpaper lists (favourites, my uploads and history) as tabs, by pairing a TabLayout
 * with a ViewPager. initViews looks up the views and builds the tab title list. setupPager then
 * hands that list to MyPagerFragmentAdapter, so it must run second.
 */
package com.prilabex.mybrowser;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prilabex.mybrowser.adapter.MyPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class WallpagerHistoryActivity extends RootActivity {

    private ImageView backImage;
    private TextView titleTextView;
    private TextView actionTextView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> tabs;
    private MyPagerFragmentAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallpager_history;
    }

    private void setupPager() {
        adapter = new MyPagerFragmentAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles and keeps the tab
        // selection and the swiped page in sync.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViews() {
        backImage = findViewById(R.id.title_left_image);
        titleTextView = findViewById(R.id.title_title_tv);
        actionTextView = findViewById(R.id.title_right_text);
        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewpager);
        // The order of this list is the order of the tabs and their pages.
        tabs = new ArrayList<>();
        tabs.add("收藏");
        tabs.add("我上传的");
        tabs.add("历史");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupPager();
    }
}
