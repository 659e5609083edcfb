/*
 * Fills a fixed grid with one cell per PageInfo entry, and each cell shows a text label and an
 * icon. Icons are looked up in three places in turn: a bundled drawable named after the icon key,
 * a PNG cached in the app's files directory, and finally a network load through ImageLoadUtils
 * that also saves the image into that cache. getItem returns the position rather than the
 * PageInfo, so callers read modelList by index.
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
import android.widget.TextView;

import com.prilabex.mybrowser.BrowserApplication;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.entity.PageInfo;
import com.prilabex.mybrowser.utils.DaoHolder;
import com.prilabex.mybrowser.utils.ImageLoadUtils;
import com.prilabex.mybrowser.utils.PrefUtils;

import java.io.File;
import java.util.List;

public class FixedGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<PageInfo> modelList;
    private Context context;

    public FixedGridViewAdapter(Context context, List<PageInfo> modelList) {
        this.mInflater = LayoutInflater.from(context);
        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed index, not the PageInfo at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        // Cell views are reused, and the holder stored in the tag avoids repeated findViewById
        // calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.speed_grid_item_layout, null);
            holder = new ItemHolder();
            holder.titleView = convertView.findViewById(R.id.title_tv_);
            holder.iconView = convertView.findViewById(R.id.icon_iv_);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // The label color follows BrowserApplication.nightMode on each bind, so a mode switch
        // shows on the next redraw.
        if (BrowserApplication.nightMode) {
            holder.titleView.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.titleView.setTextColor(Color.parseColor("#1A1A1A"));
        }

        // The label text comes from PageInfo.getUrl.
        holder.titleView.setText(modelList.get(position).getUrl());
        String imageURL = modelList.get(position).getIcon();
        if (imageURL != null && !imageURL.equals("")) {
            String value;
            if (imageURL.startsWith("http")) {
                value = imageURL.substring(imageURL.lastIndexOf("/") + 1, imageURL.length() - 4);
            } else {
                value = imageURL;
            }
            // A bundled drawable with this key comes first, then <files dir>/<key>.png. Otherwise
            // the image is loaded from the URL and DaoHolder saves it as <key>.png, so a later
            // bind finds the file.
            if (decodeBitmapFromResource(value) != null) {
                holder.iconView.setImageBitmap(decodeBitmapFromResource(value));
            } else {
                String name = context.getFilesDir() + File.separator + value + ".png";
                if (new File(name).exists()) {
                    holder.iconView.setImageBitmap(decodeBitmapFromPath(name));
                } else {
                    ImageLoadUtils.loadImage(context, imageURL, holder.iconView);
                    DaoHolder.saveImage(context, imageURL, value + ".png");
                }
            }
        } else {
            // A null or empty icon still goes through ImageLoadUtils, with an empty URL.
            ImageLoadUtils.loadImage(context, "", holder.iconView);
        }
        return convertView;
    }

    private class ItemHolder {
        private TextView titleView;
        private ImageView iconView;
    }

    private Bitmap decodeBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds. When the version check returns false, inSampleSize
        // 2 turns a 100x80 image into 50x40, and RGB_565 stores 2 bytes per pixel with no alpha.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        if (!PrefUtils.isVersionChecked(BrowserApplication.context)) {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    private Bitmap decodeBitmapFromResource(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // getResource yields 0 for an unknown name, and getView relies on a null result to move on
        // to the cached file.
        BitmapFactory.decodeResource(context.getResources(), getResource(path));
        options.inJustDecodeBounds = false;
        if (!PrefUtils.isVersionChecked(BrowserApplication.context)) {
            options.inSampleSize = 2;
        }
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), getResource(path), options);

    }

    private int getResource(String imageName) {
        // Looks the key up among this package's drawables and returns its id, or 0 when none
        // matches.
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }
}
