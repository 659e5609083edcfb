/*
 * Lists PageInfo entries as cells laid out three per row: the text comes from getUrl, dividers are
 * shown by column and row, and the icon comes from a bundled drawable when one matches, else from
 * the network. A null list counts as empty, and setData swaps the list without notifying, so the
 * caller must call notifyDataSetChanged.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.entity.PageInfo;
import com.prilabex.mybrowser.utils.ImageLoadUtils;

import java.util.List;

public class HotFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<PageInfo> dataList;

    public HotFragmentAdapter(Context context, List<PageInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        if(dataList!=null)
            return dataList.size();
        return 0;
    }

    public void setData(List<PageInfo> dataList){
        this.dataList = dataList;
    }

    @Override
    public PageInfo getItem(int position) {
        // Returns null for a null list, which getView would then dereference, so binds expect a
        // list to be set.
        if(dataList!=null)
            return dataList.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_fragment,null);
            holder = new ItemViewHolder();
            holder.itemRoot = convertView.findViewById(R.id.item_rel);
            holder.iconView = convertView.findViewById(R.id.item_img);
            holder.titleView = convertView.findViewById(R.id.item_hot_title);
            holder.dividerView = convertView.findViewById(R.id.left_divider);
            holder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            convertView.setTag(holder);
        } else{
            holder = (ItemViewHolder) convertView.getTag();
        }
        PageInfo info = getItem(position);
        holder.titleView.setText(info.getUrl());
        // Positions 0, 3, 6 and so on start a row, so their left divider is hidden.
        if((position+1)%3==1){
            holder.dividerView.setVisibility(View.INVISIBLE);
        }else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        if(BrowserApplication.nightMode){
            holder.titleView.setTextColor(Color.parseColor("#999999"));
        }else{
            holder.titleView.setTextColor(Color.parseColor("#444444"));
        }
        // The last three positions hide the bottom divider; with 9 items that is positions 6, 7
        // and 8.
        if(position>=getCount()-3){
            holder.bottomDivider.setVisibility(View.GONE);
        }else {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        }
        String name = info.getIcon();
        // An empty icon name goes straight to the loader with an empty path, skipping the drawable
        // lookup.
        if(name==null||name.equals("")){
            ImageLoadUtils.loadImage(context,"",holder.iconView);
            return convertView;
        }
        // A URL ending in /abc.png is trimmed to abc, the name of a bundled drawable; if substring
        // throws, the full URL stays and matches no drawable.
        if(name.startsWith("http")){//网络
            try {
                int start = name.lastIndexOf("/");
                name = name.substring(start+1,name.length()-4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bitmap bitmap = decodeBitmapFromResource(name);
        // The loader gets the original icon string, not the trimmed name, so URLs without a
        // bundled match load from the network.
        if(bitmap==null){
            ImageLoadUtils.loadImage(context,info.getIcon(),holder.iconView);
        } else {
            holder.iconView.setImageBitmap(bitmap);
        }
        return convertView;
    }

    /**
     * Decodes as RGB_565; a name with no drawable gives id 0, which decodeResource turns into
     * null, and that null is the signal for the network fallback.
     */
    private Bitmap decodeBitmapFromResource(String name){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), getResource(name));
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getResource(name),options);
        return bitmap;
    }

    private int getResource(String name){
        return context.getResources().getIdentifier( name,  "drawable", context.getPackageName());
    }

    private Bitmap decodeBitmapFromPath(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    class ItemViewHolder {
        RelativeLayout itemRoot;
        ImageView iconView;
        TextView titleView;
        TextView dividerView;
        TextView bottomDivider;
    }

}
