/*
 * Fragment that inflates getLayoutId, passes the root to initUI, and calls onLazyInitView at most
 * once, the first time the fragment is both created and visible. Visibility is checked from three
 * places: onActivityCreated, setUserVisibleHint for pager use, and onHiddenChanged for show/hide
 * transactions.
 */
package com.share.mvpsdk.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：布局、视图初始化与首次可见时的懒加载
 */
public abstract class BaseCompatFragment extends Fragment {

    protected Context mContext;
    private boolean lazyInitDone;
    private Bundle savedState;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void initUI(View root, @Nullable Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initUI(root, savedInstanceState);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept so that a later visibility change can pass the restored state to onLazyInitView.
        savedState = savedInstanceState;
        if (!isHidden() && getUserVisibleHint()) {
            dispatchLazyInit();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment is added or its view exists; in those cases the
        // call waits for onActivityCreated.
        if (isVisibleToUser && isAdded() && getView() != null) {
            dispatchLazyInit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getView() != null) {
            dispatchLazyInit();
        }
    }

    private void dispatchLazyInit() {
        // The flag is never reset, so a recreated view does not run the hook again.
        if (!lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedState);
        }
    }

    /**
     * 第一次对用户可见时调用一次
     */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }
}
