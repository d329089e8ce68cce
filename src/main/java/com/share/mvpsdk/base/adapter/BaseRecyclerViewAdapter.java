/*
 * Adapter over one list owned by the adapter. addAll replaces its contents, and each row is bound
 * by handing its item to the holder.
 */
package com.share.mvpsdk.base.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：addAll 替换为给定数据的副本
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected final List<T> data = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;

    public List<T> getData() {
        // Returns the live list, so edits made through it need a notify call to show.
        return data;
    }

    public void addAll(List<T> list) {
        // Clearing first makes addAll a replace, not an append; a null list leaves the adapter
        // empty.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        holder.onBindViewHolder(data.get(position), position);
    }
}
