/*
 * Callback that receives a clicked item and its position in the list.
 */
package com.share.mvpsdk.base.adapter;

/**
 * 列表项点击回调
 */
public interface OnItemClickListener<T> {
    void onItemClickListener(T data, int position);
}
