/*
 * Base activity that inflates getLayoutId, then runs bindPresenter and the three init hooks in
 * that order, and offers wait dialog, toast, keyboard and start-activity helpers. Its public
 * helpers carry IBaseView's method names, so MVP subclasses that implement that interface get them
 * without extra code. Both back presses and back() go through onBackPressedSupport, which pops
 * fragments before finishing.
 */
package com.share.mvpsdk.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.share.mvpsdk.utils.ToastUtils;

/**
 * Activity 基类：布局、初始化钩子、等待框、提示、键盘与页面跳转
 */
public abstract class BaseCompatActivity extends AppCompatActivity {

    protected Context mContext;
    private ProgressDialog waitDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is set before bindPresenter and the hooks, so findViewById works in all of
        // them.
        setContentView(getLayoutId());
        bindPresenter();
        initView(savedInstanceState);
        initViews(savedInstanceState);
        setupViews(savedInstanceState);
    }

    protected abstract int getLayoutId();

    /**
     * 在绑定视图之前调用，子类在这里创建 presenter
     */
    protected void bindPresenter() {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void setupViews(Bundle savedInstanceState) {
    }

    /**
     * 显示等待框
     */
    public void showWaitDialog(String msg) {
        // One dialog is created lazily and reused. It is not cancelable, so only hideWaitDialog
        // closes it.
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(this);
            waitDialog.setCancelable(false);
        }
        waitDialog.setMessage(msg);
        // A finishing activity skips show, so no window is opened for an activity that is going
        // away.
        if (!isFinishing()) {
            waitDialog.show();
        }
    }

    /**
     * 隐藏等待框
     */
    public void hideWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeybord() {
        View focus = getCurrentFocus();
        // With nothing focused, the decor view's window token is used instead.
        View target = focus != null ? focus : getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public void startNewActivity(@NonNull Class<?> clz) {
        startActivity(clz);
    }

    public void startNewActivity(@NonNull Class<?> clz, Bundle bundle) {
        startActivity(clz, bundle);
    }

    public void startNewActivityForResult(@NonNull Class<?> clz, Bundle bundle, int requestCode) {
        startActivityForResult(clz, bundle, requestCode);
    }

    public void back() {
        onBackPressedSupport();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * 返回键：有多层 Fragment 时出栈，否则关闭页面
     */
    public void onBackPressedSupport() {
        // More than one entry pops one; with one or none the activity finishes. For example, 2
        // entries become 1, and from 1 the page closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left behind.
        hideWaitDialog();
        super.onDestroy();
    }
}
