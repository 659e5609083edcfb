/*
 * Lists the system's videos on the hiding picker and keeps the checked ones in a set of VideoSys
 * objects. getView fills a recycled row, loads a 200x140 dp thumbnail from the video's original
 * path and wires the check box to the set. The list is fixed at construction, and each check-box
 * change, setAllSetlect and setAllUnselect post message 4 to the handler passed in.
 * getSelectImages hands back the checked videos in list order.
 */
package com.lanvanor.hidefilelibrary.adapter;

import android.content.Context;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvanor.hidefilelibrary.R;
import com.lanvanor.hidefilelibrary.entity.VideoSys;
import com.lanvanor.hidefilelibrary.util.VideoUtils;
import com.lanvanor.hidefilelibrary.view.MyCheckView;
import com.tormetra.publiccode.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The system's videos to pick for hiding, each with a check box. Selection changes send message 4.
 */
public class VideoAdapter extends BaseAdapter {
    private final Context context;
    private final List<VideoSys> list;
    private final Handler handler;
    /**
     * Membership relies on VideoSys's equals and hashCode; selections live here so they survive
     * row recycling.
     */
    private final Set<VideoSys> selected = new HashSet<>();

    public VideoAdapter(Context context, List<VideoSys> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
    }

    public List<VideoSys> getSelectImages() {
        // Iterates the list, not the set, so the order matches the rows.
        List<VideoSys> videos = new ArrayList<>();
        for (VideoSys video : list) {
            if (selected.contains(video)) videos.add(video);
        }
        return videos;
    }

    public void setAllSetlect(List<VideoSys> videos) {
        // Adds to any existing selection; message 4 is sent once for the whole batch.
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
            holder.selectView = convertView.findViewById(R.id.video_item_check);
            holder.selectView.setNomalRes(R.drawable.photo_item_select);
            holder.selectView.setSelectRes(R.drawable.photo_item_select_h);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoSys video = list.get(position);
        holder.name.setText(video.fileNameFrom);
        holder.duration.setText(VideoUtils.formatDurationFromString(video.duration));
        holder.size.setText(VideoUtils.formatVideoSizeFromString(video.size));
        // The bitmap is produced within getView on every bind, including each rebind while
        // scrolling.
        holder.thumb.setImageBitmap(VideoUtils.loadVideoThumbnail(video.filePathFrom,
                CommonUtils.dpToPx(context, 200), CommonUtils.dpToPx(context, 140), MediaStore.Video.Thumbnails.MINI_KIND));
        // Detaches the old listener first, so restoring the check state cannot reach the previous
        // video's listener.
        holder.selectView.setOnCheckChangeListener(null);
        holder.selectView.setCheckedBo(selected.contains(video));
        // Each bind attaches a listener that holds this row's video.
        holder.selectView.setOnCheckChangeListener(isChecked -> {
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
        public MyCheckView selectView;
    }
}
