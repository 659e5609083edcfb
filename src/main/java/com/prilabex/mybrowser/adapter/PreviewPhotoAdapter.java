/*
 * Pages wallpaper previews in a RecyclerView. Each bind loads the item's image URL through
 * ImageLoader and colours the label overlay. setTheme flips one flag and rebinds the rows, so the
 * colour follows the latest choice.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.entity.WallPagerEntity;
import com.tormetra.publiccode.util.ImageLoader;

import java.util.List;

/**
 * Wallpaper previews: each page shows the picture with sample home-page labels over it, in white
 * ("light" icons) or dark text as setTheme chooses.
 */
public class PreviewPhotoAdapter extends RecyclerView.Adapter<PreviewPhotoAdapter.PreviewHolder> {
    private final Context context;
    private final List<WallPagerEntity.WallpaperInfoBean.ListBean> items;
    /**
     * This stays false until setTheme is called, so rows first bind with the dark text colour.
     */
    private boolean lightTheme;

    public PreviewPhotoAdapter(Context context, List<WallPagerEntity.WallpaperInfoBean.ListBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setTheme(boolean light) {
        lightTheme = light;
        // The colour is only applied in onBindViewHolder, so this call is needed. Without it, rows
        // already on screen would keep the old colour until they are recycled.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(context).inflate(R.layout.item_preview_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {
        ImageLoader.loadImage(context, items.get(position).getUrl(), holder.image);
        // These are ARGB values: opaque white for the light theme, opaque dark grey otherwise.
        holder.labels.setTextColor(lightTheme ? 0xFFFFFFFF : 0xFF333333);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the two views, found once per inflated row, so binding does no lookups.
     */
    static class PreviewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView labels;

        PreviewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_preview_photo);
            labels = itemView.findViewById(R.id.tv_preview_labels);
        }
    }
}
