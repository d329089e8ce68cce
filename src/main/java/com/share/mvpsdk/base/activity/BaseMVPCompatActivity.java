package com.share.mvpsdk.base.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseActivity;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.utils.ToastUtils;

/**
 * MVP Activity 基类：创建 presenter 并与 model、view 绑定
 */
public abstract class BaseMVPCompatActivity<P extends BasePresenter, M extends IBaseModel> extends BaseCompatActivity implements IBaseActivity {

    protected P mPresenter;
    protected P e;
    protected M mIMode;

    @Override
    protected void a() {
        super.a();
        mPresenter = (P) initPresenter();
        e = mPresenter;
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
        if (mPresenter != null) {
            mPresenter.detachMV();
        }
    }

    @Override
    public void showWaitDialog(String msg) {
        a(msg);
    }

    @Override
    public void hideWaitDialog() {
        b();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void startNewActivity(@NonNull Class<?> clz) {
        startActivity(clz);
    }

    @Override
    public void startNewActivity(@NonNull Class<?> clz, Bundle bundle) {
        startActivity(clz, bundle);
    }

    @Override
    public void startNewActivityForResult(@NonNull Class<?> clz, Bundle bundle, int requestCode) {
        startActivityForResult(clz, bundle, requestCode);
    }

    @Override
    public void hideKeybord() {
        c();
    }

    @Override
    public void back() {
        onBackPressedSupport();
    }
}
