/*
 * Grid adapter that lays out OptionItem labels in bands of two cell styles chosen by position.
 * getItemViewType maps each position to a type, getViewTypeCount declares the two types so
 * recycled views match, and getView inflates or reuses the matching layout, caching its TextView
 * in a ViewHolder kept as the view tag. Colour comes from the global night-mode flag on each bind
 * and is the same for both styles.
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
import com.prilabex.mybrowser.entity.OptionItem;

import java.util.List;

/**
 * Grid adapter for OptionItem labels. Both layouts show getLabel() and differ only in the layout
 * used.
 */
public class TelGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<OptionItem> modelList;
    
    public TelGridViewAdapter(Context context, List<OptionItem> modelList) {
      
        this.mInflater = LayoutInflater.from(context);
        this.modelList =modelList;
    }

    @Override
    public int getCount() {
       return modelList.size();
    }

    /**
     * Returns the position itself, not the OptionItem.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }


    @Override
    public long getItemId(int position) {
        // Also the position, so an id stays tied to an item only while the list order is
        // unchanged.
        return position;
    }

    // 位置 0-2、6-8、12-14 使用第二种布局
    public int getItemViewType(int position){
        // The bands stop at 14: position 4 is type 0, 7 is type 1, and every position from 15 up
        // is type 0.
        if((position > 5 && position < 9)|| (position > 11 && position < 15)|| (position >=0 && position < 3)){
            return 1;
        }
        return 0;

    }
    
    @Override
    public int getViewTypeCount(){
        // Must equal the number of distinct values from getItemViewType, so the tag cast in
        // getView finds a ViewHolder built for the same layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch(type)
        {
            case 0:
                ViewHolder holder1 = null;
                if (convertView == null)
                {
                    // Inflated with a null parent, so the layout params of the XML root are not
                    // applied.
                    convertView = mInflater.inflate(R.layout.gridview_noclick_item, null);
                    holder1 = new ViewHolder();
                    holder1.textView = convertView.findViewById(R.id.noClickView);
                    convertView.setTag(holder1);
                } else
                {
                    holder1 = (ViewHolder) convertView.getTag();
                }
                // Re-read on each bind, so a theme switch shows as cells are redrawn.
                if (BrowserApplication.nightMode){
                    holder1.textView.setTextColor(Color.parseColor("#999999"));
                }else {
                    holder1.textView.setTextColor(Color.parseColor("#5e5e5e"));
                }
                holder1.textView.setText(modelList.get(position).getLabel());
                break;
            case 1:
                ViewHolder holder2 = null;
                 if (convertView == null)
                {
                    convertView = mInflater.inflate(R.layout.gridview_ordy_item, null);

                    holder2 = new ViewHolder();
                    holder2.textView = convertView.findViewById(R.id.ordyVew);
                    convertView.setTag(holder2);
                } else
                {
                    holder2 = (ViewHolder) convertView.getTag();
                }
                if (BrowserApplication.nightMode){
                    holder2.textView.setTextColor(Color.parseColor("#999999"));
                }else {
                    holder2.textView.setTextColor(Color.parseColor("#5e5e5e"));
                }
                holder2.textView.setText(modelList.get(position).getLabel());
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
