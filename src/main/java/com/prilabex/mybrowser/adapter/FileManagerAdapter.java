/*
 * Lists file categories in a RecyclerView, each row showing an icon, a name and an item count, and
 * opens DownloadDetailActivity for the tapped category. The category name serves as both the label
 * and the key: it selects the icon during binding and is passed to the detail screen as the
 * "categryName" extra. The context given to the constructor must be a DownloadManagerActivity,
 * because the tap handler casts it in order to start the detail screen for a result.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilabex.mybrowser.DownloadDetailActivity;
import com.prilabex.mybrowser.DownloadManagerActivity;
import com.prilabex.mybrowser.entity.FileManagerEntity;

import java.util.ArrayList;

import com.prilabex.mybrowser.R;

public class FileManagerAdapter extends RecyclerView.Adapter<FileManagerAdapter.CategoryViewHolder> {

    private Context context;
    private ArrayList<FileManagerEntity> categories;
    private LayoutInflater inflater;

    public FileManagerAdapter(Context context, ArrayList<FileManagerEntity> categories) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 打开相应类型的文件列表
     */
    private void openCategoryDetail(int position, View view) {
        // The detail screen is started with request code 100, so DownloadManagerActivity receives
        // its result in onActivityResult under that code.
        FileManagerEntity categry = categories.get(position);
        Intent intent = new Intent(context, DownloadDetailActivity.class);
        intent.putExtra("categryName", categry.getCategryName());
        ((DownloadManagerActivity)context).startActivityForResult(intent, 100);
    }


    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {

        // The click lambda captures the position from this bind, not the holder's later adapter
        // position.
        holder.itemLayout.setOnClickListener(view -> {
            openCategoryDetail(position, view);
        });
        FileManagerEntity fileMgr = categories.get(position);
        holder.nameView.setText(fileMgr.getCategryName());
        // The count is followed by the suffix 项, so a count of 12 shows as "12项".
        holder.countView.setText(fileMgr.getCategryNum() + "项");

        // Only these six names set an icon. Any other name leaves whatever icon the recycled
        // holder showed before.
        switch (fileMgr.getCategryName()) {
            case "视频":
                holder.icon.setImageResource(R.drawable.icon_sp);
                break;
            case "音频":
                holder.icon.setImageResource(R.drawable.icon_music);
                break;
            case "安装包":
                holder.icon.setImageResource(R.drawable.icon_apk);
                break;
            case "文档":
                holder.icon.setImageResource(R.drawable.icon_wd);
                break;
            case "压缩文件":
                holder.icon.setImageResource(R.drawable.icon_ys);
                break;
            case "其它":
                holder.icon.setImageResource(R.drawable.icon_qt);
                break;
        }


    }

    @NonNull
    @Override
    public FileManagerAdapter.CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params on the row's root element are dropped.
        View view = inflater.inflate(R.layout.item_file_manager, null);
        return new CategoryViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return categories == null ? 0 : categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView nameView, countView;
        private RelativeLayout itemLayout;

        public CategoryViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon_iv_fm);
            nameView = view.findViewById(R.id.name_tv_fm);
            countView = view.findViewById(R.id.count_tv_fm);
            itemLayout = view.findViewById(R.id.fa_rl);

        }
    }

}
