/*
 * Backs a ListView of city names. It inflates a row only when the list has none to recycle, and
 * rewrites the row's text on every call.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilabex.mybrowser.R;

import java.util.ArrayList;

/**
 * List of city search results. It keeps the caller's list, so changes to that list show after
 * notifyDataSetChanged.
 */
public class SearchCityAdapter extends BaseAdapter {
    private final ArrayList<String> cities;
    private final LayoutInflater inflater;

    public SearchCityAdapter(Context context, ArrayList<String> cities) {
        this.cities = cities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives as convertView and is reused; only an empty slot inflates
        // item_search_city.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_search_city)).setText(cities.get(position));
        return convertView;
    }
}
