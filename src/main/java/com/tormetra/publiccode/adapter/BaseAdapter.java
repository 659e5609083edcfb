/*
 * Keeps its own copy of the items and feeds a RecyclerView. onCreateViewHolder inflates the
 * subclass's layout and hands the view to createHolder. onBindViewHolder passes each item to
 * bindItem and then sets a row click that reports that item with the row's position at tap time.
 * setData and clear replace the copy and redraw the whole list.
 */
package com.tormetra.publiccode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T: subclasses name the row layout, make the holder and bind a
 * row; a tap on a row goes to the item click listener.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    protected Context context;
    /**
     * The adapter's own list, so adding or removing items in the caller's list later shows nothing
     * until setData runs again.
     */
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getLayoutId();

    protected abstract void bindItem(VH holder, T item, int position);

    protected abstract VH createHolder(View view);

    public List<T> getData() {
        return data;
    }

    /**
     * A null list leaves the adapter empty instead of failing.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        final T item = data.get(position);
        bindItem(holder, item, position);
        // The item is captured at bind time, but the position is read only when tapped, so it
        // follows moves. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
