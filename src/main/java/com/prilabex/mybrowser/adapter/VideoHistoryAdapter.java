/*
 * Recycler adapter that lists WebVideBean entries by title only. It fills in the hooks the shared
 * BaseAdapter declares: the row layout id, a holder factory, and a bind step that writes each
 * item's title into the holder's TextView.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseAdapter;
import com.tormetra.publiccode.util.TextViewUtils;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.webViewVideo.WebVideBean;

public class VideoHistoryAdapter extends BaseAdapter<WebVideBean, VideoHistoryAdapter.VideoHistoryHolder> {

    public VideoHistoryAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_video_history;
    }

    @Override
    protected void bindItem(VideoHistoryHolder holder, WebVideBean item, int position) {
        TextViewUtils.setTextOrEmpty(holder.titleView, item.getTitle());
    }

    @Override
    protected VideoHistoryHolder createHolder(View v) {
        return new VideoHistoryHolder(v);
    }

    public static class VideoHistoryHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public VideoHistoryHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so bindItem does no view search on each rebind.
            titleView = itemView.findViewById(R.id.video_history_text);
        }
    }
}
