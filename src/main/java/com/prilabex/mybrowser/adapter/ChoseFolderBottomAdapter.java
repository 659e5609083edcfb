/*
 * Shows a list of UrlEntity titles in a RecyclerView and reports a tap on a title through
 * ItemClickListener, passing the tapped view and its position. The caller supplies the list and
 * context at construction and must call setItemClickListener before any title is tapped, because
 * the click lambda calls the listener without a null check.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;
import com.prilabex.mybrowser.R;

import java.util.ArrayList;
import java.util.List;

public class ChoseFolderBottomAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UrlEntity> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private Context context;

    public ChoseFolderBottomAdapter(List<UrlEntity> items , Context context) {
        this.items = items;
        this.context = context;
    }
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,final int position) {
        FolderViewHolder folder = (FolderViewHolder) holder;
        //实现数据绑定
        folder.titleView.setText(items.get(position).getTitle());
        // The position is captured when the row is bound, so the listener receives the index from
        // that bind rather than the holder's current adapter position.
        folder.titleView.setOnClickListener(v -> itemClickListener.onItemClick(folder.titleView , position));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout params on the row's root element are not applied
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chose_bottom, null , false);
        return new FolderViewHolder(view);
    }

    class FolderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.select_folder_tv);
        }
    }

    public interface ItemClickListener{
        void onItemClick(View v ,int position);
    }
}
