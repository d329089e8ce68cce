/*
 * Inflates three state views (network error, loading, empty) and then hands view creation to the
 * superclass, leaving the state views in protected fields without attaching them to any layout.
 * Subclasses supply loadData and onRetryClick: loadData runs once after lazy initialisation and
 * again, followed by onRetryClick, whenever the error view is tapped.
 */
package com.share.mvpsdk.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.share.mvpsdk.R;
import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseModel;

public abstract class BaseRecycleFragment<P extends BasePresenter, M extends IBaseModel> extends BaseMVPCompatFragment<P, M> {

    protected View networkErrorView;
    protected View loadingView;
    protected View emptyView;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Runs after the superclass lazy initialisation has finished, so the first data load
        // happens at that point.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so none of the three views is added to the container here.
        networkErrorView = inflater.inflate(R.layout.view_network_error, container, false);
        loadingView = inflater.inflate(R.layout.view_loading, container, false);
        emptyView = inflater.inflate(R.layout.view_empty, container, false);

        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload starts first and the subclass hook runs after it.
                loadData();
                onRetryClick(v);
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 点击重试的回调方法
     */
    protected abstract void onRetryClick(View v);

    /**
     * 加载数据，在onLazyInitView时及点击重试时调用
     */
    protected abstract void loadData();

}
