/*
 * Activity view contract that adds a presenter factory to IBaseView.
 */
package com.share.mvpsdk.base;

import android.support.annotation.NonNull;

public interface IBaseActivity extends IBaseView {

    /**
     * 创建 presenter，没有时返回 null
     */
    @NonNull
    BasePresenter initPresenter();
}
