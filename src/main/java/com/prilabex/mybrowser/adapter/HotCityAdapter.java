/*
 * Feeds a fixed array of city names to an AdapterView, one text cell per name, keeping each cell's
 * TextView in a holder stored as the view's tag so recycled cells skip inflation and lookups. The
 * cell background follows BrowserApplication.nightMode as read on each getView call.
 */
package com.prilabex.mybrowser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;

public class HotCityAdapter extends BaseAdapter {

    private String[] mArray;
    private LayoutInflater inflater;

    public HotCityAdapter(Context context, String[] array)
    {
        // Kept as given, so later changes to the array show on the next redraw.
        this.mArray = array;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // A non-null convertView is a recycled cell whose tag already holds its holder.
        if(convertView == null)
        {
            holder = new CityViewHolder();
            convertView = inflater.inflate(R.layout.item_gv_city_hot, null);
            holder.cityName = convertView.findViewById(R.id.tv_item_city);
            convertView.setTag(holder);
        }
        else
        {
            holder = (CityViewHolder)convertView.getTag();
        }

        String item = mArray[position];
        holder.cityName.setText(item);
        // Set on every call so recycled cells pick up a night-mode change.
        if(BrowserApplication.nightMode)
            holder.cityName.setBackgroundResource(R.drawable.city_item_bg_night);
        else
            holder.cityName.setBackgroundResource(R.drawable.city_item_bg);
        return convertView;
    }

    private class CityViewHolder{
        private TextView cityName;
    }

}
