/*
 * Fragment that creates and attaches its presenter in onCreateView before initUI runs, and
 * detaches it in onDestroy. It implements IBaseView through the host activity: dialogs, intents
 * and the input manager all use getActivity(). back() defers to the host's onBackPressed, which in
 * BaseCompatActivity pops a fragment or finishes.
 */
package com.share.mvpsdk.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.share.mvpsdk.base.BasePresenter;
import com.share.mvpsdk.base.IBaseFragment;
import com.share.mvpsdk.base.IBaseModel;
import com.share.mvpsdk.utils.ToastUtils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * MVP Fragment 基类：在 initUI 之前创建 presenter 并绑定
 */
public abstract class BaseMVPCompatFragment<P extends BasePresenter, M extends IBaseModel> extends BaseCompatFragment implements IBaseFragment {

    protected P mPresenter;
    protected M mIMode;
    private ProgressDialog waitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs only when no presenter exists, so a view recreated from the back stack keeps the
        // same presenter and its subscriptions.
        if (mPresenter == null) {
            mPresenter = (P) initPresenter();
            if (mPresenter != null) {
                mIMode = (M) mPresenter.getModel();
                if (mIMode != null) {
                    mPresenter.attachMV(mIMode, this);
                }
            }
        }
        // Binding runs first so initUI can already use mPresenter.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachMV();
            // Nulled after detaching, so no code reaches a detached presenter through this field.
            mPresenter = null;
        }
    }

    @Override
    public void showWaitDialog(String msg) {
        // The dialog is built once with the host activity and then reused; the user cannot cancel
        // it.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(getActivity());
            waitDialog.setCancelable(false);
        }
        waitDialog.setMessage(msg);
        waitDialog.show();
    }

    @Override
    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void startNewActivity(@NonNull Class<?> clz) {
        startActivity(new Intent(getActivity(), clz));
    }

    @Override
    public void startNewActivity(@NonNull Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        // A null bundle adds no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void startNewActivityForResult(@NonNull Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Called on the fragment, so the result is delivered to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void hideKeybord() {
        View view = getView();
        // Does nothing when the view or the host activity is gone; the view's window token targets
        // the keyboard.
        if (view != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void back() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
