/*
 * Lists the hidden videos and keeps the user's selection in a set of Video objects. getView fills
 * a recycled row and picks the thumbnail: the file named like the hidden video without its
 * extension, else a frame from the video itself, else none. It also wires the check box to the
 * set. Each check-box change, setAllSetlect and setAllUnselect post message 4 to the owner's
 * handler; setData, clearSelect and setEdit change state without it.
 */
package com.lanvanor.hidefilelibrary.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.entity.Video;
import com.lanvanor.hidefilelibrary.util.VideoUtils;
import com.lanvanor.hidefilelibrary.view.MyCheckView;
import com.tormetra.publiccode.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The hidden videos: thumbnail (the companion JPEG, made on first show), name, duration, size;
 * in edit mode a check box per row. Selection changes send message 4.
 */
public class EncyVideoAdapter extends BaseAdapter {
    private final Context context;
    private List<Video> list;
    private final Handler handler;
    /**
     * Membership uses Video's equals and hashCode; the selection lives here, not in the row views,
     * so it survives row recycling.
     */
    private final Set<Video> selected = new HashSet<>();
    private boolean edit;

    public EncyVideoAdapter(Context context, List<Video> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    public void setData(List<Video> list) {
        this.list = list;
        // A new list drops the old selection, so no selected video lingers after the data changes.
        selected.clear();
        notifyDataSetChanged();
    }

    public List<Video> getSelectVideos() {
        List<Video> videos = new ArrayList<>();
        // Walks the list rather than the set, so the result follows list order and leaves out
        // selected videos no longer listed.
        for (Video video : list) {
            if (selected.contains(video)) videos.add(video);
        }
        return videos;
    }

    public void setEdit(boolean edit) {
        // Only read in getView, so check boxes appear or hide when the owner next redraws the
        // rows.
        this.edit = edit;
    }

    public void clearSelect() {
        selected.clear();
    }

    public void setAllSetlect(List<Video> videos) {
        // Adds to the current selection rather than replacing it; message 4 is sent once for the
        // whole batch.
        selected.addAll(videos);
        handler.sendEmptyMessage(4);
    }

    public void setAllUnselect() {
        selected.clear();
        handler.sendEmptyMessage(4);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
            holder = new ViewHolder();
            holder.thumb = convertView.findViewById(R.id.video_item_thumb);
            holder.name = convertView.findViewById(R.id.video_item_name);
            holder.duration = convertView.findViewById(R.id.video_item_duration);
            holder.size = convertView.findViewById(R.id.video_item_size);
            holder.selector = convertView.findViewById(R.id.video_item_check);
            holder.selector.setNomalRes(R.drawable.photo_item_select);
            holder.selector.setSelectRes(R.drawable.photo_item_select_h);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Video video = list.get(position);
        holder.name.setText(video.fileNameFrom);
        holder.duration.setText(VideoUtils.formatDurationFromString(video.duration));
        holder.size.setText(VideoUtils.formatVideoSizeFromString(video.size));
        // filePathNew must contain a dot: "/v/a.mp4" gives "/v/a", while a path with no dot makes
        // substring(0, -1) throw.
        String thumbPath = video.filePathNew.substring(0, video.filePathNew.lastIndexOf("."));
        if (new File(thumbPath).exists()) {
            holder.thumb.setImageBitmap(BitmapFactory.decodeFile(thumbPath));
        } else if (new File(video.filePathNew).exists()) {
            // Without the companion file, a 200x140 dp frame is taken from the hidden video itself
            // during this bind.
            holder.thumb.setImageBitmap(VideoUtils.getVideoThumbnail(video.filePathNew,
                    CommonUtils.dpToPx(context, 200), CommonUtils.dpToPx(context, 140), MediaStore.Video.Thumbnails.MINI_KIND));
        } else {
            holder.thumb.setImageBitmap(null);
        }
        // Clearing the listener before restoring the state keeps the previous row's listener,
        // which holds another video, from being reached.
        holder.selector.setOnCheckChangeListener(null);
        holder.selector.setCheckedBo(selected.contains(video));
        holder.selector.setVisibility(edit ? View.VISIBLE : View.GONE);
        // The new listener holds this row's video, so a recycled view updates the right set entry.
        holder.selector.setOnCheckChangeListener(isChecked -> {
            if (isChecked) selected.add(video);
            else selected.remove(video);
            handler.sendEmptyMessage(4);
        });
        return convertView;
    }

    public static class ViewHolder {
        ImageView thumb;
        TextView name;
        TextView duration;
        TextView size;
        public MyCheckView selector;
    }
}
