/*
 * Row holder that subclasses bind; the adapter passes each row's item and position to
 * onBindViewHolder.
 */
package com.share.mvpsdk.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBindViewHolder(T data, int position);
}
