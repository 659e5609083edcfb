/*
 * Grid adapter that shows a list of PageInfo entries as text cells in two layouts. getItemViewType
 * picks the layout from the position, getViewTypeCount tells the grid there are two, and getView
 * inflates or reuses a cell of that type and fills it through a ViewHolder stored in the view's
 * tag. Text colour is chosen on every bind from the global night-mode flag.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.entity.PageInfo;

import java.util.List;

public class SortGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Kept by reference, so changes to the caller's list appear once the grid is told to refresh.
     */
    private List<PageInfo> modelList;





    public SortGridViewAdapter(Context context, List<PageInfo> modelList) {
        this.mInflater = LayoutInflater.from(context);
        this.modelList = modelList;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the PageInfo, so callers read the entry from the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 每第五项使用第二种布局
    public int getItemViewType(int position) {
        // For example position 10 gives 0 and so type 1, while position 7 gives 2 and so type 0.
        int p = position % 5;
        if (p == 0) {
            return 1;
        }
        return 0;

    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so a recycled convertView always
        // carries the layout of its type and the tag cast in getView finds the right ViewHolder.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case 0:
                ViewHolder holder1 = null;
                if (convertView == null) {
                    // Inflated with a null parent, so the layout params of the XML root are not
                    // applied.
                    convertView = mInflater.inflate(R.layout.gridview_item, null);
                    holder1 = new ViewHolder();
                    holder1.textView = convertView.findViewById(R.id.sortView);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder) convertView.getTag();
                }

                // Read on each bind, so a night-mode change shows as cells are redrawn.
                if (BrowserApplication.nightMode){
                    holder1.textView.setTextColor(Color.parseColor("#999999"));
                }else {
                    holder1.textView.setTextColor(Color.parseColor("#333333"));
                }
                holder1.textView.setText(modelList.get(position).getUrl());
                break;
            case 1:
                ViewHolder holder2 = null;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.gridview_item2, null);

                    holder2 = new ViewHolder();
                    holder2.textView = convertView.findViewById(R.id.sortView2);
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder) convertView.getTag();
                }
                if (BrowserApplication.nightMode){
                    holder2.textView.setTextColor(Color.parseColor("#999999"));
                }else {
                    holder2.textView.setTextColor(Color.parseColor("#5e5e5e"));
                }
                // A PageInfo with an empty name shows its URL as is; otherwise the URL is wrapped
                // in brackets, so example.com shows as [example.com].
                if (modelList.get(position).getName().equals("")){
                    holder2.textView.setText(modelList.get(position).getUrl());

                }else {
                    holder2.textView.setText("[" + modelList.get(position).getUrl() + "]");
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView textView;
    }

}
