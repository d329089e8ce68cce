/*
 * Activity that builds its presenter in bindPresenter, before the init hooks run, and attaches the
 * model and this activity to it; onDestroy detaches it.
 */
package com.share.mvpsdk.base.activity;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseActivity;
import com.share.mvpsdk.base.IBaseModel;

/**
 * MVP Activity 基类：创建 presenter 并与 model、view 绑定
 */
public abstract class BaseMVPCompatActivity<P extends BasePresenter, M extends IBaseModel> extends BaseCompatActivity implements IBaseActivity {

    protected P mPresenter;
    protected M mIMode;

    @Override
    protected void bindPresenter() {
        super.bindPresenter();
        mPresenter = (P) initPresenter();
        // A null presenter or a null model leaves it unbound, so onStart never runs.
        if (mPresenter != null) {
            mIMode = (M) mPresenter.getModel();
            if (mIMode != null) {
                mPresenter.attachMV(mIMode, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super, so the wait dialog is already dismissed.
        if (mPresenter != null) {
            mPresenter.detachMV();
        }
    }
}
