/*
 * Recycler adapter that lists WebVideBean titles and highlights the entry matching a chosen video
 * or page URL. The two filter fields are set through setters and read in bindItem, which colours a
 * row #027AFF when it matches and #FFFFFF otherwise before setting its title.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.util.TextViewUtils;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.webViewVideo.WebVideBean;

public class VideoHistoryStdAdapter extends BaseAdapter<WebVideBean, VideoHistoryStdAdapter.VideoHistoryHolder> {

    private String videoUrlFilter;
    private String pageUrlFilter;

    public VideoHistoryStdAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_video_std_history;
    }

    @Override
    protected void bindItem(VideoHistoryHolder holder, WebVideBean item, int position) {
        try {
            // && binds tighter than ||, so a row matches when the video filter is set and equal,
            // or the page filter is set and equal; a null filter is never compared.
            if (videoUrlFilter != null && item.getVideoUrl().equals(videoUrlFilter)
                    || pageUrlFilter != null && item.getPageUrl().equals(pageUrlFilter)) {
                TextViewUtils.setTextColorSafe(holder.titleView, Color.parseColor("#027AFF"));
            } else {
                TextViewUtils.setTextColorSafe(holder.titleView, Color.parseColor("#FFFFFF"));
            }
            TextViewUtils.setTextOrEmpty(holder.titleView, item.getTitle());
        } catch (Exception e) {
            // Any exception, such as a null URL on an item while a filter is set, is printed and
            // the title may be left unset.
            e.printStackTrace();
        }
    }

    @Override
    protected VideoHistoryHolder createHolder(View v) {
        return new VideoHistoryHolder(v);
    }

    public static class VideoHistoryHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public VideoHistoryHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.video_history_text);
        }
    }

    /**
     * Only stores the value; rows take the new highlight when they are next bound.
     */
    public void setPageUrlFilter(String pageUrlFilter) {
        this.pageUrlFilter = pageUrlFilter;
    }

    public void setVideoUrlFilter(String videoUrlFilter) {
        this.videoUrlFilter = videoUrlFilter;
    }
}
