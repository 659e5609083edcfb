/*
 * Builds a tabbed pager in which every title gets its own CollectFragment, and each fragment
 * learns its page index from its arguments. The title list is held by reference, so its size sets
 * the page count.
 */
package com.prilabex.mybrowser.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prilabex.mybrowser.fragment.CollectFragment;

import java.util.List;

/**
 * One CollectFragment per title; page i gets "position" = i in its arguments.
 */
public class MyPagerFragmentAdapter extends FragmentPagerAdapter {
    private final List<String> titles;

    public MyPagerFragmentAdapter(FragmentManager fm, List<String> titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page whose fragment is not yet in the
        // FragmentManager. The index goes in the arguments because arguments survive the fragment
        // being recreated.
        CollectFragment fragment = new CollectFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
