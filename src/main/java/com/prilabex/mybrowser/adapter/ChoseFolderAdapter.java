/*
 * Shows folder entries as rows with their title and a check icon when the entry is marked checked,
 * and passes each row tap with its position to a registered ItemClickListener. The adapter itself
 * never changes which entry is checked; it only displays the check state at bind time.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

import com.prilabex.mybrowser.R;

public class ChoseFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so later changes to that list appear
     * after a notify call.
     */
    private List<UrlEntity> folders = new ArrayList<>();
    private Context context;

    public ChoseFolderAdapter(List<UrlEntity> folders, Context context) {
        this.folders = folders;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final FolderViewHolder viewHolder = (FolderViewHolder) holder;
        viewHolder.titleText.setText(folders.get(position).getTitle());
        if (folders.get(position).isCheck()) {
            viewHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkIcon.setVisibility(View.GONE);
        }
        // The listener is called without a null check, so setOnItemClickListener must be called
        // before any row can be tapped. It receives the position captured at bind time.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(viewHolder.itemLayout,position);
            }
        });
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the XML root's layout params are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.folder_chose_item,null,false);
        FolderViewHolder folderViewHolder = new FolderViewHolder(view);
        return folderViewHolder;
    }

    class FolderViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        RelativeLayout itemLayout;
        ImageView checkIcon;
        public FolderViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_folder_title);
            itemLayout = v.findViewById(R.id.rl_item);
            checkIcon = v.findViewById(R.id.iv_select);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
