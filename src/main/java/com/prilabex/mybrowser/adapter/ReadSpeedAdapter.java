/*
 * Binds read-aloud speed beans into a list by filling the shared BaseAdapter's hooks: the row
 * layout, a holder that finds the label, and the binding of each row.
 */
package com.prilabex.mybrowser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormetra.publiccode.adapter.BaseAdapter;
import com.prilabex.mybrowser.R;
import com.prilabex.mybrowser.entity.ReadSpeedBean;

/**
 * Row of read-aloud speeds ("0.5X" ... "4X"); the picked one is shown selected.
 */
public class ReadSpeedAdapter extends BaseAdapter<ReadSpeedBean, ReadSpeedAdapter.SpeedHolder> {

    public ReadSpeedAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_read_speed;
    }

    @Override
    protected void bindItem(SpeedHolder holder, ReadSpeedBean item, int position) {
        holder.speedView.setText(item.getSpeedstr());
        // The selected state lets the row's drawables mark the picked speed. Each rebind resets it
        // from the bean, so a recycled row never keeps an old highlight.
        holder.speedView.setSelected(item.isPick());
    }

    @Override
    protected SpeedHolder createHolder(View v) {
        return new SpeedHolder(v);
    }

    public static class SpeedHolder extends RecyclerView.ViewHolder {
        TextView speedView;

        public SpeedHolder(View itemView) {
            super(itemView);
            speedView = itemView.findViewById(R.id.tv_read_speed);
        }
    }
}
